/*
 * Forwards debug messages to android.util.Log at debug level under the caller's tag.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.util.Log;

/**
 * The library's debug log.
 */
public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
