package com.evlazo.android.fokusonlibrary.access.model;

/**
 * The request object of the request router call.
 */
public class HttpRoutingRequest extends HttpBaseRequest {
}
