package com.evlazo.android.fokusonlibrary.model;

/**
 * Named by OnWidgetPortalFragmentListener; nothing in the app uses its members.
 */
public class CastingSession {
}
