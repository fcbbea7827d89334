package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The system properties table: a value stored as text under its key.
 */
public class ContentProviderContractSystemProperty {

    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/system_property");

    public static final String KEY = "key";
    public static final String VALUE = "value";
}
