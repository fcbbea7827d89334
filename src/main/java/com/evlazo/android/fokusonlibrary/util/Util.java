package com.evlazo.android.fokusonlibrary.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

/**
 * Small helpers shared by the app and the library.
 */
public class Util {

    private static final String TAG = Util.class.getSimpleName();

    /**
     * True for an http or https URL with a host.
     */
    public static boolean validateUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && !uri.getHost().equals("");
    }

    /**
     * The platform's serial number; it needs READ_PHONE_STATE, without which it is unknown.
     */
    public static String getSerial(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to read the serial", e);
            return Build.UNKNOWN;
        }
    }
}
