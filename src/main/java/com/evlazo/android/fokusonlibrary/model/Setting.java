/*
 * Holds every app setting as a plain Serializable bean of strings, numbers, booleans and one enum.
 * No field has an initializer, so a new Setting reads false, 0 and null until SettingService or a
 * caller fills it. Setters only store their value and nothing here checks or links fields. A
 * single instance passed between callers shows each setter's change to every holder.
 * NpvrController and UserController build their request URLs from getPortalClientUrl.
 */
package com.evlazo.android.fokusonlibrary.model;

import java.io.Serializable;

/**
 * The app's settings: the stored row completed by SettingService from the client's resources.
 */
public class Setting implements Serializable {

    /**
     * Fixed, so Java serialization matches stored instances by field name: a renamed field reads
     * back with its default and a removed one is skipped.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The controllers append paths such as /auth/rs/recordings to it, so a base ending in a slash
     * gives a doubled slash in the request URL.
     */
    private String mPortalClientUrl;
    private String mPortalClientSubPage;
    /**
     * Not touched by setPortalClientUrl; callers set it themselves when they change the URL.
     */
    private boolean mPortalClientUrlModified;
    /**
     * Likewise only stored here; no setter of another field raises it.
     */
    private boolean mSettingsModified;
    /**
     * The three DRM CAS fields are independent: setting the URL leaves the id and port as they
     * were.
     */
    private String mDrmCasId;
    private String mDrmCasUrl;
    /**
     * 0 when unset; no port range is checked.
     */
    private int mDrmCasPort;
    /**
     * Null when unset; Java serialization writes enums by constant name, so renaming a
     * RenderingMethod constant stops stored values from reading back.
     */
    private RenderingMethod mRenderingMethod;
    /**
     * Kept as raw ints with no range check; both are 0 when unset.
     */
    private int mFoMediaPlayerVideoDecoder;
    private int mFoMediaPlayerAudioDecoder;
    private String mRedirectRouterUrl;
    private String mChromecastId;
    private String mNativeUIlangauage;
    private boolean mShowMediaPlayerStreamingInfo;
    /**
     * Kept as the string given; no format is checked.
     */
    private String mMacAddress;
    private long mFokusOnVersion;
    private boolean mAllowMobileNetworkAccess;
    private boolean mNpvrEnabledInApp;
    private boolean mNpvrPlaybackEnabled;
    private boolean mParentalLocksEnabled;
    private boolean mShowFairWarningEnabledInApp;
    private boolean mAutomaticSubtitleSelectionEnabled;
    private boolean mSubtitlesEnabled;
    private boolean mFavoritesEnabled;
    private boolean mWidgetPortalCallbackClosedCaptionEnabled;
    private boolean mWidgetPortalCallbackSubtitlesEnabled;
    private boolean mVodEnabledInApp;
    private boolean mDeviceModelSubtypeDetection;

    public String getPortalClientUrl() {
        return mPortalClientUrl;
    }

    public void setPortalClientUrl(String portalClientUrl) {
        // Stores the value as given and trims no trailing slash.
        mPortalClientUrl = portalClientUrl;
    }

    public String getPortalClientSubPage() {
        return mPortalClientSubPage;
    }

    public void setPortalClientSubPage(String portalClientSubPage) {
        mPortalClientSubPage = portalClientSubPage;
    }

    public boolean isPortalClientUrlModified() {
        return mPortalClientUrlModified;
    }

    public void setPortalClientUrlModified(boolean portalClientUrlModified) {
        mPortalClientUrlModified = portalClientUrlModified;
    }

    public boolean isSettingsModified() {
        return mSettingsModified;
    }

    public void setSettingsModified(boolean settingsModified) {
        mSettingsModified = settingsModified;
    }

    public String getDrmCasId() {
        return mDrmCasId;
    }

    public void setDrmCasId(String drmCasId) {
        mDrmCasId = drmCasId;
    }

    public String getDrmCasUrl() {
        return mDrmCasUrl;
    }

    public void setDrmCasUrl(String drmCasUrl) {
        mDrmCasUrl = drmCasUrl;
    }

    public int getDrmCasPort() {
        return mDrmCasPort;
    }

    public void setDrmCasPort(int drmCasPort) {
        mDrmCasPort = drmCasPort;
    }

    public RenderingMethod getRenderingMethod() {
        return mRenderingMethod;
    }

