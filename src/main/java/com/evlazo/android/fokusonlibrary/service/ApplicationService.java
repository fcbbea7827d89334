/*
 * Wraps a private SharedPreferences store named FOKUSON_KEY_VALUE_STORE, switches the UI locale of
 * a context's resources and reads the Wi-Fi MAC address. Everything goes through the context given
 * at construction except changeLanguage, which uses the context passed to it.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * The app's key/value store, its UI language and the device's MAC address.
 */
public class ApplicationService extends BaseService {

    private static final String TAG = ApplicationService.class.getSimpleName();
    private static final String PREFERENCES_NAME = "FOKUSON_KEY_VALUE_STORE";

    private Context mContext;

    public ApplicationService(Context context) {
        mContext = context;
    }

    /**
     * The MAC address as the platform gives it; newer platforms answer a fixed placeholder.
     */
    public String getDeviceMacAddress() {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * Applies the language's Locale to the given context's resources.
     */
    public void changeLanguage(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // This also changes the JVM default locale for the whole process, which affects String
        // formatting and anything else that reads Locale.getDefault.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Only the resources of the passed context are updated; for example, "ar" gives them an
        // Arabic locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        getPreferences().edit().putString(key, value).commit();
    }

    public void deleteAllValues() {
        getPreferences().edit().clear().commit();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
