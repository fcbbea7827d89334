package com.evlazo.fokuson.mediaplayer;

/**
 * A audio track of the stream.
 */
public class FoMediaPlayerAudioTrack extends FoMediaPlayerTrack {

    public FoMediaPlayerAudioTrack(String name, boolean withoutSelectionFlags, String id, String formatId) {
        super(name, withoutSelectionFlags, id, formatId);
    }
}
