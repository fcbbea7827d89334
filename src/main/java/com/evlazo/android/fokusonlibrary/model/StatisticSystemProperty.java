/*
 * Plain holder for the statistics system properties: an activation flag, a millisecond value, a
 * target URL and a maximum batch size. No value is checked, so a new instance reads false, 0, null
 * and 0 until its setters run.
 */
package com.evlazo.android.fokusonlibrary.model;

/**
 * The statistics system properties kept by StatisticsService.
 */
public class StatisticSystemProperty {

    private boolean mActivated;
    private long mMillis;
    private String mUrl;
    private int mMaxBatchSize;

    public boolean isActivated() {
        return mActivated;
    }

    public void setActivated(boolean activated) {
        mActivated = activated;
    }

    public long getMillis() {
        return mMillis;
    }

    public void setMillis(long millis) {
        mMillis = millis;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getMaxBatchSize() {
        return mMaxBatchSize;
    }

    public void setMaxBatchSize(int maxBatchSize) {
        mMaxBatchSize = maxBatchSize;
    }
}
