package com.evlazo.android.fokusonlibrary.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The active user's profile: the ids of the channels it locks.
 */
public class Profile {

    @SerializedName("lockedChannelIds")
    private List<String> mLockedChannelIds = new ArrayList<>();

    public List<String> getLockedChannelIds() {
        return mLockedChannelIds;
    }
}
