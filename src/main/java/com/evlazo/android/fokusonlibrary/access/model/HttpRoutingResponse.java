package com.evlazo.android.fokusonlibrary.access.model;

/**
 * The request router's answer.
 */
public class HttpRoutingResponse extends HttpBaseResponse {
}
