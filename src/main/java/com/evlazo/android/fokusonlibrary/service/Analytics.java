/*
 * Callbacks the app implements to hear about player creation and teardown, playback start, stop
 * and pause, media info, and each activity life-cycle step; nothing here orders the calls.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.app.Activity;
import android.content.Context;

import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;

/**
 * Analytics of the player and of the activity life cycle; the app supplies its implementation.
 */
public interface Analytics {

    void onPlayerCreate(Context context, FoMediaPlayer player);

    void onPlayerDestroy();

    void onPlaybackStarted();

    void onPlaybackStopped();

    void onPlaybackPaused();

    void onSendMediaInfo(Context context, String mediaInfo);

    /**
     * Overloads the String version, so a bare null argument doesn't compile without a cast to
     * String or Channel.
     */
    void onSendMediaInfo(Context context, Channel channel);

    void onActivityCreate(Activity activity, String key1, String key2);

    void onActivityRestart(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
