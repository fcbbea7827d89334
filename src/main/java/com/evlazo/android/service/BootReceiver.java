/*
 * When it receives the broadcast it is registered for, it logs the action and starts
 * StartupActivity.
 */
package com.evlazo.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evlazo.android.activity.nativeviews.StartupActivity;

/**
 * Receives BOOT_COMPLETED once BootHandler has switched it on, and starts the app again.
 */
public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Boot completed: " + intent.getAction());
        Intent startIntent = new Intent(context, StartupActivity.class);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }
}
