package com.evlazo.android.fokusonlibrary.model;

/**
 * The kind of the active network.
 */
public enum ConnectionType {
    CELLULAR, WIFI, ETHERNET, UNKNOWN, NONE
}
