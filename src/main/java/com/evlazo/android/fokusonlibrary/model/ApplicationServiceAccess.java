package com.evlazo.android.fokusonlibrary.model;

/**
 * The warning a service status check gives.
 */
public enum ApplicationServiceAccess {
    OKKO_WARNING, MOBILE_NETWORK_WARNING
}
