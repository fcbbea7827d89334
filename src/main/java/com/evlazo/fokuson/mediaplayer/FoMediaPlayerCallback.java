package com.evlazo.fokuson.mediaplayer;

import java.util.List;
import java.util.Map;

/**
 * Events a player reports back to its host. Start, pause and stop can come from remote commands as
 * well as local calls, so UI state should follow these events rather than the caller's own
 * actions. getDrmInfo, getPlayerMac and requestMetaData go the other way: the player asks and the
 * host answers.
 */
public interface FoMediaPlayerCallback {

    /**
     * Called whenever player is done initializing and ready for use.
     */
    void onPlayerLifeCycleResume();

    /**
     * This method is called to update User Interface components
     * Such as listing a new Subtitle object that was available.
     *
     * @param subtitleList
     * @param selectedIndex
     */
    void onSubtitlesUpdated(List<FoMediaPlayerSubtitle> subtitleList, int selectedIndex);

    /**
     * Called whenever playback starts, since FoPlayer can be controlled by remotes,
     * Use this method to update any UI that should respond
     */
    void onPlaybackStarted();

    /**
     * For debugging purpose only.
     * message can be presented on screen if choosing so
     *
     * @param message Information about player
     */
    void onDebug(String message);

    /**
     * Called whenever playback pause, since FoPlayer can be controlled by remotes,
     * Use this method to update the UI to reflect this
     */
    void onPlaybackPaused();

    /**
     * Called whenever playback stops, since FoPlayer can be controlled by remotes,
     * Use this method to update any UI that should respond
     */
    void onPlaybackStopped();

    /**
     * Will forward player error message to receiver
     * @param status Status to send back to sender when player closes
     * @param message error message to send back
     */
    void onPlayerError(FoMediaPlayerError status, String message);

    /**
     * Will forward any request of meta data to update the player with the information required
     */
    void requestMetaData();

    /**
     * @return Whatever your DRM solution requires as authentication information (if anything)
     */
    Map<String, String> getDrmInfo();

    /**
     * @return String MAC address of the player
     */
    String getPlayerMac();

    /**
     * Given to indicate to the receiver that the stream was is playing and been opened
     */
    void onStreamOpened();

    /**
     * Given to indicate to the receiver that the stream has reached end
     */
    void onCompletion();

    /**
     * Indicate to the receiver that the player is beginning to buffer and inform of percent of buffering
     * @param percent
     */
    void onPlayerBuffering(int percent);

    /**
     * Indicate to the receiver that the player has ended buffering
     */
    void onPlayerBufferingEnded();
}
