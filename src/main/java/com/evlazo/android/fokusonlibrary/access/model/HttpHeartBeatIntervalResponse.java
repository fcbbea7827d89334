package com.evlazo.android.fokusonlibrary.access.model;

import com.google.gson.annotations.SerializedName;

/**
 * A number property of the back end: the heartbeat interval in milliseconds.
 */
public class HttpHeartBeatIntervalResponse extends HttpBaseResponse {

    @SerializedName("value")
    private long mValue;

    public long getValue() {
        return mValue;
    }
}
