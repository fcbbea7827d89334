package com.evlazo.android.fokusonlibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * An NPVR recording; locked when the active profile locks its channel.
 */
public class Recording {

    @SerializedName("channelId")
    private String mChannelId;

    private transient boolean mLocked;

    public String getChannelId() {
        return mChannelId;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
