package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;

/**
 * Base of the singleton controllers: holds the context given to the last getInstance.
 */
public abstract class BaseController {

    private static Context sContext;

    protected static void setContext(Context context) {
        sContext = context;
    }

    protected static Context getContext() {
        return sContext;
    }
}
