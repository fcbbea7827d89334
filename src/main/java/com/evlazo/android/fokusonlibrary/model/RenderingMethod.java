package com.evlazo.android.fokusonlibrary.model;

/**
 * How the main screen is rendered, picked in the settings.
 */
public enum RenderingMethod {
    AUTOMATIC, AUTOMATIC_APILEVEL21, NATIVE, HYBRID, HYBRID_FULL, HYBRID_FULL_APILEVEL21, HYBRID_FULL_TEST
}
