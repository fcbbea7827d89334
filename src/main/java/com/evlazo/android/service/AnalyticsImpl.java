/*
 * Implements the Analytics callbacks by driving Mint session reporting from activity lifecycle
 * events, and leaves the player and playback callbacks empty. Create initializes and starts a
 * session, resume starts it again, and stop closes it and flushes pending data.
 */
package com.evlazo.android.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.android.fokusonlibrary.service.Analytics;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.splunk.mint.Mint;

public class AnalyticsImpl implements Analytics {

    private static final String TAG = AnalyticsImpl.class.getSimpleName();


    @Override
    public void onPlayerCreate(Context context, FoMediaPlayer player) {
    }

    @Override
    public void onPlayerDestroy() {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onPlaybackPaused() {
    }

    @Override
    public void onSendMediaInfo(Context context, String mediaInfo) {

    }

    @Override
    public void onSendMediaInfo(Context context, Channel channel) {

    }

    @Override
    public void onActivityCreate(Activity activity, String key1, String key2) {
        Log.d(TAG,"onCreate");
        // key1 is passed to Mint when the session is initialized; key2 is not used.
        Mint.initAndStartSession(activity.getApplication(), key1);
    }

    @Override
    public void onActivityRestart(Activity activity) {
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {
        // Starts a Mint session on every resume, the counterpart of closeSession in
        // onActivityStop.
        Mint.startSession(activity.getApplication());
    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {
        Mint.closeSession(activity.getApplication());
        // Flushing after closing the session sends data Mint has buffered so far.
        Mint.flush();
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        Log.d(TAG,"onDestroy");
    }

}
