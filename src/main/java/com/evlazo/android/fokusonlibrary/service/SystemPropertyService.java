/*
 * Stores typed properties as text rows of key and value in the content provider's system property
 * table and reads them back. Each typed insert turns its value into text with String.valueOf. Each
 * typed get reads the text through the String get and parses it, falling back to the default only
 * when no row matches.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractSystemProperty;

/**
 * Typed system properties in the content provider, stored as text under their key. A key never
 * stored answers the given default.
 */
public class SystemPropertyService extends BaseService {

    private Context mContext;

    public SystemPropertyService(Context context) {
        mContext = context;
    }

    public void insert(String key, boolean value) {
        insert(key, String.valueOf(value));
    }

    public void insert(String key, long value) {
        insert(key, String.valueOf(value));
    }

    public void insert(String key, int value) {
        insert(key, String.valueOf(value));
    }

    public void insert(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(ContentProviderContractSystemProperty.KEY, key);
        values.put(ContentProviderContractSystemProperty.VALUE, value);
        mContext.getContentResolver().insert(ContentProviderContractSystemProperty.CONTENT_URI, values);
    }

    public boolean get(String key, boolean defaultValue) {
        // The cast picks the String overload, whose null default marks a missing key.
        String value = get(key, (String) null);
        // parseBoolean gives true only for "true" in any letter case; any other stored text gives
        // false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public long get(String key, long defaultValue) {
        String value = get(key, (String) null);
        // Text that is not a long, such as a value saved through the String insert, throws
        // NumberFormatException.
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public int get(String key, int defaultValue) {
        String value = get(key, (String) null);
        // A value saved as a long above the int range, for example 5000000000, throws
        // NumberFormatException here.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public String get(String key, String defaultValue) {
        Cursor cursor = mContext.getContentResolver().query(ContentProviderContractSystemProperty.CONTENT_URI,
                new String[]{ContentProviderContractSystemProperty.VALUE},
                ContentProviderContractSystemProperty.KEY + "=?", new String[]{key}, null);
        String value = defaultValue;
        // When a key has several rows, only the first matching row is read.
        if (cursor.moveToFirst()) {
            value = cursor.getString(0);
        }
        cursor.close();
        return value;
    }
}
