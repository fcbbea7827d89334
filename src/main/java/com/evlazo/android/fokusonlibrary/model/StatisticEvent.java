package com.evlazo.android.fokusonlibrary.model;

/**
 * One statistics event: its id in the store, its time and its data as a JSON string.
 */
public class StatisticEvent {

    private long mId;
    private long mTime;
    private String mData;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time) {
        mTime = time;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }
}
