/*
 * Marks a stream track as a subtitle; its data, equality and text form all come from
 * FoMediaPlayerTrack.
 */
package com.evlazo.fokuson.mediaplayer;

/**
 * A subtitle of the stream.
 */
public class FoMediaPlayerSubtitle extends FoMediaPlayerTrack {

    public FoMediaPlayerSubtitle(String name, boolean withoutSelectionFlags, String id, String formatId) {
        super(name, withoutSelectionFlags, id, formatId);
    }
}
