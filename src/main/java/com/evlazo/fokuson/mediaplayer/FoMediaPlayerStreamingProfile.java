package com.evlazo.fokuson.mediaplayer;

/**
 * How a player streams its content.
 */
public enum FoMediaPlayerStreamingProfile {
    AUTOMATIC
}
