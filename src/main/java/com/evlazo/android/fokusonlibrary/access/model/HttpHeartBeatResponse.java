package com.evlazo.android.fokusonlibrary.access.model;

import com.google.gson.annotations.SerializedName;

/**
 * One event pending for the device; an unknown event type reads as null.
 */
public class HttpHeartBeatResponse extends HttpBaseResponse {

    public enum EventType {
        ON_CHANNEL_DATA_CHANGED, ON_PROFILE_CHANGED, ON_CHANNEL_LOCKS_CHANGED, ON_RECORDING_CHANGED,
        ON_FAVOURITE_LIST_CHANGED
    }

    @SerializedName("eventType")
    private EventType mEventType;

    public EventType getEventType() {
        return mEventType;
    }
}
