package com.evlazo.fokuson.mediaplayer;

/**
 * Metadata that a sender hands to the player.
 */
public class FoMediaPlayerMetadata {
}
