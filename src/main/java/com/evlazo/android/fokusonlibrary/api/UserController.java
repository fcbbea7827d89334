/*
 * Holds the active profile and two single-slot listeners for the user's session. The active user
 * is read back from UserService on each call, while loadActiveProfile fetches the profile over
 * HTTP, stores it here and then tells the profile listener. NpvrController reads the stored
 * profile through getActiveProfile to lock recordings. The request completes asynchronously, so
 * callers that need the profile register the listener before calling loadActiveProfile.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlazo.android.fokusonlibrary.access.http.GsonRequest;
import com.evlazo.android.fokusonlibrary.access.http.NetworkStatus;
import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.access.model.HttpBaseRequest;
import com.evlazo.android.fokusonlibrary.model.Profile;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.android.fokusonlibrary.service.UserService;

/**
 * The active user (the stored row of the users table) and its profile, kept in memory.
 */
public class UserController extends BaseController {

    private static final String TAG = UserController.class.getSimpleName();

    private static UserController sInstance;

    /**
     * Only one login listener is held; registering another replaces the first.
     */
    private OnUserLoginListener mOnUserLoginListener;
    private OnUserProfileListener mOnUserProfileListener;
    /**
     * Null until the first successful profile response; a failed request leaves it unchanged.
     */
    private Profile mActiveProfile;

    public interface OnUserLoginListener {
        void onUserLogin(NetworkStatus status, User user);
    }

    public interface OnUserProfileListener {
        void onUserActiveProfileLoaded();
    }

    public static UserController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new UserController();
        }
        return sInstance;
    }

    public User getActiveUser() {
        // Builds a new UserService on each call, so the user is read through the service rather
        // than cached here.
        return new UserService(getContext()).getActiveUser();
    }

    /**
     * The last profile loaded, or null before the first load.
     */
    public Profile getActiveProfile() {
        return mActiveProfile;
    }

    public void registerUserLoginListener(OnUserLoginListener onUserLoginListener) {
        mOnUserLoginListener = onUserLoginListener;
    }

    public void unRegisterUserLoginListener() {
        mOnUserLoginListener = null;
    }

    public void registerOnUserProfileListener(OnUserProfileListener onUserProfileListener) {
        mOnUserProfileListener = onUserProfileListener;
    }

    public void unRegisterOnUserProfileListener() {
        mOnUserProfileListener = null;
    }

    /**
     * Requests the active user's profile, keeps it and then tells the profile listener.
     */
    public void loadActiveProfile() {
        HttpBaseRequest request = new HttpBaseRequest();
        // The path begins with a slash and is appended directly to the stored portal client URL.
        request.setUrl(new SettingService(getContext()).getSetting().getPortalClientUrl() + "/auth/rs/user/profile");
        VolleyQueueSingleton.getInstance(getContext()).getRequestQueue().add(new GsonRequest<Profile, HttpBaseRequest>(
                Request.Method.GET,
                request,
                Profile.class,
                new GsonRequest.SuccessListener<Profile, HttpBaseRequest>() {
                    @Override
                    public void onResponse(Profile profile, HttpBaseRequest httpBaseRequest) {
                        // Stored before the listener runs, so the listener can read the new
                        // profile through getActiveProfile.
                        mActiveProfile = profile;
                        if (mOnUserProfileListener != null) {
                            mOnUserProfileListener.onUserActiveProfileLoaded();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the listener isn't called and the previous
                        // profile stays in place.
                        Log.d(TAG, "Error: " + error.getMessage());
                    }
                },
                null,
                getActiveUser()));
    }
}
