package com.evlazo.android.fokusonlibrary.model;

/**
 * The device model subtype that DeviceModelController detects.
 */
public enum ModelSubtype {
    UNDEFINED, PUBLIC
}
