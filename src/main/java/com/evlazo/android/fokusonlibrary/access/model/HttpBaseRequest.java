package com.evlazo.android.fokusonlibrary.access.model;

/**
 * Base of the request objects that GsonRequest is built from: the URL to call.
 */
public class HttpBaseRequest {

    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
