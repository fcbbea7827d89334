/*
 * Receives a broadcast carrying a serialized Notification in the "BUNDLE_KEY_NOTIFICATION"
 * byte-array extra, rebuilds it with Java object streams, and posts a system notification that
 * opens StartupActivity when tapped. onReceive stores the context in mContext before calling
 * createNotification, which uses both mContext and its context parameter. On Android O and later
 * the "REMINDER_CHANNEL" channel is created before each notify; creating it again with the same id
 * is allowed.
 */
package com.evlazo.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.evlazo.android.R;
import com.evlazo.android.activity.nativeviews.StartupActivity;
import com.evlazo.android.fokusonlibrary.model.Notification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();
    private Context mContext;
    public static final String NOTIFICATION_CHANNEL_ID = "REMINDER_CHANNEL";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Yields null when the extra is missing or cannot be deserialized.
        Notification notification = convertByteArrayToNotification(
                intent.getByteArrayExtra("BUNDLE_KEY_NOTIFICATION"));
        mContext = context;
        // Nothing to show when the extra is missing or cannot be read.
        if (notification != null) {
            createNotification(notification, context);
        }
    }

    /**
     * Create the reminder notification
     * */
    private void createNotification(Notification notification, Context context){
        // With request code 0 and no flags, every notification gets the same PendingIntent to
        // StartupActivity.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, StartupActivity.class), 0);

        // This bare platform Notification only builds the DEFAULT_SOUND | DEFAULT_VIBRATE bit mask
        // that setDefaults receives.
        android.app.Notification platformNotification = new android.app.Notification();
        platformNotification.defaults |= android.app.Notification.DEFAULT_SOUND;
        platformNotification.defaults |= android.app.Notification.DEFAULT_VIBRATE;

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(notification.getTitle())
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setContentText(notification.getDescription());
        builder.setDefaults(platformNotification.defaults);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26; on earlier versions the notification is
        // posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
            // The channel description is taken from whichever notification arrives, so it changes
            // with each one.
            notificationChannel.setDescription(notification.getDescription());
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The request code is the notification id, so a later notification with the same code
        // replaces the earlier one instead of stacking.
        notificationManager.notify(notification.getRequestCode(), builder.build());
    }

    /**
     * Convert notification in byte array to Notification object
     * */
    private Notification convertByteArrayToNotification(byte[] bytes) {
        // With no bytes there is nothing to deserialize and no notification is shown.
        if (bytes == null) {
            return null;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        Notification returnNotification = null;
        ObjectInput in = null;
        try {
            in = new ObjectInputStream(bis);
            // On a ClassNotFoundException or IOException the trace is printed and the result stays
            // null, which onReceive treats as nothing to show.
            returnNotification = (Notification) in.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the byte stream under it; a failure here is
            // only printed.
            try {
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return returnNotification;
    }
}
