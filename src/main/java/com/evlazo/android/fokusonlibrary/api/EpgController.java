/*
 * Keeps one process-wide store of channels, program lists per channel and favourite lists. The
 * store is filled by GET requests, built from the portal URL in the settings and queued on the
 * shared Volley queue. Response callbacks replace the stored data and then tell the registered
 * listeners the NetworkStatus: once per channel-list load, and once per channel for programs.
 * Channels must be loaded first: updateNowNextPrograms, removeProgramsPassedEndtime and
 * syncParentalLocks all iterate mChannels, and do nothing while it is empty.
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
import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.android.fokusonlibrary.model.Profile;
import com.evlazo.android.fokusonlibrary.model.Program;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The EPG kept in memory: the channels, their now/next programs and the favourite lists, loaded
 * from the back end.
 */
public class EpgController extends BaseController {

    private static final String TAG = EpgController.class.getSimpleName();

    /**
     * Created on the first getInstance call; later calls only replace the shared context.
     */
    private static EpgController sInstance;

    private List<Channel> mChannels = new ArrayList<>();
    /**
     * Keyed by channel id. A channel with no entry has had no successful program load since the
     * last invalidate.
     */
    private Map<String, List<Program>> mProgramCache = new HashMap<>();
    /**
     * Kept as raw JSON and replaced only on success, so a failed load keeps the previous lists.
     */
    private JsonArray mFavoriteLists = new JsonArray();
    /**
     * Listeners are not deduplicated, so a listener registered twice gets two calls per event.
     */
    private List<OnEpgLoaderListener> mEpgLoaderListeners = new ArrayList<>();
    /**
     * Wall-clock milliseconds of the last updateParentalControlHeartbeatTimestamp call; 0 until
     * then.
     */
    private long mParentalControlHeartbeatTimestamp = 0;

    public interface OnEpgLoaderListener {
        void onEpgChannelsLoaded(NetworkStatus networkStatus);

        void onEpgChannelProgramsLoaded(NetworkStatus networkStatus, Channel channel);
    }

    /**
     * Each call replaces the context stored in BaseController with the one given here.
     */
    public static EpgController getInstance(Context context) {
        setContext(context);
        if (sInstance == null) {
            sInstance = new EpgController();
        }
        return sInstance;
    }

    public void registerEpgLoaderListener(OnEpgLoaderListener onEpgLoaderListener) {
        mEpgLoaderListeners.add(onEpgLoaderListener);
    }

    public void unRegisterEpgLoaderListener(OnEpgLoaderListener onEpgLoaderListener) {
        mEpgLoaderListeners.remove(onEpgLoaderListener);
    }

