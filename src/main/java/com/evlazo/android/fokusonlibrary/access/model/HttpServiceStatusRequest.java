package com.evlazo.android.fokusonlibrary.access.model;

/**
 * The service status request; it remembers the network type it was sent on.
 */
public class HttpServiceStatusRequest extends HttpBaseRequest {

    private int mNetworkInfoType;

    public int getNetworkInfoType() {
        return mNetworkInfoType;
    }

    public void setNetworkInfoType(int networkInfoType) {
        mNetworkInfoType = networkInfoType;
    }
}
