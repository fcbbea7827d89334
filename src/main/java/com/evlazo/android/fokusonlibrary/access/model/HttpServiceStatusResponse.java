package com.evlazo.android.fokusonlibrary.access.model;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's service status, "ok" when access is granted.
 */
public class HttpServiceStatusResponse extends HttpBaseResponse {

    @SerializedName("status")
    private String mStatus;

    public String getStatus() {
        return mStatus;
    }
}
