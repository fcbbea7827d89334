package com.evlazo.android.fokusonlibrary.service;

import android.content.Context;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractUser;
import com.evlazo.android.fokusonlibrary.model.User;

/**
 * Reads the users table of the content provider; its stored row is the active user.
 */
public class UserService extends BaseService {

    private Context mContext;

    public UserService(Context context) {
        mContext = context;
    }

    /**
     * The stored user, or null when none is stored.
     */
    public User getActiveUser() {
        Cursor cursor = mContext.getContentResolver().query(ContentProviderContractUser.CONTENT_URI,
                ContentProviderContractUser.PROJECTION, null, null, null);
        User user = null;
        if (cursor.moveToFirst()) {
            user = new User();
            user.setUsername(cursor.getString(0));
            user.setPassword(cursor.getString(1));
            user.setAccessKey(cursor.getString(2));
            user.setDeviceId(cursor.getLong(3));
            user.setShowFairWarning(cursor.getInt(4) != 0);
        }
        cursor.close();
        return user;
    }
}
