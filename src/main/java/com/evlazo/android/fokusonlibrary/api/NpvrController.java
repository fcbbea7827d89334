/*
 * Keeps one shared list of NPVR recordings in memory. loadRecordings fetches them asynchronously
 * through the Volley queue and swaps in a new list when the response arrives. syncParentalLocks
 * then sets each recording's locked flag from the profile that UserController holds. Recording's
 * lock flag is transient, so Gson leaves it false on every parsed item, and syncParentalLocks must
 * run again after each successful load for locks to show.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlazo.android.fokusonlibrary.access.http.GsonRequest;
import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.access.model.HttpBaseRequest;
import com.evlazo.android.fokusonlibrary.model.Profile;
import com.evlazo.android.fokusonlibrary.model.Recording;
import com.evlazo.android.fokusonlibrary.service.SettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NPVR recordings kept in memory, loaded from the back end.
 */
public class NpvrController extends BaseController {

    private static final String TAG = NpvrController.class.getSimpleName();

    private static NpvrController sInstance;

    private List<Recording> mRecordings = new ArrayList<>();

    public static NpvrController getInstance(Context context) {
        // Runs before the null check, so each call hands its context to setContext, not only the
        // first call.
        setContext(context);
        if (sInstance == null) {
            sInstance = new NpvrController();
        }
        return sInstance;
    }

    public void loadRecordings(String playerVersion) {
        HttpBaseRequest request = new HttpBaseRequest();
        // The path begins with a slash and is appended directly to the stored portal client URL,
        // so the base must not end in a slash.
        request.setUrl(new SettingService(getContext()).getSetting().getPortalClientUrl() + "/auth/rs/recordings");
        Map<String, String> params = new HashMap<>();
        params.put("playerVersion", playerVersion);
        VolleyQueueSingleton.getInstance(getContext()).getRequestQueue().add(new GsonRequest<Recording[], HttpBaseRequest>(
                Request.Method.GET,
                request,
                Recording[].class,
                new GsonRequest.SuccessListener<Recording[], HttpBaseRequest>() {
                    @Override
                    public void onResponse(Recording[] recordings, HttpBaseRequest httpBaseRequest) {
                        // Replaces the list as a whole rather than merging into it, and wraps the
                        // fixed-size Arrays.asList view in an ArrayList so the held list can grow
                        // or shrink.
                        mRecordings = new ArrayList<>(Arrays.asList(recordings));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only a debug log is written; mRecordings keeps whatever the
                        // last successful load left in it.
                        Log.d(TAG, "Error: " + error.getMessage());
                    }
                },
                params,
                UserController.getInstance(getContext()).getActiveUser()));
    }

    /**
     * Marks the recordings of the channels that the active profile locks.
     */
    public void syncParentalLocks() {
        Profile profile = UserController.getInstance(getContext()).getActiveProfile();
        for (Recording recording : mRecordings) {
            // A null profile, as before the first profile load, clears every lock; with locked ids
            // [a], a recording on channel a is locked and one on channel b is not.
            recording.setLocked(profile != null && profile.getLockedChannelIds().contains(recording.getChannelId()));
        }
    }
}
