package com.evlazo.android.fokusonlibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * A program of a channel; its end time in milliseconds.
 */
public class Program {

    @SerializedName("endTime")
    private long mEndTime;

    public long getEndTime() {
        return mEndTime;
    }
}
