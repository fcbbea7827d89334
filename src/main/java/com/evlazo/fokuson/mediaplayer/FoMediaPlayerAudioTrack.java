package com.evlazo.fokuson.mediaplayer;

import java.util.Objects;

/**
 * A audio track of the stream. Its id "group:track" is what the player selects it by; two are equal when
 * all their fields are.
 */
public class FoMediaPlayerAudioTrack {

    private String mName;
    private boolean mWithoutSelectionFlags;
    private String mId;
    private String mFormatId;

    public FoMediaPlayerAudioTrack(String name, boolean withoutSelectionFlags, String id, String formatId) {
        mName = name;
        mWithoutSelectionFlags = withoutSelectionFlags;
        mId = id;
        mFormatId = formatId;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FoMediaPlayerAudioTrack)) {
            return false;
        }
        FoMediaPlayerAudioTrack that = (FoMediaPlayerAudioTrack) other;
        return mWithoutSelectionFlags == that.mWithoutSelectionFlags && Objects.equals(mName, that.mName)
                && Objects.equals(mId, that.mId) && Objects.equals(mFormatId, that.mFormatId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mWithoutSelectionFlags, mId, mFormatId);
    }

    @Override
    public String toString() {
        return "FoMediaPlayerAudioTrack{name=" + mName + ", withoutSelectionFlags=" + mWithoutSelectionFlags + ", id=" + mId
                + ", formatId=" + mFormatId + "}";
    }
}
