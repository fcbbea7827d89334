/*
 * Covers the app's receivers and providers outside the main screens: a reminder broadcast that
 * posts a notification opening StartupActivity, the boot receiver being enabled and starting the
 * app, the cast options, and the analytics session log lines that follow
 * MainHybridMultiscreenActivity's life cycle.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.activity.nativeviews.StartupActivity;
import com.evlazo.android.fokusonlibrary.model.Notification;
import com.evlazo.android.service.BootHandler;
import com.evlazo.android.service.BootReceiver;
import com.evlazo.android.service.CastOptionsProvider;
import com.evlazo.android.service.NotificationReceiver;
import com.google.android.gms.cast.framework.CastOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NotificationsTest extends RobolectricTestBase {

    @Test
    public void reminderBroadcastPostsANotificationThatOpensTheApp() throws Exception {
        // The receiver takes the Notification as Java-serialized bytes under the
        // BUNDLE_KEY_NOTIFICATION extra, so it is written with ObjectOutputStream here.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Notification("News", "Starts at eight", 12));
        }
        Intent intent = new Intent(mContext, NotificationReceiver.class);
        intent.putExtra("BUNDLE_KEY_NOTIFICATION", bytes.toByteArray());
        new NotificationReceiver().onReceive(mContext, intent);

        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        // The third constructor argument, 12, becomes the notification id used for the lookup.
        android.app.Notification posted = shadowOf(notificationManager).getNotification(12);
        assertEquals("News", shadowOf(posted).getContentTitle().toString());
        assertEquals("Starts at eight", shadowOf(posted).getContentText().toString());
        // The saved content intent targets StartupActivity, so tapping the notification opens the
        // app.
        Intent opened = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void bootReceiverIsSwitchedOnAndStartsTheApp() {
        ComponentName bootReceiver = new ComponentName(mContext, BootReceiver.class);
        PackageManager packageManager = mContext.getPackageManager();
        // Enabling flips the BootReceiver component to COMPONENT_ENABLED_STATE_ENABLED in the
        // package manager.
        new BootHandler().enableBootReceiver(mContext);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(bootReceiver));

        new BootReceiver().onReceive(mContext, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf((Application) mContext).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a receiver's
        // non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void castOptionsComeFromTheSettingsAndTheMainScreen() {
        CastOptions castOptions = new CastOptionsProvider().getCastOptions(mContext);
        assertEquals("CC1AD845", castOptions.getReceiverApplicationId());
        assertEquals(MainHybridMultiscreenActivity.class.getName(),
                castOptions.getCastMediaOptions().getNotificationOptions().getTargetActivityClassName());
    }

    @Test
    public void analyticsSessionFollowsTheMainScreenLifeCycle() {
        // Runs create, start and resume, then pause and stop; the log lines under the tag are read
        // back in order.
        Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup().pause().stop();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mint")) {
            messages.add(item.msg);
        }
        String packageName = mContext.getPackageName();
        // Two session-start lines come before the close, and the final flush reports the session
        // as closed.
        assertEquals(List.of("session started for " + packageName + " (key mvisie-multiscreen)",
                "session started for " + packageName + " (key mvisie-multiscreen)",
                "session closed for " + packageName, "flush, session open: false"), messages);
    }
}