    /**
     * Accepts null, which clears the choice.
     */
    public void setRenderingMethod(RenderingMethod renderingMethod) {
        mRenderingMethod = renderingMethod;
    }

    public int getFoMediaPlayerVideoDecoder() {
        return mFoMediaPlayerVideoDecoder;
    }

    public void setFoMediaPlayerVideoDecoder(int foMediaPlayerVideoDecoder) {
        mFoMediaPlayerVideoDecoder = foMediaPlayerVideoDecoder;
    }

    public int getFoMediaPlayerAudioDecoder() {
        return mFoMediaPlayerAudioDecoder;
    }

    public void setFoMediaPlayerAudioDecoder(int foMediaPlayerAudioDecoder) {
        mFoMediaPlayerAudioDecoder = foMediaPlayerAudioDecoder;
    }

    public String getRedirectRouterUrl() {
        return mRedirectRouterUrl;
    }

    public void setRedirectRouterUrl(String redirectRouterUrl) {
        mRedirectRouterUrl = redirectRouterUrl;
    }

    public String getChromecastId() {
        return mChromecastId;
    }

    public void setChromecastId(String chromecastId) {
        mChromecastId = chromecastId;
    }

    public String getNativeUIlangauage() {
        return mNativeUIlangauage;
    }

    public void setNativeUIlangauage(String nativeUIlangauage) {
        mNativeUIlangauage = nativeUIlangauage;
    }

    public boolean isShowMediaPlayerStreamingInfo() {
        return mShowMediaPlayerStreamingInfo;
    }

    public void setShowMediaPlayerStreamingInfo(boolean showMediaPlayerStreamingInfo) {
        mShowMediaPlayerStreamingInfo = showMediaPlayerStreamingInfo;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public long getFokusOnVersion() {
        return mFokusOnVersion;
    }

    public void setFokusOnVersion(long fokusOnVersion) {
        mFokusOnVersion = fokusOnVersion;
    }

    public void setAllowMobileNetworkAccess(boolean allowMobileNetworkAccess) {
        mAllowMobileNetworkAccess = allowMobileNetworkAccess;
    }

    public void setNpvrEnabledInApp(boolean npvrEnabledInApp) {
        mNpvrEnabledInApp = npvrEnabledInApp;
    }

    public void setNpvrPlaybackEnabled(boolean npvrPlaybackEnabled) {
        mNpvrPlaybackEnabled = npvrPlaybackEnabled;
    }

    public boolean isParentalLocksEnabled() {
        return mParentalLocksEnabled;
    }

    public void setParentalLocksEnabled(boolean parentalLocksEnabled) {
        mParentalLocksEnabled = parentalLocksEnabled;
    }

    public boolean isShowFairWarningEnabledInApp() {
        return mShowFairWarningEnabledInApp;
    }

    public void setShowFairWarningEnabledInApp(boolean showFairWarningEnabledInApp) {
        mShowFairWarningEnabledInApp = showFairWarningEnabledInApp;
    }

    public void setAutomaticSubtitleSelectionEnabled(boolean automaticSubtitleSelectionEnabled) {
        mAutomaticSubtitleSelectionEnabled = automaticSubtitleSelectionEnabled;
    }

    public void setSubtitlesEnabled(boolean subtitlesEnabled) {
        mSubtitlesEnabled = subtitlesEnabled;
    }

    public void setFavoritesEnabled(boolean favoritesEnabled) {
        mFavoritesEnabled = favoritesEnabled;
    }

    public void setWidgetPortalCallbackClosedCaptionEnabled(boolean widgetPortalCallbackClosedCaptionEnabled) {
        mWidgetPortalCallbackClosedCaptionEnabled = widgetPortalCallbackClosedCaptionEnabled;
    }

    public void setWidgetPortalCallbackSubtitlesEnabled(boolean widgetPortalCallbackSubtitlesEnabled) {
        mWidgetPortalCallbackSubtitlesEnabled = widgetPortalCallbackSubtitlesEnabled;
    }

    public void setVodEnabledInApp(boolean vodEnabledInApp) {
        mVodEnabledInApp = vodEnabledInApp;
    }

    public boolean isDeviceModelSubtypeDetection() {
        return mDeviceModelSubtypeDetection;
    }

    public void setDeviceModelSubtypeDetection(boolean deviceModelSubtypeDetection) {
        mDeviceModelSubtypeDetection = deviceModelSubtypeDetection;
    }
}
