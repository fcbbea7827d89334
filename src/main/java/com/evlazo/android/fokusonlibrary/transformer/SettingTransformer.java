/*
 * Converts a Setting into ContentValues keyed by the setting table's columns, and turns the first
 * row of a cursor back into a Setting. Booleans go in as ContentValues booleans and come back as
 * ints compared with zero. The rendering method travels as its enum constant name. Every column is
 * looked up by name, so the cursor passed to cursorToSetting must carry all of them.
 */
package com.evlazo.android.fokusonlibrary.transformer;

import android.content.ContentValues;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractSetting;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;

/**
 * Maps a Setting to the setting table's row and back.
 */
public class SettingTransformer {

    public ContentValues settingToContentValues(Setting setting) {
        ContentValues values = new ContentValues();
        values.put(ContentProviderContractSetting.PORTAL_CLIENT_URL, setting.getPortalClientUrl());
        values.put(ContentProviderContractSetting.PORTAL_CLIENT_SUB_PAGE, setting.getPortalClientSubPage());
        // cursorToSetting reads these boolean columns back as ints compared with zero.
        values.put(ContentProviderContractSetting.PORTAL_CLIENT_URL_MODIFIED, setting.isPortalClientUrlModified());
        values.put(ContentProviderContractSetting.SETTINGS_MODIFIED, setting.isSettingsModified());
        values.put(ContentProviderContractSetting.DRM_CAS_ID, setting.getDrmCasId());
        values.put(ContentProviderContractSetting.DRM_CAS_URL, setting.getDrmCasUrl());
        values.put(ContentProviderContractSetting.DRM_CAS_PORT, setting.getDrmCasPort());
        // The enum is stored by name so that cursorToSetting can restore it with valueOf; a null
        // method stays null.
        values.put(ContentProviderContractSetting.RENDERING_METHOD,
                setting.getRenderingMethod() == null ? null : setting.getRenderingMethod().name());
        values.put(ContentProviderContractSetting.VIDEO_DECODER, setting.getFoMediaPlayerVideoDecoder());
        values.put(ContentProviderContractSetting.AUDIO_DECODER, setting.getFoMediaPlayerAudioDecoder());
        values.put(ContentProviderContractSetting.REDIRECT_ROUTER_URL, setting.getRedirectRouterUrl());
        values.put(ContentProviderContractSetting.CHROMECAST_ID, setting.getChromecastId());
        values.put(ContentProviderContractSetting.NATIVE_UI_LANGUAGE, setting.getNativeUIlangauage());
        values.put(ContentProviderContractSetting.SHOW_STREAMING_INFO, setting.isShowMediaPlayerStreamingInfo());
        values.put(ContentProviderContractSetting.MAC_ADDRESS, setting.getMacAddress());
        values.put(ContentProviderContractSetting.FOKUSON_VERSION, setting.getFokusOnVersion());
        return values;
    }

    /**
     * Reads the first row; a cursor without rows gives a Setting with its defaults.
     */
    public Setting cursorToSetting(Cursor cursor) {
        Setting setting = new Setting();
        // A null or empty cursor returns a fresh Setting. The cursor is not closed here, so
        // closing it stays with the caller.
        if (cursor == null || !cursor.moveToFirst()) {
            return setting;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection lacks
        // the column.
        setting.setPortalClientUrl(getString(cursor, ContentProviderContractSetting.PORTAL_CLIENT_URL));
        setting.setPortalClientSubPage(getString(cursor, ContentProviderContractSetting.PORTAL_CLIENT_SUB_PAGE));
        setting.setPortalClientUrlModified(getInt(cursor, ContentProviderContractSetting.PORTAL_CLIENT_URL_MODIFIED) != 0);
        setting.setSettingsModified(getInt(cursor, ContentProviderContractSetting.SETTINGS_MODIFIED) != 0);
        setting.setDrmCasId(getString(cursor, ContentProviderContractSetting.DRM_CAS_ID));
        setting.setDrmCasUrl(getString(cursor, ContentProviderContractSetting.DRM_CAS_URL));
        setting.setDrmCasPort(getInt(cursor, ContentProviderContractSetting.DRM_CAS_PORT));
        String renderingMethod = getString(cursor, ContentProviderContractSetting.RENDERING_METHOD);
        // valueOf throws IllegalArgumentException for a stored name that no RenderingMethod
        // constant has, for example after a constant is renamed.
        setting.setRenderingMethod(renderingMethod == null ? null : RenderingMethod.valueOf(renderingMethod));
        setting.setFoMediaPlayerVideoDecoder(getInt(cursor, ContentProviderContractSetting.VIDEO_DECODER));
        setting.setFoMediaPlayerAudioDecoder(getInt(cursor, ContentProviderContractSetting.AUDIO_DECODER));
        setting.setRedirectRouterUrl(getString(cursor, ContentProviderContractSetting.REDIRECT_ROUTER_URL));
        setting.setChromecastId(getString(cursor, ContentProviderContractSetting.CHROMECAST_ID));
        setting.setNativeUIlangauage(getString(cursor, ContentProviderContractSetting.NATIVE_UI_LANGUAGE));
        setting.setShowMediaPlayerStreamingInfo(getInt(cursor, ContentProviderContractSetting.SHOW_STREAMING_INFO) != 0);
        setting.setMacAddress(getString(cursor, ContentProviderContractSetting.MAC_ADDRESS));
        // The version is read directly as a long, without the getInt and getString helpers.
        setting.setFokusOnVersion(cursor.getLong(cursor.getColumnIndexOrThrow(ContentProviderContractSetting.FOKUSON_VERSION)));
        return setting;
    }

    /**
     * Both helpers resolve the column index by name on every call, so column order in the
     * projection does not matter.
     */
    private String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }
}
