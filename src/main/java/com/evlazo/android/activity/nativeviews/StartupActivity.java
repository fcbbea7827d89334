package com.evlazo.android.activity.nativeviews;

import android.Manifest;

import com.evlazo.android.activity.hybridviews.AbstractStartupActivity;

/**
 * The app's launcher: asks for READ_PHONE_STATE, which the device serial needs, then routes on.
 */
public class StartupActivity extends AbstractStartupActivity {

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }
}
