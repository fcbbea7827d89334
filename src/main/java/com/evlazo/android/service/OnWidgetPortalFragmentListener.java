/*
 * Declares the callbacks a host implements for the portal widget fragment. They cover playback and
 * track selection, device identity and key/value storage, online and offline portal loading,
 * downloads, scheduled notifications and casting. Some methods return values the caller asks for,
 * such as the serial, MAC address, position, duration or track lists. Others carry commands to the
 * host, such as play, pause, stop, or showing and hiding menus. Only the method signatures are
 * fixed here; what each call does depends on the implementation.
 */
package com.evlazo.android.service;

import android.view.MotionEvent;
import android.view.View;

import com.evlazo.android.fokusonlibrary.model.CastingConnectionState;
import com.evlazo.android.fokusonlibrary.model.CastingDevice;
import com.evlazo.android.fokusonlibrary.model.CastingSession;
import com.evlazo.android.fokusonlibrary.model.ConnectionType;
import com.evlazo.android.fokusonlibrary.model.Download;
import com.evlazo.android.fokusonlibrary.model.Notification;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerAudioTrack;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;

import java.util.List;
import java.util.Map;

public interface OnWidgetPortalFragmentListener {

    void onWidgetPortalFragmentError(int errorCode, String errorMessage);

    boolean onWidgetPortalFragmentAudioTracksSupported();

    boolean onWidgetPortalFragmentSubtitlesSupported();

    boolean onWidgetPortalFragmentIsPlaying();

    boolean onWidgetPortalFragmentOnTouch(View view, MotionEvent event);

    void onWidgetPortalFragmentOnPortalLoaded();

    void onWidgetPortalFragmentSetExternalSubtitlePath(String path);

    boolean onWidgetPortalFragmentSetClosedCaption(String language);

    void onWidgetPortalFragmentSetNativeUILanguage(String language);

    void onWidgetPortalFragmentHideNavigationMenu();

    void onWidgetPortalFragmentSubtitleEnable(boolean enable);

    /**
     * Sets the subtitle from a FoMediaPlayerSubtitle object; the overload that takes a language
     * and an id string is another route to the same setting, and both return a boolean.
     */
    boolean onWidgetPortalFragmentSetSubtitleLanguage(FoMediaPlayerSubtitle subtitle);

    void onWidgetPortalFragmentShowNavigationMenu();

    void onWidgetPortalFragmentOpenDebugSettings();

    void onWidgetPortalFragmentShowDebugConsole();

    void onWidgetPortalFragmentHideMenu();

    void onWidgetPortalFragmentShowMenu();

    void onWidgetPortalFragmentFinishActivity();

    String onWidgetPortalFragmentGetSerial();

    ConnectionType onWidgetPortalGetConnectionType();

    String onWidgetPortalFragmentGetMacAddress();

    String onWidgetPortalFragmentGetName();

    /**
     * Read side of a string key/value store whose write side is onWidgetPortalFragmentSetValue;
     * the caller supplies its own default string.
     */
    String onWidgetPortalFragmentGetValue(String key, String defaultValue);

    String onWidgetPortalFragmentGetTypeDetail();

    void onWidgetPortalFragmentSetValue(String key, String value);

    /**
     * Takes the URI together with the web login URL and password, which are passed through
     * unchanged.
     */
    void onWidgetPortalFragmentLoadExternalUri(String externalUri, String webLoginUrl, String webLoginPassword);

    String onWidgetPortalFragmentGetWebloginPassword();

    /**
     * The video area is given as an origin x, y plus a width and height, all ints.
     */
    void onWidgetPortalFragmentSetVideo(int x, int y, int width, int height);

    void onWidgetPortalFragmentSetOrientation(String orientation, boolean locked);

    void onWidgetPortalFragmentFullScreen();

    void onWidgetPortalFragmentPause();

    /**
     * Unlike pause, resume carries a position in the same long form as set-position and
     * get-position.
     */
    void onWidgetPortalFragmentResume(long position);

    void onWidgetPortalFragmentSetPosition(long position);

    void onWidgetPortalFragmentStop();


    /**
     * One of two play overloads: this one takes an external URL with a web login URL, and the
     * other takes a single media info string.
     */
    void onWidgetPortalFragmentPlay(String externalUrl, String webLoginUrl);

    void onWidgetPortalFragmentPlay(String mediaInfo);

    void onWidgetPortalSetMetadata(String metadata);

    void onWidgetPortalSetSystemProperties(String systemProperties);

    String onWidgetPortalFragmentGetOTTNetworkID();

    boolean onWidgetPortalIsOnline();

    void onWidgetPortalLoadOfflinePortal();

    void onWidgetPortalLoadOnlinePortal();

    void onWidgetPortalUpdateDownload(Download download);

    /**
     * Starting returns a Download, while update and delete return nothing, so the caller receives
     * the implementation's resulting object.
     */
    Download onWidgetPortalStartDownload(Download download);

    void onWidgetPortalDeleteDownload(Download download);

    void onWidgetPortalSetSendPlayerToBack();

    void onWidgetPortalSetSendPlayerToFront();

    /**
     * DRM settings arrive as a string-to-string map.
     */
    void onWidgetPortalSetDrmInfo(Map<String, String> drmInfo);

    void onWidgetPortalFragmentSendMediaInfo(String mediaInfo);

    List<FoMediaPlayerAudioTrack> onWidgetPortalFragmentGetAudioTracks();

    boolean onWidgetPortalFragmentSetSubtitleLanguage(String language, String subtitleID);

    /**
     * Audio is selected by a language and an id string, matching the string form of the subtitle
     * setter.
     */
    boolean onWidgetPortalFragmentSetAudioLanguage(String language, String audioID);

    List<FoMediaPlayerSubtitle> onWidgetPortalFragmentGetSubtitles();

    long onWidgetPortalFragmentGetDuration();

    long onWidgetPortalFragmentGetPosition();

    List<Download> onWidgetPortalListDownloads();

    /**
     * Reports the download manager version as a long; onWidgetPortalGetCastingManagerVersion does
     * the same for casting.
     */
    long onWidgetPortalGetDownloadManagerVersion();

    List<Notification> onWidgetPortalFragmentListNotification();

    boolean onWidgetPortalFragmentSupportsNotifications();

    /**
     * Notifications are scheduled with a full Notification object but checked and cancelled by a
     * uuid string.
     */
    void onWidgetPortalFragmentScheduleNotification(Notification notification);

    boolean onWidgetPortalFragmentHasNotification(String uuid);

    void onWidgetPortalFragmentCancelNotification(String uuid);

    long onWidgetPortalGetCastingManagerVersion();
    
    List<CastingDevice> onWidgetPortalFragmentGetAvailableCastingDevices();

    CastingDevice onWidgetPortalFragmentGetCastingDevice();

    CastingSession onWidgetPortalFragmentGetCastingSession();

    CastingConnectionState onWidgetPortalFragmentGetCastingConnectionState();

    /**
     * Connecting takes the device id and a resume flag; disconnecting takes no device, acting on
     * the current connection.
     */
    void onWidgetPortalFragmentConnectToCastingDevice(String deviceId, boolean resume);

    void onWidgetPortalFragmentDisconnectFromCastingDevice();
}
