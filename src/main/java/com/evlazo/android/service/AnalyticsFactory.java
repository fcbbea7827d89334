/*
 * Returns a new AnalyticsImpl on each call; the context argument is not used.
 */
package com.evlazo.android.service;

import android.content.Context;

import com.evlazo.android.fokusonlibrary.service.Analytics;

public class AnalyticsFactory {

    public Analytics getAnalytics(Context context) {
        return new AnalyticsImpl();
    }
}