    /**
     * Requests the channel list and keeps it. Without forceReload, channels already kept are
     * answered at once. Every registered listener is told the outcome.
     */
    public void loadChannels(String playerVersion, boolean forceReload) {
        // Kept channels are reported synchronously, before this method returns. A network load
        // reports later, from its response callback.
        if (!forceReload && !mChannels.isEmpty()) {
            notifyChannelsLoaded(NetworkStatus.SUCCESS);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("playerVersion", playerVersion);
        request("/auth/rs/channels", Channel[].class, params, new GsonRequest.SuccessListener<Channel[], HttpBaseRequest>() {
            @Override
            public void onResponse(Channel[] channels, HttpBaseRequest httpBaseRequest) {
                // The list is replaced whole, so channels absent from the response disappear.
                // Programs cached under their ids stay until invalidateProgramCache.
                mChannels = new ArrayList<>(Arrays.asList(channels));
                notifyChannelsLoaded(NetworkStatus.SUCCESS);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
                // Every Volley error is reported as NETWORK_ERROR, whatever its kind.
                notifyChannelsLoaded(NetworkStatus.NETWORK_ERROR);
            }
        });
    }

    public void loadFavoriteLists(String playerVersion) {
        Map<String, String> params = new HashMap<>();
        params.put("playerVersion", playerVersion);
        request("/auth/rs/favouritelists", JsonArray.class, params, new GsonRequest.SuccessListener<JsonArray, HttpBaseRequest>() {
            @Override
            public void onResponse(JsonArray favoriteLists, HttpBaseRequest httpBaseRequest) {
                mFavoriteLists = favoriteLists;
            }
        }, createLogErrorListener());
    }

    public void invalidateProgramCache() {
        // Clears only the programs; the channels and their lock flags stay.
        mProgramCache.clear();
    }

    /**
     * Requests the now/next programs of each kept channel into the program cache and tells the
     * listeners per channel.
     */
    public void updateNowNextPrograms() {
        // One request per channel, all queued at once. Responses may complete in any order, and
        // listeners get one call per channel as each completes.
        for (final Channel channel : mChannels) {
            // No query parameters are sent here, unlike the channel and favourite list calls.
            request("/auth/rs/channels/" + channel.getId() + "/nownext", Program[].class, null,
                    new GsonRequest.SuccessListener<Program[], HttpBaseRequest>() {
                        @Override
                        public void onResponse(Program[] programs, HttpBaseRequest httpBaseRequest) {
                            // Each success stores a new ArrayList rather than the fixed-size
                            // Arrays.asList view, because removeProgramsPassedEndtime removes
                            // through its iterator.
                            mProgramCache.put(channel.getId(), new ArrayList<>(Arrays.asList(programs)));
                            notifyChannelProgramsLoaded(NetworkStatus.SUCCESS, channel);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            notifyChannelProgramsLoaded(NetworkStatus.NETWORK_ERROR, channel);
                        }
                    });
        }
    }

    /**
     * Drops the cached programs whose end has passed; with notifyListeners, each channel that
     * lost programs is reported to the listeners.
     */
    public void removeProgramsPassedEndtime(boolean notifyListeners) {
        // Only programs whose end time is strictly before now are dropped. At now = 1000, programs
        // ending at 900 and 1000 leave only the one ending at 1000.
        long now = System.currentTimeMillis();
        for (Channel channel : mChannels) {
            List<Program> programs = mProgramCache.get(channel.getId());
            if (programs == null) {
                continue;
            }
            boolean removed = false;
            for (Iterator<Program> iterator = programs.iterator(); iterator.hasNext(); ) {
                if (iterator.next().getEndTime() < now) {
                    iterator.remove();
                    removed = true;
                }
            }
            if (removed && notifyListeners) {
                notifyChannelProgramsLoaded(NetworkStatus.SUCCESS, channel);
            }
        }
    }

    /**
     * Marks each kept channel locked or not by the active profile.
     */
    public void syncParentalLocks() {
        Profile profile = UserController.getInstance(getContext()).getActiveProfile();
        for (Channel channel : mChannels) {
            // A null profile leaves every channel unlocked.
            channel.setLocked(profile != null && profile.getLockedChannelIds().contains(channel.getId()));
        }
    }

    public void updateParentalControlHeartbeatTimestamp() {
        mParentalControlHeartbeatTimestamp = System.currentTimeMillis();
    }

    private void notifyChannelsLoaded(NetworkStatus networkStatus) {
        // A copy, since a listener may unregister itself inside the callback.
        for (OnEpgLoaderListener listener : new ArrayList<>(mEpgLoaderListeners)) {
            listener.onEpgChannelsLoaded(networkStatus);
        }
    }

    private void notifyChannelProgramsLoaded(NetworkStatus networkStatus, Channel channel) {
        for (OnEpgLoaderListener listener : new ArrayList<>(mEpgLoaderListeners)) {
            listener.onEpgChannelProgramsLoaded(networkStatus, channel);
        }
    }

    /**
     * The portal URL and the active user are read each time a request is queued, so a change to
     * the settings applies from the next request. params may be null.
     */
    private <T> void request(String path, Class<T> responseClass, Map<String, String> params,
                             GsonRequest.SuccessListener<T, HttpBaseRequest> listener, Response.ErrorListener errorListener) {
        HttpBaseRequest request = new HttpBaseRequest();
        request.setUrl(new SettingService(getContext()).getSetting().getPortalClientUrl() + path);
        VolleyQueueSingleton.getInstance(getContext()).getRequestQueue().add(new GsonRequest<T, HttpBaseRequest>(
                Request.Method.GET, request, responseClass, listener, errorListener, params,
                UserController.getInstance(getContext()).getActiveUser()));
    }

    /**
     * Used for calls whose failure needs no listener notification; the error is only logged.
     */
    private Response.ErrorListener createLogErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
            }
        };
    }
}
