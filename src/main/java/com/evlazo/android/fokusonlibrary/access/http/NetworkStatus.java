package com.evlazo.android.fokusonlibrary.access.http;

/**
 * The outcome of a back-end request.
 */
public enum NetworkStatus {
    SUCCESS, AUTH_FAILURE_ERROR, NETWORK_ERROR, PARSE_ERROR, SERVER_ERROR, TIMEOUT_ERROR, UNKOWN_ERROR,
    BAD_REQUEST_ERROR, CONFLICT
}
