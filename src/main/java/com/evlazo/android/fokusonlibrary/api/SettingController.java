/*
 * Passes settings straight through to a SettingService made fresh for each call and keeps no copy
 * itself, so a read after updateSetting goes back through the service.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;

import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.service.SettingService;

/**
 * Reads and stores the app's settings through SettingService.
 */
public class SettingController extends BaseController {

    private static SettingController sInstance;

    public static SettingController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new SettingController();
        }
        return sInstance;
    }

    public Setting getSetting() {
        // No caching here: each call reads through the service again.
        return new SettingService(getContext()).getSetting();
    }

    public void updateSetting(Setting setting) {
        new SettingService(getContext()).updateSetting(setting);
    }
}
