/*
 * Builds and serves the list of launchable TV apps for the library. Leanback launcher activities
 * and items from AppService are merged, and each item gets its open count and last-opened time
 * from a local database through AppService. registerAppsListener must run first: it sets the
 * AppService and PackageManager that loading needs, registers for package broadcasts, starts a
 * localhost HTTP server for icons and banners, and starts the first load. Each load runs loadApps
 * on a background task and replaces the shared mAppItems in onPostExecute. Package changes and
 * launches call the registered OnAppsListener; getApps answers its callback from the stored list
 * when it can. Icon and banner URLs embed mPort as it stands when an item is built, so the server
 * must already be bound before a load.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.evlazo.android.fokusonlibrary.model.AppItem;
import com.evlazo.android.fokusonlibrary.service.AppService;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsController extends BaseController {

    /**
     * Serializes synchronizeDatabase, so two background loads never interleave their database
     * reads and writes.
     */
    private final Object mAppSyncLock = new Object();
    private PackageManager mPackageManager;
    private OnAppsListener mAppsListener;
    private static AppsController sInstance;
    private AppService mAppService;
    private WebServer mServer;
    private List<AppItem> mAppItems;
    private PackageListener mPackageListener;
    /**
     * Start time of the latest loadApps call, used only for its timing log line.
     */
    private long mTimer = 0;

    private static final String TAG = AppsController.class.getSimpleName();
    private static final String DOMAIN = "http://localhost";
    private static final String PLAY_STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * First port tried; with PORT_CONNECTION_RETRIES = 3 the loop in startServer makes up to 4
     * attempts, on ports 7478 to 7481.
     */
    private static int PORT = 7478;
    private static int PORT_CONNECTION_RETRIES = 3;

    /**
     * Port in use or next to try; it persists, so a later startServer begins from the current
     * value instead of PORT.
     */
    private int mPort = PORT;

    /**
     * Passes the context to setContext on every call, even when the instance already exists, so
     * the latest caller's context is the one used.
     */
    public static AppsController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new AppsController();
        }
        return sInstance;
    }

    /**
     * Sets mAppService and mPackageManager, which loadApps needs, so this must run before getApps
     * or any list load. A call while registered first releases the receiver and server of the
     * earlier call, so that one unregisterAppsListener releases what is registered.
     */
    public void registerAppsListener(OnAppsListener appsListener) {
        if (mPackageListener != null) {
            unregisterAppsListener();
        }
        mAppService = new AppService(getContext());
        mAppsListener = appsListener;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        mPackageManager = getContext().getPackageManager();
        mPackageListener = new PackageListener();
        getContext().registerReceiver(mPackageListener, filter);

        // The server is started first, so that the items' URLs carry the port it is bound to.
        startServer();

        // First load with no callback: the result only lands in mAppItems, and the listener is not
        // called for it.
        LoadAppListAsyncTask task = new LoadAppListAsyncTask(null);
        task.execute();
    }

    /**
     * Each attempt builds a new WebServer on the current mPort, so the increment in the catch
     * moves the next try up one port. If 7478 and 7479 are busy, the server ends on 7480. After
     * four failures mPort is 7482 and false is returned.
     */
    private boolean startServer() {

        int connectionIteration = 0;

        while (connectionIteration <= PORT_CONNECTION_RETRIES) {
            try {
                mServer = new WebServer();
                mServer.start();
                return true;
            } catch (IOException e) {
                // the port may already be in use - try the next one
                mPort = mPort + 1;
                Log.e(TAG, "Could not start server. Port already in use. Trying port " + mPort);
            }
            connectionIteration++;
        }
        return false;
    }


    /**
     * Releases the receiver and the server; mAppItems and mAppsListener are kept, so getApps can
     * still answer from the stored list.
     */
    public void unregisterAppsListener() {
        if (mPackageListener != null) {
            getContext().unregisterReceiver(mPackageListener);
            mPackageListener = null;
            mServer.stop();
        }
    }


    /**
     * With a non-null callback and a non-empty stored list, the callback runs at once on the
     * calling thread. Otherwise a background load runs, and the callback, if any, runs later from
     * onPostExecute. A null callback thus just reloads mAppItems.
     */
    public void getApps(OnAppControllerAppListCallback callback) {
        if (mAppItems == null || mAppItems.size() <= 0 || callback == null) {
            LoadAppListAsyncTask task = new LoadAppListAsyncTask(callback);
            task.execute();
        } else {
            callback.onAppListLoaded(mAppItems);
        }
    }


    public interface OnAppsListener {
        void onAppListChanged(List<AppItem> appItems);
    }


    public interface OnAppControllerAppListCallback {
        void onAppListLoaded(List<AppItem> appItems);
    }

    /**
     * Differs from RefreshAppListAsyncTask only in the callback it calls; both replace mAppItems
     * on the main thread after loadApps.
     */
    private class LoadAppListAsyncTask extends AsyncTask<Void, Void, List<AppItem>> {

        private OnAppControllerAppListCallback mCallback;

        public LoadAppListAsyncTask(OnAppControllerAppListCallback callback) {
            mCallback = callback;
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            List<AppItem> appItems = new ArrayList<>();
            if (!isCancelled()) {
                appItems = loadApps();
            }
            return appItems;
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            mAppItems = appItems;
            if (mCallback != null) {
                mCallback.onAppListLoaded(appItems);
            }
        }
    }

    private class RefreshAppListAsyncTask extends AsyncTask<Void, Void, List<AppItem>> {

        private OnAppsListener mCallback;

        public RefreshAppListAsyncTask(OnAppsListener callback) {
            mCallback = callback;
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            List<AppItem> appItems = new ArrayList<>();
            if (!isCancelled()) {
                appItems = loadApps();
            }
            return appItems;
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            mAppItems = appItems;
            if (mCallback != null) {
                mCallback.onAppListChanged(appItems);
            }
        }
    }

    /**
     * Runs on a background task and needs mPackageManager and mAppService, both set by
     * registerAppsListener. Each leanback launcher activity becomes an item whose id is its
     * package name, and AppService's items are appended. The whole list then goes through
     * synchronizeDatabase before it is returned.
     */
    private List<AppItem> loadApps() {
        mTimer = System.currentTimeMillis();


        List<AppItem> appItems = new ArrayList<>();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);

        for (ResolveInfo info : mPackageManager.queryIntentActivities(main, 0)) {

            AppItem appItem = new AppItem();

            appItem.setLabel(info.loadLabel(mPackageManager).toString());
            appItem.setAppId(info.activityInfo.packageName);
            appItem.setIconUrl(getAppIconUrl(appItem.getAppId()));
            appItem.setBannerUrl(getAppBannerUrl(appItem.getAppId()));
            appItem.setInfo(info);

            // An explicit launch intent for this exact activity; NEW_TASK lets it be started from
            // a context that is not an activity.
            Intent launchIntent = Intent.makeMainActivity(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appItem.setIntent(launchIntent);

            ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;

            // The item is "GAME" when the application has the FLAG_IS_GAME bit set, else "APP".
            if ((applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                appItem.setType("GAME");
            } else {
                appItem.setType("APP");
            }


            if ((applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME) != 0) {
                appItem.setType("GAME");
            } else if ((applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME) == 0) {
                appItem.setType("APP");
            }

            // Each activity found here is marked launchable.
            appItem.setLaunchable(true);
            appItems.add(appItem);
        }

        //building the application list
        appItems.addAll(mAppService.getAndroidTVAppItems(mPackageManager));

        // Runs before returning, so the returned items already carry open counts and last-opened
        // times from the database.
        synchronizeDatabase(appItems);

        Log.d(TAG, "Time to load apps: " + (System.currentTimeMillis() - mTimer));

        return appItems;
    }

    /**
     * Acts on the first item whose id equals the given id and returns false when none matches. A
     * normal item with a launch intent has its stats updated and saved, the list refreshed and the
     * activity started. A normal item with no intent returns false.
     */
    public boolean launchApp(String id) {
        if (mAppItems != null) {
            for (AppItem item : mAppItems) {
                // Lowercasing only the id is enough, because PLAY_STORE_DETAILS_URL is already all
                // lowercase; an id such as the store URL followed by a package name goes to the
                // store branch below.
                if (item.getAppId().equals(id) && !item.getAppId().toLowerCase().contains(PLAY_STORE_DETAILS_URL)) {
                    Intent intent = item.getIntent();

                    if (intent != null) {

                        item.setLastOpened(System.currentTimeMillis());
                        item.setNoOfTimesOpened(item.getNoOfTimesOpened() + 1);

                        // Writes the updated item through AppService before the refresh task below
                        // reloads the list, which reads its stats back from the database.
                        mAppService.insert(item);
                        new RefreshAppListAsyncTask(mAppsListener).execute();

                        getContext().startActivity(intent);


                        return true;
                    } else {
                        return false;
                    }
                } else if (item.getAppId().equals(id)) {
                    // The requested item is a store link, whose id is the app's store page.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(item.getAppId()));
                    i.setPackage("com.android.vending");//force to use the Google play store, otherwise android would ask to choose
                    getContext().startActivity(i);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts the system uninstall screen for the package of the item's launch intent component.
     * EXTRA_RETURN_RESULT and the APP_ID extra let the caller match the result in onActivityResult
     * by requestCode. Returns false when no item has this id.
     */
    public boolean deleteApp(Activity activity, int requestCode, String id) {
        if (mAppItems != null) {
            for (AppItem item : mAppItems) {
                if (item.getAppId().equals(id)) {

                    // uninstalling apps using implicit intent
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:" + item.getIntent().getComponent().getPackageName()));
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.putExtra("APP_ID", id);
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Matching relies on AppItem's equals through contains and indexOf. Example: database {A with
     * count 5, B} and current list {A, C}: B is deleted, C is inserted with count 0, and the fresh
     * A takes count 5 and A's last-opened time from the database.
     */
    private void synchronizeDatabase(List<AppItem> onlineApps) {
        synchronized (mAppSyncLock) {
            // First check if the app exists in the database, if so - keep data + refresh, else delete
            List<AppItem> localDB = mAppService.getAllAppItems();
            Log.d(TAG, "Starting to sync app data...");
            for (AppItem app : localDB) {
                if (!onlineApps.contains(app)) {
                    // Delete
                    Log.d(TAG, "Detected an unknown app in the DB - deleting it: " + app.getAppId());
                    mAppService.delete(app.getAppId());
                }
            }

            for (AppItem newApp : onlineApps) {
                if (!localDB.contains(newApp)) {
                    // Insert new!
                    newApp.setNoOfTimesOpened(0);
                    mAppService.insert(newApp);
                    Log.d(TAG, "Inserting new app item: " + newApp.getAppId());
                } else {
                    // Map some values from the local version
                    AppItem localApp = localDB.get(localDB.indexOf(newApp));
                    newApp.setNoOfTimesOpened(localApp.getNoOfTimesOpened());
                    newApp.setLastOpened(localApp.getLastOpened());
                    Log.d(TAG, "Setting app item values: " + newApp.getAppId());
                }
            }
        }
    }

    /**
     * Serves images by the "id" query parameter. Any path containing "/icon" matches, but only the
     * exact path "/banner" does; everything else gets a 404. It listens on localhost only.
     */
    private class WebServer extends NanoHTTPD {
        public WebServer() {
            super("localhost", mPort);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();

            if (uri.contains("/icon")) {
                Map<String, List<String>> map = session.getParameters();
                List<String> ids = map.get("id");
                return getAppIconResponse(ids.get(0));

            } else if (uri.equals("/banner")) {
                Map<String, List<String>> map = session.getParameters();
                List<String> ids = map.get("id");
                return getAppBannerResponse(ids.get(0));
            }

            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "404 Resource not found");
        }
    }


    /**
     * Only a BitmapDrawable with a bitmap is encoded; anything else gives null. The whole PNG is
     * compressed into memory first, then streamed. The quality argument is ignored for PNG, which
     * is lossless.
     */
    private NanoHTTPD.Response getChunkedResponse(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bitmapDrawable.getBitmap();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            if (bmp != null && bmp.compress(Bitmap.CompressFormat.PNG, 0, outStream)) {
                ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
                return NanoHTTPD.newChunkedResponse(NanoHTTPD.Response.Status.OK, "image/png", inStream);
            }
        }
        return null;
    }

    private NanoHTTPD.Response getAppIconResponse(String appId) {
        Drawable drawable;
        AppItem ai = getAppItem(appId);
        // As on the banner path, the icon is passed through getAppIcon.
        if (ai != null && ai.getInfo() != null) {
            ResolveInfo info = ai.getInfo();

            drawable = getAppIcon(info.loadIcon(mPackageManager));
            return getChunkedResponse(drawable);
        }
        return null;
    }

    /**
     * An adaptive icon is flattened by drawing its background and foreground layers onto one
     * bitmap at the layer drawable's intrinsic size. Any other drawable type is returned as it is.
     */
    public Drawable getAppIcon(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return drawable;
        } else if (drawable instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveIcon = (AdaptiveIconDrawable) drawable;
            Drawable background = adaptiveIcon.getBackground();
            Drawable foreground = adaptiveIcon.getForeground();

            Drawable[] drawables = new Drawable[2];
            drawables[0] = background;
            drawables[1] = foreground;

            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            int width = layerDrawable.getIntrinsicWidth();
            int height = layerDrawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            layerDrawable.draw(canvas);

            return new BitmapDrawable(getContext().getResources(), bitmap);
        }
        return drawable;
    }

    /**
     * Uses the activity's banner when it has one, and otherwise the flattened app icon, so TV rows
     * still get an image.
     */
    private NanoHTTPD.Response getAppBannerResponse(String appId) {
        Drawable drawable;
        AppItem ai = getAppItem(appId);
        if (ai != null && ai.getInfo() != null) {
            ActivityInfo info = ai.getInfo().activityInfo;
            drawable = info.loadBanner(mPackageManager);
            if (drawable == null) {
                drawable = getAppIcon(ai.getInfo().loadIcon(mPackageManager));
            }
            return getChunkedResponse(drawable);
        }
        return null;
    }


    public class PackageListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the package's name
            Uri packageUri = Uri.parse(intent.getDataString());

            invalidateListsForPackage(packageUri.getSchemeSpecificPart());
        }
    }

    /**
     * Linear search by id; returns null when no item matches.
     */
    private AppItem getAppItem(String appId) {
        for (AppItem appItem : mAppItems) {
            if (appId.equals(appItem.getAppId())) {
                return appItem;
            }
        }
        return null;
    }


    /**
     * Reloads the whole list and calls mAppsListener with the result.
     */
    private void invalidateListsForPackage(String packageName) {
        RefreshAppListAsyncTask task = new RefreshAppListAsyncTask(mAppsListener);
        task.execute();
    }


    public String getAppBannerUrl(String appId) {
        return DOMAIN + ":" + mPort + "/banner?id=" + appId;
    }

    public String getAppIconUrl(String appId) {
        return DOMAIN + ":" + mPort + "/icon?id=" + appId;
    }

}
