package com.evlazo.android.fokusonlibrary.model;

/**
 * What each run of the update service does besides the cache and lock upkeep.
 */
public class UpdateServiceConfiguration {

    private boolean mRemoveProgramsPassedEndtime = true;
    private boolean mUpdateChannelNowNext = true;

    public boolean isRemoveProgramsPassedEndtime() {
        return mRemoveProgramsPassedEndtime;
    }

    public boolean isUpdateChannelNowNext() {
        return mUpdateChannelNowNext;
    }
}
