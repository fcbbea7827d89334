/*
 * Creates one SQLite database with five tables and serves the provider's query, insert, update and
 * delete calls on it. Each call takes its table name from the first URI path segment. It then
 * hands the projection, selection, arguments and values straight to SQLiteDatabase.
 */
package com.evlazo.android.fokusonlibrary.access.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * One SQLite database behind every CONTENT_URI of the library. The first path segment of a URI
 * names its table; values always travel as parameters.
 */
public class FokusOnContentProvider extends ContentProvider {

    private static final String TAG = FokusOnContentProvider.class.getSimpleName();
    private static final String DATABASE_NAME = "fokuson.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Created in onCreate. The database file itself is opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private DatabaseHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created. Its column names must match the
            // contract classes, so a rename has to change both.
            db.execSQL("CREATE TABLE setting (_id INTEGER PRIMARY KEY, portal_client_url TEXT, "
                    + "portal_client_sub_page TEXT, portal_client_url_modified INTEGER DEFAULT 0, "
                    + "settings_modified INTEGER DEFAULT 0, drm_cas_id TEXT, drm_cas_url TEXT, "
                    + "drm_cas_port INTEGER DEFAULT 0, rendering_method TEXT, video_decoder INTEGER DEFAULT 0, "
                    + "audio_decoder INTEGER DEFAULT 0, redirect_router_url TEXT, chromecast_id TEXT, "
                    + "native_ui_language TEXT, show_streaming_info INTEGER DEFAULT 0, mac_address TEXT, "
                    + "fokuson_version INTEGER DEFAULT 0)");
            // SettingService updates without a selection, so the one row exists from the start.
            db.execSQL("INSERT INTO setting (_id) VALUES (1)");
            // With AUTOINCREMENT, the ids of deleted events are never reused for new rows.
            db.execSQL("CREATE TABLE statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, data TEXT)");
            // key is the primary key, so inserting an existing key replaces its value through the
            // insert's conflict rule.
            db.execSQL("CREATE TABLE system_property (key TEXT PRIMARY KEY, value TEXT)");
            db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY, username TEXT, password TEXT, "
                    + "access_key TEXT, device_id INTEGER DEFAULT 0, show_fair_warning INTEGER DEFAULT 0)");
            // app_id is the key, so a second insert for the same app replaces its counters instead
            // of adding a row.
            db.execSQL("CREATE TABLE app (app_id TEXT PRIMARY KEY, no_of_times_opened INTEGER DEFAULT 0, "
                    + "last_opened INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String getTable(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null, so neither can be requested through this provider.
        return mDatabaseHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    /**
     * A row with the key of a stored row replaces it. Answers the URI ending in the new row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertWithOnConflict returns -1 when the insert fails, and that value is then appended
        // as the id.
        long id = mDatabaseHelper.getWritableDatabase().insertWithOnConflict(getTable(uri), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row of the table.
        return mDatabaseHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabaseHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
