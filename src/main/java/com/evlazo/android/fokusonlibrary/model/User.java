/*
 * Plain holder for one stored user: credentials (username, password, access key), a numeric device
 * id and a fair-warning flag, all set through setters with no checks. It defines no equals, so two
 * User objects with the same username compare unequal; the controllers pass the active one to
 * their requests.
 */
package com.evlazo.android.fokusonlibrary.model;

/**
 * A user of the back end, as stored in the users table.
 */
public class User {

    private String mUsername;
    private String mPassword;
    private String mAccessKey;
    private long mDeviceId;
    private boolean mShowFairWarning;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public void setAccessKey(String accessKey) {
        mAccessKey = accessKey;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public boolean isShowFairWarning() {
        return mShowFairWarning;
    }

    public void setShowFairWarning(boolean showFairWarning) {
        mShowFairWarning = showFairWarning;
    }
}
