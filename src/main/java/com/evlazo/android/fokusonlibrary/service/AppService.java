/*
 * Keeps per-app open counts and last-opened times in the content provider's apps table, and builds
 * launchable AppItems for installed apps that only have a phone launcher. insert and delete
 * address a row by its app id, and getAllAppItems reads every row back by column position.
 * getAndroidTVAppItems makes two package manager queries. It first gathers the leanback launcher
 * packages so the CATEGORY_LAUNCHER pass can skip them, then turns each remaining activity into an
 * item with its label, AppsController's icon and banner URLs, an explicit launch intent and a GAME
 * or APP type.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractApp;
import com.evlazo.android.fokusonlibrary.api.AppsController;
import com.evlazo.android.fokusonlibrary.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps table of the content provider (open count and last opened per app id) and the
 * installed apps that only have a phone launcher.
 */
public class AppService extends BaseService {

    private Context mContext;

    public AppService(Context context) {
        mContext = context;
    }

    /**
     * A stored row of the same app id is replaced.
     */
    public void insert(AppItem appItem) {
        ContentValues values = new ContentValues();
        values.put(ContentProviderContractApp.APP_ID, appItem.getAppId());
        values.put(ContentProviderContractApp.NO_OF_TIMES_OPENED, appItem.getNoOfTimesOpened());
        values.put(ContentProviderContractApp.LAST_OPENED, appItem.getLastOpened());
        mContext.getContentResolver().insert(ContentProviderContractApp.CONTENT_URI, values);
    }

    /**
     * The app id is bound as a selection argument, so only rows whose id matches it exactly are
     * deleted; an unknown id deletes nothing.
     */
    public void delete(String appId) {
        mContext.getContentResolver().delete(ContentProviderContractApp.CONTENT_URI,
                ContentProviderContractApp.APP_ID + "=?", new String[]{appId});
    }

    public List<AppItem> getAllAppItems() {
        List<AppItem> appItems = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(ContentProviderContractApp.CONTENT_URI,
                ContentProviderContractApp.PROJECTION, null, null, null);
        // Columns are read by position, so indexes 0, 1 and 2 rely on PROJECTION listing app id,
        // open count and last opened in that order.
        while (cursor.moveToNext()) {
            AppItem appItem = new AppItem();
            appItem.setAppId(cursor.getString(0));
            appItem.setNoOfTimesOpened(cursor.getInt(1));
            appItem.setLastOpened(cursor.getLong(2));
            appItems.add(appItem);
        }
        cursor.close();
        return appItems;
    }

    /**
     * The installed apps that have a launcher (CATEGORY_LAUNCHER) activity and no leanback one,
     * built as AppsController builds its leanback items.
     */
    public List<AppItem> getAndroidTVAppItems(PackageManager packageManager) {
        List<String> leanbackPackages = new ArrayList<>();
        Intent leanback = new Intent(Intent.ACTION_MAIN);
        leanback.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        // Only package names are kept, so a package with any leanback activity is skipped in full
        // later, even if it also has a phone launcher activity.
        for (ResolveInfo info : packageManager.queryIntentActivities(leanback, 0)) {
            leanbackPackages.add(info.activityInfo.packageName);
        }

        AppsController appsController = AppsController.getInstance(mContext);
        List<AppItem> appItems = new ArrayList<>();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        // One item is built per resolved activity, so a package with two launcher activities
        // yields two items with the same app id.
        for (ResolveInfo info : packageManager.queryIntentActivities(main, 0)) {
            String packageName = info.activityInfo.packageName;
            if (leanbackPackages.contains(packageName)) {
                continue;
            }
            AppItem appItem = new AppItem();
            appItem.setLabel(info.loadLabel(packageManager).toString());
            appItem.setAppId(packageName);
            appItem.setIconUrl(appsController.getAppIconUrl(packageName));
            appItem.setBannerUrl(appsController.getAppBannerUrl(packageName));
            appItem.setInfo(info);
            // The explicit component starts exactly this activity, and FLAG_ACTIVITY_NEW_TASK lets
            // the intent be started from a context that is not an activity.
            Intent launchIntent = Intent.makeMainActivity(new ComponentName(packageName, info.activityInfo.name));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appItem.setIntent(launchIntent);
            ApplicationInfo applicationInfo = info.activityInfo.applicationInfo;
            // Bitwise test of the manifest flags: when FLAG_IS_GAME is among them the type is
            // GAME, otherwise it is APP.
            appItem.setType((applicationInfo.flags & ApplicationInfo.FLAG_IS_GAME) != 0 ? "GAME" : "APP");
            appItem.setLaunchable(true);
            appItems.add(appItem);
        }
        return appItems;
    }
}
