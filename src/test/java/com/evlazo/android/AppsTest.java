/*
 * Exercises AppsController against the shadow package manager and a local HTTP server for icons.
 * It lists launcher activities merged with open counts stored through AppService, serves icons and
 * banners as PNG on localhost, launches and uninstalls apps, and pushes refreshed lists to
 * registered listeners after package changes or launches. registerApps installs two packages and
 * stores two rows before each test. Each test gets the singleton, registers a listener and then
 * loads the list. The last test shows the server and package receiver going away once every
 * registration is undone.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.evlazo.android.fokusonlibrary.api.AppsController;
import com.evlazo.android.fokusonlibrary.model.AppItem;
import com.evlazo.android.fokusonlibrary.service.AppService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics, so that the icon server encodes real PNG files.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsTest extends RobolectricTestBase {

    /**
     * Every list pushed to the registered listener, in arrival order; tests read index 0 as the
     * first refresh after a package change or a launch.
     */
    private final List<List<AppItem>> mChanges = new ArrayList<>();
    private AppsController mAppsController;

    /**
     * Registers one package with a single launcher activity in the shadow package manager, e.g.
     * installApp("com.tv.game", CATEGORY_LEANBACK_LAUNCHER, true) yields activity com.tv.game.Main
     * labelled "com.tv.game label" whose icon resolves to an 8x8 blue bitmap.
     */
    private void installApp(String packageName, String category, boolean game) {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.packageName = packageName;
        // FLAG_IS_GAME is what separates type "GAME" from "APP" in the listing, as the asserts on
        // com.tv.game and com.phone.app show.
        applicationInfo.flags = game ? ApplicationInfo.FLAG_IS_GAME : 0;
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = packageName;
        activityInfo.name = packageName + ".Main";
        activityInfo.nonLocalizedLabel = packageName + " label";
        activityInfo.icon = R.drawable.ic_notification;
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        // The drawable is keyed by package and icon resource id, so the icon server's lookup for
        // this activity resolves here; the adaptive-icon step later overrides the same key.
        shadowOf(mContext.getPackageManager()).addDrawableResolution(packageName, activityInfo.icon,
                new BitmapDrawable(mContext.getResources(), icon));
        activityInfo.applicationInfo = applicationInfo;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = applicationInfo;
        shadowOf(mContext.getPackageManager()).installPackage(packageInfo);
        shadowOf(mContext.getPackageManager()).addOrUpdateActivity(activityInfo);
        // An ACTION_MAIN filter with either the leanback or the regular launcher category; one
        // package of each kind is installed and both are listed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        shadowOf(mContext.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activityInfo.name), filter);
    }

    /**
     * Builds an AppItem carrying only id, open count and last-opened time, used both as a stored
     * row and as the lookup key in find.
     */
    private static AppItem storedApp(String appId, int opened, long lastOpened) {
        AppItem appItem = new AppItem();
        appItem.setAppId(appId);
        appItem.setNoOfTimesOpened(opened);
        appItem.setLastOpened(lastOpened);
        return appItem;
    }

    /**
     * indexOf relies on AppItem.equals matching on appId alone, since the key has count 0 while
     * the found game has 5; an absent id gives -1 and get throws IndexOutOfBoundsException.
     */
    private static AppItem find(List<AppItem> apps, String appId) {
        return apps.get(apps.indexOf(storedApp(appId, 0, 0)));
    }

    /**
     * getApps answers through a callback, so the result is collected into a local list and read
     * only after idling has delivered it; only the first delivered list is returned.
     */
    private List<AppItem> getApps() throws InterruptedException {
        List<List<AppItem>> loaded = new ArrayList<>();
        mAppsController.getApps(loaded::add);
        idleUntil(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    /**
     * Returns the HTTP status and disconnects in every case; if nothing listens, getResponseCode
     * throws an IOException, which the port test relies on.
     */
    private static int httpStatus(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs before each test: com.tv.game has a stored row (5 opens, last 1234) to be merged into
     * its listing, and gone.app has a row but no installed package, so syncing should drop it.
     */
    @Before
    public void registerApps() throws Exception {
        installApp("com.tv.game", Intent.CATEGORY_LEANBACK_LAUNCHER, true);
        installApp("com.phone.app", Intent.CATEGORY_LAUNCHER, false);
        AppService appService = new AppService(mContext);
        appService.insert(storedApp("com.tv.game", 5, 1234));
        appService.insert(storedApp("gone.app", 1, 1));
    }

    @After
    public void unregisterApps() {
        // Null when never created or when the test already unregistered its listeners itself.
        if (mAppsController != null) {
            mAppsController.unregisterAppsListener();
        }
    }

    @Test
    public void appsAreListedWithStoredCountsAndServedIcons() throws Exception {
        mAppsController = AppsController.getInstance(mContext);
        mAppsController.registerAppsListener(mChanges::add);
        // The app's own launcher activity is listed beside the installed ones.
        List<AppItem> apps = getApps();
        // 3 = com.tv.game + com.phone.app + the app's own entry; the stored-only gone.app adds
        // nothing.
        assertEquals(3, apps.size());
        AppItem game = find(apps, "com.tv.game");
        assertEquals("com.tv.game label", game.getLabel());
        assertEquals("GAME", game.getType());
        // Icon URLs point at the local server on port 7478, path /icon, with the app id as query
        // parameter; banners use /banner the same way.
        assertEquals("http://localhost:7478/icon?id=com.tv.game", game.getIconUrl());
        assertEquals(5, game.getNoOfTimesOpened());
        assertEquals(1234, game.getLastOpened());
        AppItem phoneApp = find(apps, "com.phone.app");
        assertEquals("APP", phoneApp.getType());
        assertEquals("http://localhost:7478/banner?id=com.phone.app", phoneApp.getBannerUrl());
        List<String> stored = new ArrayList<>();
        // Loading the list also syncs storage: the uninstalled gone.app row is removed and the
        // newly seen com.phone.app has a row.
        for (AppItem appItem : new AppService(mContext).getAllAppItems()) {
            stored.add(appItem.getAppId());
        }
        assertFalse(stored.contains("gone.app"));
        assertTrue(stored.contains("com.phone.app"));

        HttpURLConnection icon = (HttpURLConnection) new URL(game.getIconUrl()).openConnection();
        assertEquals(200, icon.getResponseCode());
        assertEquals("image/png", icon.getContentType());
        try (InputStream inputStream = icon.getInputStream()) {
            // 0x89 is the first byte of the PNG signature, confirming real PNG encoding under
            // native graphics.
            assertEquals(0x89, inputStream.read());
        }
        assertEquals(200, httpStatus(game.getBannerUrl()));
        // A path other than icon or banner answers 404.
        assertEquals(404, httpStatus("http://localhost:7478/other"));
        // The server listens on localhost only: another address of this machine is refused.
        try (Socket other = new Socket("127.0.0.2", 7478)) {
            throw new AssertionError("server answers on " + other.getInetAddress());
        } catch (ConnectException expected) {
            // refused
        }

        // An adaptive icon is served flattened into a PNG.
        Bitmap layer = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Same package and resource id that installApp used, so this AdaptiveIconDrawable replaces
        // the blue bitmap for the next lookup of the game's icon.
        shadowOf(mContext.getPackageManager()).addDrawableResolution("com.tv.game", R.drawable.ic_notification,
                new AdaptiveIconDrawable(new BitmapDrawable(mContext.getResources(), layer), new BitmapDrawable(mContext.getResources(), layer)));
        HttpURLConnection adaptiveIcon = (HttpURLConnection) new URL(game.getIconUrl()).openConnection();
        assertEquals(200, adaptiveIcon.getResponseCode());
        assertEquals("image/png", adaptiveIcon.getContentType());

        // A package change refreshes the list for the listener.
        installApp("com.tv.new", Intent.CATEGORY_LEANBACK_LAUNCHER, false);
        // The PACKAGE_ADDED broadcast with a package: URI reaches the controller's receiver, which
        // reloads and pushes 4 entries: the earlier 3 plus com.tv.new.
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.tv.new")));
        idleUntil(() -> !mChanges.isEmpty());
        assertEquals(4, mChanges.get(0).size());
    }

    @Test
    public void launchCountsTheOpeningAndDeleteAsksToUninstall() throws Exception {
        mAppsController = AppsController.getInstance(mContext);
        mAppsController.registerAppsListener(mChanges::add);
        getApps();
        // launchApp returns true when the package has a launchable activity and starts it;
        // unknown.app below yields false.
        assertTrue(mAppsController.launchApp("com.phone.app"));
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.phone.app.Main", launched.getComponent().getClassName());
        // The launch also records the opening and notifies the listener: one launch gives a count
        // of 1 and a last-opened time above 0.
        idleUntil(() -> !mChanges.isEmpty());
        AppItem refreshed = find(mChanges.get(0), "com.phone.app");
        assertEquals(1, refreshed.getNoOfTimesOpened());
        assertTrue(refreshed.getLastOpened() > 0);
        assertFalse(mAppsController.launchApp("unknown.app"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // deleteApp starts the uninstall for a result from the given activity; the intent carries
        // the package: URI and the id again in the APP_ID extra.
        assertTrue(mAppsController.deleteApp(activity, 3, "com.tv.game"));
        Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.tv.game", uninstall.getDataString());
        assertEquals("com.tv.game", uninstall.getStringExtra("APP_ID"));
    }

    @Test
    public void serverMovesUpWhenThePortIsTakenAndStopsWithTheListener() throws Exception {
        // Holding port 7478 makes the icon server start on the next port, 7479, as the URL shows;
        // try-with-resources frees 7478 at the end.
        try (ServerSocket taken = new ServerSocket(7478)) {
            mAppsController = AppsController.getInstance(mContext);
            mAppsController.registerAppsListener(mChanges::add);
            assertEquals("http://localhost:7479/icon?id=com.tv.game", find(getApps(), "com.tv.game").getIconUrl());
            // A second registration, as from a second screen, and an unregister from each.
            mAppsController.registerAppsListener(mChanges::add);
            mAppsController.unregisterAppsListener();
            mAppsController.unregisterAppsListener();
            // Cleared so @After does not unregister a third time.
            mAppsController = null;
            for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                assertFalse(wrapper.getBroadcastReceiver() instanceof AppsController.PackageListener);
            }
            // httpStatus throws an IOException when the connection is refused; reaching the
            // AssertionError means the server still answers.
            try {
                httpStatus("http://localhost:7479/icon?id=com.tv.game");
                throw new AssertionError("server still answering");
            } catch (IOException expected) {
                // refused: the server stopped
            }
        }
    }
}
