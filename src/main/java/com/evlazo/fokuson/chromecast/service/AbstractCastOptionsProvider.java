package com.evlazo.fokuson.chromecast.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

/**
 * Base for an app's cast options. A subclass supplies only the receiver id and the notification's
 * target activity; everything else is fixed here.
 */
public abstract class AbstractCastOptionsProvider implements OptionsProvider {

    private static final String TAG = AbstractCastOptionsProvider.class.getSimpleName();

    public AbstractCastOptionsProvider() {
    }

    /**
     * Specify the CastOptions to be used by the CastContext singleton.
     */
    @Override
    public CastOptions getCastOptions(Context context) {

        // The media notification built from these options opens the activity named by the
        // subclass.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(getTargetActivityClassName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();

        // getReceiverApplicationId is called twice, once for the log and once for the builder, so
        // it should return the same value both times.
        Log.i(TAG, "Chromecast id from settings: " + getReceiverApplicationId(context));
        return new CastOptions.Builder()
                .setReceiverApplicationId(getReceiverApplicationId(context))
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are added beyond the ones the framework already has.
        return null;
    }

    /**
     * Each Application needs to extend this class and add his own ChromeCast
     * Receiver Application Id to build the CastOption variable.
     *
     * @param context
     * @return the receiver application id
     */
    public abstract String getReceiverApplicationId(Context context);

    /**
     * Each Application needs to extend this class and add his own Activity Class
     * Name we are using to build an expandable view in the Android notification.
     *
     * @return String ActivityClassName
     */
    public abstract String getTargetActivityClassName();
}
