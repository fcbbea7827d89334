package com.splunk.mint;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Splunk MINT's crash and session reporting, which no registry serves. It keeps
 * whether a session is open and logs each call; nothing is sent anywhere.
 */
public class Mint {

    private static final String TAG = "Mint";

    private static String sApiKey;
    private static boolean sSessionOpen = false;

    public static void initAndStartSession(Application application, String apiKey) {
        sApiKey = apiKey;
        startSession(application);
    }

    public static void startSession(Application application) {
        sSessionOpen = true;
        Log.d(TAG, "session started for " + application.getPackageName() + " (key " + sApiKey + ")");
    }

    public static void closeSession(Application application) {
        sSessionOpen = false;
        Log.d(TAG, "session closed for " + application.getPackageName());
    }

    public static void flush() {
        Log.d(TAG, "flush, session open: " + sSessionOpen);
    }
}
