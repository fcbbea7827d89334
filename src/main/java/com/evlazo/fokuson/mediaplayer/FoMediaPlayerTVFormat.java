package com.evlazo.fokuson.mediaplayer;

/**
 * How the video fills a TV screen.
 */
public enum FoMediaPlayerTVFormat {
    STRETCHED, CENTER_CUT_OUT, LETTERBOX
}
