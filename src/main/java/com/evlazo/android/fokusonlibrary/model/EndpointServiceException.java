package com.evlazo.android.fokusonlibrary.model;

/**
 * Thrown when a required client configuration resource is missing.
 */
public class EndpointServiceException extends RuntimeException {

    public EndpointServiceException(String message) {
        super(message);
    }
}
