/*
 * Column names and URI of the user table.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The users table; its stored row is the active user.
 */
public class ContentProviderContractUser {

    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/user");

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String ACCESS_KEY = "access_key";
    public static final String DEVICE_ID = "device_id";
    public static final String SHOW_FAIR_WARNING = "show_fair_warning";

    /**
     * Leaves out _id, so a cursor built from this projection starts with username at index 0.
     */
    public static final String[] PROJECTION = {USERNAME, PASSWORD, ACCESS_KEY, DEVICE_ID, SHOW_FAIR_WARNING};
}
