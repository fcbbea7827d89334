package com.evlazo.android.fokusonlibrary.access.model;

import java.util.Map;

/**
 * Base of the parsed responses; GsonRequest copies the response headers onto it.
 */
public class HttpBaseResponse {

    private transient Map<String, String> mHeaders;

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
