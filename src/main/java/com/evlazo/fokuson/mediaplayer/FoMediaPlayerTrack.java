package com.evlazo.fokuson.mediaplayer;

import java.util.Objects;

/**
 * A track of the stream. Its id "group:track" is what the player selects it by; two tracks of the
 * same kind are equal when all their fields are.
 */
public abstract class FoMediaPlayerTrack {

    private String mName;
    private boolean mWithoutSelectionFlags;
    private String mId;
    private String mFormatId;

    protected FoMediaPlayerTrack(String name, boolean withoutSelectionFlags, String id, String formatId) {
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
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        FoMediaPlayerTrack that = (FoMediaPlayerTrack) other;
        return mWithoutSelectionFlags == that.mWithoutSelectionFlags && Objects.equals(mName, that.mName)
                && Objects.equals(mId, that.mId) && Objects.equals(mFormatId, that.mFormatId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mWithoutSelectionFlags, mId, mFormatId);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + mName + ", withoutSelectionFlags=" + mWithoutSelectionFlags
                + ", id=" + mId + ", formatId=" + mFormatId + "}";
    }
}
