package com.evlazo.android.fokusonlibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * A TV channel of the EPG; locked when the active profile locks it.
 */
public class Channel {

    @SerializedName("id")
    private String mId;

    private transient boolean mLocked;

    public String getId() {
        return mId;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }
}
