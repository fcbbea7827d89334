/*
 * Column names and URI of the statistics table, which holds timed event data.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The statistics events table; an insert answers CONTENT_URI/<id>.
 */
public class ContentProviderContractStatistics {

    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/statistics");

    public static final String ID = "_id";
    public static final String TIME = "time";
    public static final String DATA = "data";

    /**
     * Includes _id, the AUTOINCREMENT key, so each event that is read back carries its row id.
     */
    public static final String[] PROJECTION = {ID, TIME, DATA};
}
