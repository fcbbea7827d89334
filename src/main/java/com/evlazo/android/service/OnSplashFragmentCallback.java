package com.evlazo.android.service;

/**
 * Implemented by the host of SplashFragment, told when the splash closes.
 */
public interface OnSplashFragmentCallback {
    void onSplashClosing();
}
