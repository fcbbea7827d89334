package com.evlazo.fokuson.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * Interface implemented by all the parties implementing their own
 * MediaPlayer.
 */

public interface FoMediaPlayer
{
    /**
     * Unregister takes no argument, so the contract allows one registered callback at a time.
     */
    void registerFoMediaPlayerCallbackListener(FoMediaPlayerCallback foMediaPlayerCallback);
    void unregisterFoMediaPlayerCallbackListener();

    /*
     * Play video from url.
     */
    void play(String url);

    /*
     * Play video from url.
     */
    void play(String url, JSONObject offlineInfo);

    /*
     * Play video from local disk by the index of the selected media file.
     */
    void play(int selectedIndex);

    /*
     * Set the metadata from the sender
     */
    void setMetadata(FoMediaPlayerMetadata metadata, String authKey);

    /*
     * Set a external path to a non embedded subtitle
     */
    void setExternalSubtitlePath(String uri);

    /*
     * Pause media
     */
    boolean pause();

    /*
     * Start media
     */
    void resume();
    
    
    /*
     * End media
     */
    void stop();
    
    /**
     * Takes seconds. An implementation's getPosition and getDuration should use the same unit so a
     * seek computed from them lands where expected.
     */
    void setPosition(long positionInSeconds);

    long getPosition();

    long getDuration();

    boolean isPaused();
    
    boolean isPlaying();    
    
    /*
     * Fast forward.
     * Returns false if the command is not supported.
     */
    boolean fastForward(int fastForwardImpulse);
    
    /*
     * Rewind backwards.
     * Returns false if the command is not supported.
     * Some players does not support rewind
     */
    boolean rewind(int rewindImpulse);
    
    /**
     * Check isAudioTracksSupported before relying on this list or on setAudioTrack.
     */
    List<FoMediaPlayerAudioTrack> getAudioTracks();
    
    /**
     * When false, audio track selection should be disabled by the caller.
     */
    boolean isAudioTracksSupported();
    
    /*
     * return false on error
     */
    boolean setAudioTrack(FoMediaPlayerAudioTrack selectedAudioTrack);
    
    /**
     * Check isSubtitlesSupported before relying on this list or on setSubtitles.
     */
    java.util.List<FoMediaPlayerSubtitle> getSubtitles();
    
    /**
     * When false, subtitle selection should be disabled by the caller.
     */
    boolean isSubtitlesSupported();
    
    /*
     * return false on error
     */
    boolean setSubtitles(FoMediaPlayerSubtitle selectedSubtitle);    
    
    // If debug is free to use. declare empty function if not
    void debug(boolean value);
    
    /**
     * Function used to know if the player has been initialized.
     * Needed by broadcasts etc that might try to call player functions without knowing if
     * the player has been initialized.
     * User can only use play*() methods if the player is initialized
     * @return true if the player is initialized
     */
    boolean isPlayerInitialized();
    
    /**
     * Must returned the player version as your own way of implementation
     * @return String player version
     */
    String getPlayerVersion();
    
    /**
     * Must return the actual version of fokuson lib for reference and logging
     * @return String library version
     */
    String getFoPlayerVersion();
    
    /**
     * Method needing to be implemented by the Manufacturer to returned undeniable string for the DRM license
     * @param context
     * @return String Unique ID or empty if not supported.
     */
    String getDrmUniqueIdentifier(Context context);
    
    
    /**
     * Set the method/way of how you wish to stream the content, using a profile
     * @param streamingProfile
     */
    void setStreamingProfile(FoMediaPlayerStreamingProfile streamingProfile);
    
    /**
     * Return the current streaming profile being used
     * @return FoMediaPlayerStreamingProfile
     */
    FoMediaPlayerStreamingProfile getStreamingProfile();

    /**
     * OnTouchListener interface so that the library can interact with a view and get MotionEvents.
     * @param onTouchListener
     */
    void setOnTouchListener(View.OnTouchListener onTouchListener);

    /**
     * Return true if TimeShift is supported by the Player or not.
     * If not supported any actions related to TimeShifting should be disabled
     */
    boolean isTimeshiftSupported();

    /**
     * Set the position and size of the video
     * @param coordinateX
     * @param coordinateY
     * @param width
     * @param height
     */
    void setVideo(int coordinateX, int coordinateY, int width, int height);

    /**
     * Show the video over the whole screen
     */
    void fullscreen();

    /**
     * Set the screen format from different TVs
     * @param format widescreen or traditional
     */
    void setTvFormat(FoMediaPlayerTVFormat format);


    /**
     * Enable or disable dynamic text/subtitle functionality used by the library
     * @param enable true to enable, false to disable
     */
    void enableSubtitles(boolean enable);

    /**
     * Return the number and size of the video. Size needs to be without pollution in the form of padding,
     * borders or anything else.
     * @return rect with video dimensions. Height = bottom and Width = right
     */
    Rect getVideoViewSize();
}
