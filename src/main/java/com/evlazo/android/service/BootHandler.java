/*
 * Turns on the BootReceiver component through the package manager, so it can receive broadcasts
 * even if it was disabled before. DONT_KILL_APP keeps the running process alive while the
 * component state changes, and the setting persists across reboots.
 */
package com.evlazo.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class BootHandler {

    private static final String TAG = BootHandler.class.getSimpleName();
    public static final String INTENT_TAG_NOTIFICATION = "INTENT_TAG_NOTIFICATION";

    public void enableBootReceiver(Context context) {

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

}
