package com.evlazo.fokuson.mediaplayer;

import java.util.Objects;

/**
 * A subtitle of the stream. Its id "group:track" is what the player selects it by; two are equal when
 * all their fields are.
 */
public class FoMediaPlayerSubtitle {

    private String mName;
    private boolean mWithoutSelectionFlags;
    private String mId;
    private String mFormatId;

    public FoMediaPlayerSubtitle(String name, boolean withoutSelectionFlags, String id, String formatId) {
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
        if (!(other instanceof FoMediaPlayerSubtitle)) {
            return false;
        }
        FoMediaPlayerSubtitle that = (FoMediaPlayerSubtitle) other;
        return mWithoutSelectionFlags == that.mWithoutSelectionFlags && Objects.equals(mName, that.mName)
                && Objects.equals(mId, that.mId) && Objects.equals(mFormatId, that.mFormatId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mWithoutSelectionFlags, mId, mFormatId);
    }

    @Override
    public String toString() {
        return "FoMediaPlayerSubtitle{name=" + mName + ", withoutSelectionFlags=" + mWithoutSelectionFlags + ", id=" + mId
                + ", formatId=" + mFormatId + "}";
    }
}
