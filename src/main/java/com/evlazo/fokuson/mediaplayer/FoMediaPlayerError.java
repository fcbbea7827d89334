package com.evlazo.fokuson.mediaplayer;

/**
 * The errors a player reports to its callback.
 */
public enum FoMediaPlayerError {
    INTERNAL, BEHIND_LIVE_WINDOW_EXCEPTION, IO_EXCEPTION, ENCRYPTION_ERROR
}
