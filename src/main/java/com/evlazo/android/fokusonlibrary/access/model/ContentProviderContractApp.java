/*
 * Column names and URI for the app table, where app_id is the key that a repeated insert replaces
 * on.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The apps table: how often and when each app was opened.
 */
public class ContentProviderContractApp {

    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/app");

    public static final String APP_ID = "app_id";
    public static final String NO_OF_TIMES_OPENED = "no_of_times_opened";
    public static final String LAST_OPENED = "last_opened";

    /**
     * Query results follow this column order when this projection is passed.
     */
    public static final String[] PROJECTION = {APP_ID, NO_OF_TIMES_OPENED, LAST_OPENED};
}
