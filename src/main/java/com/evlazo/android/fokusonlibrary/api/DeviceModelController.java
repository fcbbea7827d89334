/*
 * Keeps a device model subtype that starts as UNDEFINED and is shared through a singleton, whose
 * context is refreshed on each getInstance call. startDeviceSubtypeDetection sets it to PUBLIC
 * when the setting enables subtype detection, then reports the current value to the listener
 * synchronously.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;

import com.evlazo.android.fokusonlibrary.model.ModelSubtype;

public class DeviceModelController extends BaseController {

    public static DeviceModelController sInstance;
    private ModelSubtype mModelSubtype = ModelSubtype.UNDEFINED;

    private static final String TAG = DeviceModelController.class.getSimpleName();


    public static DeviceModelController getInstance(Context context) {
        setContext(context);
        if(sInstance == null) {
            sInstance = new DeviceModelController();
        }
        return sInstance;
    }

    public interface OnDeviceSubtypeListener {
        void onDeviceModelSubtypeDetected(ModelSubtype subtype);
    }

    public void startDeviceSubtypeDetection(OnDeviceSubtypeListener listener) {

        SettingController settingController = SettingController.getInstance(getContext());

        // Once set to PUBLIC the value stays, because nothing here resets it to UNDEFINED when the
        // setting is later turned off.
        if(settingController.getSetting().isDeviceModelSubtypeDetection()){
            mModelSubtype = ModelSubtype.PUBLIC;
        }

        if(listener != null) {
            listener.onDeviceModelSubtypeDetected(mModelSubtype);
        }
    }

    public ModelSubtype getModelSubtype() {
        return mModelSubtype;
    }
}
