/*
 * Carries a title, description and request code that are fixed in the constructor and have no
 * setters, so the object reads back unchanged after it is serialized into a broadcast.
 */
package com.evlazo.android.fokusonlibrary.model;

import java.io.Serializable;

/**
 * A reminder, sent serialized in a broadcast to NotificationReceiver.
 */
public class Notification implements Serializable {

    /**
     * Fixed, so Java serialization doesn't compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String mTitle;
    private String mDescription;
    private int mRequestCode;

    public Notification(String title, String description, int requestCode) {
        mTitle = title;
        mDescription = description;
        mRequestCode = requestCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getRequestCode() {
        return mRequestCode;
    }
}
