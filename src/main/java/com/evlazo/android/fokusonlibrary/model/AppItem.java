/*
 * Describes one launcher entry: display data (label, icon and banner URLs), how to start it
 * (ResolveInfo, Intent, launchable flag) and usage counters, all set through plain setters.
 * Identity rests on the app id alone, so sets and lookups treat items that share an id as one
 * item.
 */
package com.evlazo.android.fokusonlibrary.model;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * An installed app as the launcher lists it. Two items are equal when their app ids are.
 */
public class AppItem {

    private String mLabel;
    private String mAppId;
    private String mIconUrl;
    private String mBannerUrl;
    private ResolveInfo mInfo;
    private Intent mIntent;
    private String mType;
    /**
     * Stored as given; nothing here derives it from mInfo or mIntent.
     */
    private boolean mLaunchable;
    private long mLastOpened;
    private int mNoOfTimesOpened;

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public ResolveInfo getInfo() {
        return mInfo;
    }

    public void setInfo(ResolveInfo info) {
        mInfo = info;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isLaunchable() {
        return mLaunchable;
    }

    public void setLaunchable(boolean launchable) {
        mLaunchable = launchable;
    }

    public long getLastOpened() {
        return mLastOpened;
    }

    public void setLastOpened(long lastOpened) {
        mLastOpened = lastOpened;
    }

    public int getNoOfTimesOpened() {
        return mNoOfTimesOpened;
    }

    public void setNoOfTimesOpened(int noOfTimesOpened) {
        mNoOfTimesOpened = noOfTimesOpened;
    }

    @Override
    public boolean equals(Object other) {
        // Compares only app ids: two items with id x but different labels are equal, so a HashSet
        // keeps one of them; an item with a null id equals no item, itself included.
        return other instanceof AppItem && mAppId != null && mAppId.equals(((AppItem) other).mAppId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return mAppId == null ? 0 : mAppId.hashCode();
    }
}
