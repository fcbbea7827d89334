package com.evlazo.android.service;

import android.content.Context;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.fokuson.chromecast.service.AbstractCastOptionsProvider;

/**
 * The app's cast options, named in the manifest: the receiver id from the settings and the main
 * screen as the notification's target.
 */
public class CastOptionsProvider extends AbstractCastOptionsProvider {

    @Override
    public String getReceiverApplicationId(Context context) {
        return SettingController.getInstance(context).getSetting().getChromecastId();
    }

    @Override
    public String getTargetActivityClassName() {
        return MainHybridMultiscreenActivity.class.getName();
    }
}
