/*
 * Names the columns of the single settings row and gives the provider URI that reaches it.
 */
package com.evlazo.android.fokusonlibrary.access.model;

import android.net.Uri;

import client.provider.FokusOnContentProvider;

/**
 * The setting table: one row, created with the database.
 */
public class ContentProviderContractSetting {

    /**
     * The path segment setting is the name of the table the URI addresses.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + FokusOnContentProvider.CONTENT_AUTHORITY + "/setting");

    public static final String PORTAL_CLIENT_URL = "portal_client_url";
    public static final String PORTAL_CLIENT_SUB_PAGE = "portal_client_sub_page";
    /**
     * These two flags, like the decoders, the port, the streaming-info flag and the version, are
     * INTEGER columns that default to 0 in the table created by FokusOnContentProvider.
     */
    public static final String PORTAL_CLIENT_URL_MODIFIED = "portal_client_url_modified";
    public static final String SETTINGS_MODIFIED = "settings_modified";
    public static final String DRM_CAS_ID = "drm_cas_id";
    public static final String DRM_CAS_URL = "drm_cas_url";
    public static final String DRM_CAS_PORT = "drm_cas_port";
    public static final String RENDERING_METHOD = "rendering_method";
    public static final String VIDEO_DECODER = "video_decoder";
    public static final String AUDIO_DECODER = "audio_decoder";
    public static final String REDIRECT_ROUTER_URL = "redirect_router_url";
    public static final String CHROMECAST_ID = "chromecast_id";
    public static final String NATIVE_UI_LANGUAGE = "native_ui_language";
    public static final String SHOW_STREAMING_INFO = "show_streaming_info";
    public static final String MAC_ADDRESS = "mac_address";
    public static final String FOKUSON_VERSION = "fokuson_version";

    /**
     * Lists every column except _id, in table order, so cursor column 0 is the portal URL and
     * column 15 is the version.
     */
    public static final String[] SETTING_PROJECTION = {PORTAL_CLIENT_URL, PORTAL_CLIENT_SUB_PAGE,
            PORTAL_CLIENT_URL_MODIFIED, SETTINGS_MODIFIED, DRM_CAS_ID, DRM_CAS_URL, DRM_CAS_PORT,
            RENDERING_METHOD, VIDEO_DECODER, AUDIO_DECODER, REDIRECT_ROUTER_URL, CHROMECAST_ID,
            NATIVE_UI_LANGUAGE, SHOW_STREAMING_INFO, MAC_ADDRESS, FOKUSON_VERSION};
}
