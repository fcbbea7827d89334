/*
 * Singleton controller that tracks device connectivity, runs a one-minute update loop for guide,
 * recording and parental-lock data, polls a heartbeat endpoint and reacts to server events, and
 * checks service status whenever the network changes. Connectivity broadcasts feed two receivers:
 * one keeps the online state and connection type and reports changes to the network listener, the
 * other starts service-status requests whose results go to the status listener. The heartbeat
 * needs its interval first: startHeartBeat fetches it, and the interval success listener stores it
 * and starts the loop. Each loop stores the wall-clock time of its next run, so a stop followed by
 * a start waits only the time that is left. The remaining methods wrap settings and
 * application-service storage.
 */
package com.evlazo.android.fokusonlibrary.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlazo.android.fokusonlibrary.access.http.CustomErrorListener;
import com.evlazo.android.fokusonlibrary.access.http.GsonRequest;
import com.evlazo.android.fokusonlibrary.access.http.NetworkStatus;
import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.access.model.HttpHeartBeatIntervalRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpHeartBeatIntervalResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpHeartBeatRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpHeartBeatResponse;
import com.evlazo.android.fokusonlibrary.access.model.HttpServiceStatusRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpServiceStatusResponse;
import com.evlazo.android.fokusonlibrary.model.ApplicationServiceAccess;
import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.android.fokusonlibrary.model.ConnectionType;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.UpdateServiceConfiguration;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.ApplicationService;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.android.fokusonlibrary.service.UserService;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;

import java.util.HashMap;
import java.util.Map;

public class ApplicationController extends BaseController {
    private static final String TAG = ApplicationController.class.getSimpleName();
    /**
     * Delay in milliseconds between re-checks made by the offline polling runnable, so while
     * offline the network state is re-read every two seconds.
     */
    private static final long NETWORK_CHECK_PERIOD = 2000L;
    /**
     * Longer than the 60000 ms update tick, so a loop that keeps running never crosses it. A gap
     * such as a stop followed by a later restart does cross it and clears the program cache.
     */
    private static final long INVALIDATE_CACHE_DELAY = 110000;
    public static final String KEY_SYSTEM_PROPERTIES = "KEY_SYSTEM_PROPERTIES";


    /**
     * Shared instance and services, created together on the first getInstance call and reused
     * afterwards.
     */
    private static ApplicationController sInstance = null;
    private static ApplicationService sApplicationService = null;
    private static UserService sUserService = null;

    private ConnectionType mCurrentConnectionType;
    /**
     * -1 means the interval has not been fetched yet; startHeartBeat uses this to decide whether
     * to request it before starting the loop.
     */
    private long mHeartbeatInterval = -1;
    /**
     * Wall-clock time when the next heartbeat is due; it survives stopHeartBeat so a restart waits
     * only the remaining time.
     */
    private long mHeartbeatTimestampWithInterval = 0;
    /**
     * Wall-clock time when the next update tick is due; kept across stopUpdateService for the same
     * resume behaviour as the heartbeat.
     */
    private long mUpdateTimestampWithInterval = 0;
    /**
     * Time of the last service-status result or listener removal; the status receiver skips checks
     * on an unchanged network type for 30000 ms after it. It starts at 0, so the first check is
     * never skipped.
     */
    private long mServiceCheckTimestamp = 0;
    /**
     * Network type used for the last service-status check; a different type bypasses the 30-second
     * throttle.
     */
    private int mServiceStatusPreviousNetworkType;
    /**
     * Read from settings each time a status listener is registered, so a changed setting takes
     * effect on the next registration.
     */
    private boolean mFairWarningEnabled = true;
    /**
     * Starts true and stays true until a status response arrives whose status is not "ok".
     */
    private boolean mOkkoAccessGranted = true;
    private ConnectivityManager mConnectivityManager;

    private OnApplicationServiceStatusListener mOnApplicationServiceStatusListener;
    private OnApplicationServiceCacheListener mOnApplicationServiceCacheListener;
    private OnApplicationNetworkListener mOnApplicationNetworkListener;

    private Handler mUpdateHandler;
    private Runnable mUpdateRunnable;

    /**
     * Time of the last update tick. Its initial 0 makes the very first tick always invalidate the
     * program cache, because 0 + 110000 is earlier than the current time.
     */
    private long mLastRun = 0;

    private Handler mHeartBeatHandler;
    private Runnable mHeartBeatRunnable;

    private Handler mNetworkOfflineHandler;
    private Runnable mNetworkOfflineRunnable;

    /**
     * Last reported online state; updateNetworkState compares against it so the listener hears
     * only real changes.
     */
    private boolean mCurrentOnline = false;

    private String mPlayerVersion;


	/**
	 * Every connectivity broadcast re-reads the network state, which notifies the network listener
	 * only when something changed.
	 */
	private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            updateNetworkState();
        }
    };

    /**
     * Starts a service-status request only while a status listener is set and the device is
     * connected. The request also needs a change of network type since the last check, or more
     * than 30000 ms since it. For example, a switch from Wi-Fi to mobile triggers a check at once,
     * while repeated Wi-Fi broadcasts within 30 s are ignored.
     */
    private BroadcastReceiver mServiceStatusNetworkStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (mOnApplicationServiceStatusListener != null) {
                boolean online = false;
                NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					online = true;
				}

                if (online) {
                    int type = networkInfo.getType();
                    if (mServiceStatusPreviousNetworkType != type || mServiceCheckTimestamp + 30000 < System.currentTimeMillis()) {
                        // The type is recorded before the filter below, so a type that is not on
                        // the list still counts as the previous type.
                        mServiceStatusPreviousNetworkType = type;
                        // Only these transport types lead to a request; any other type, such as
                        // TYPE_MOBILE_MMS, is recorded but not checked.
                        if (type == ConnectivityManager.TYPE_MOBILE
                                || type == ConnectivityManager.TYPE_WIFI
                                || type == ConnectivityManager.TYPE_WIMAX
                                || type == ConnectivityManager.TYPE_ETHERNET
                                || type == ConnectivityManager.TYPE_BLUETOOTH
                                || type == ConnectivityManager.TYPE_MOBILE_DUN
                                || type == ConnectivityManager.TYPE_VPN
                        ) {
                            loadServiceStatus(type);
                        }
                    }
                }
            }
        }
    };

    public interface OnApplicationNetworkListener {
        void onApplicationServiceNetworkChange(boolean online, ConnectionType type);
    }

    public interface OnApplicationServiceStatusListener {
        void onApplicationServiceAccessChanged(ApplicationServiceAccess applicationServiceAccess);
    }

    public interface OnApplicationServiceCacheListener {
        void onApplicationServiceProgramCacheInvalidated();
    }

    public static ApplicationController getInstance(Context context) {
        // The shared context is replaced on every call, even when the instance already exists; the
        // services keep the context they were built with on the first call.
        BaseController.setContext(context);
        
        if (sInstance == null) {
            sInstance = new ApplicationController();
            sApplicationService = new ApplicationService(getContext());
            sUserService = new UserService(getContext());
            sInstance.mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        return sInstance;
    }

    /**
     * The receiver is registered exactly while the listener field is non-null, so that field
     * serves as the registration flag. Unregistering first on re-registration avoids a double
     * registration, and the guard keeps unregisterReceiver from being called for a receiver that
     * was never registered, which throws IllegalArgumentException.
     */
    public void registerOnApplicationServiceStatusListener(OnApplicationServiceStatusListener onApplicationServiceStatusListener) {
        mFairWarningEnabled = new SettingService(getContext()).getSetting().isShowFairWarningEnabledInApp();
        if (mOnApplicationServiceStatusListener != null) {
            getContext().unregisterReceiver(mServiceStatusNetworkStateReceiver);
        }

        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getContext().registerReceiver(mServiceStatusNetworkStateReceiver, theFilter);
        mOnApplicationServiceStatusListener = onApplicationServiceStatusListener;

        mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void unRegisterOnApplicationServiceStatusListener() {
        if (mOnApplicationServiceStatusListener != null) {
            getContext().unregisterReceiver(mServiceStatusNetworkStateReceiver);
            mOnApplicationServiceStatusListener = null;
        }
        // Stamping the time here means a re-registration on the same network type within 30 s does
        // not trigger another status check.
        mServiceCheckTimestamp = System.currentTimeMillis();
    }

    public void registerOnApplicationServiceCacheListener(OnApplicationServiceCacheListener onApplicationServiceCacheListener) {
        mOnApplicationServiceCacheListener = onApplicationServiceCacheListener;
    }

    public void unRegisterOnApplicationServiceCacheListener() {
        mOnApplicationServiceCacheListener = null;
    }

    /**
     * Registers the connectivity receiver and prepares the offline polling runnable, but does not
     * start polling; isOnline posts the runnable when it finds the device offline.
     */
    public void registerOnApplicationNetworkListener(OnApplicationNetworkListener onApplicationNetworkListener) {
        if (mOnApplicationNetworkListener != null) {
            getContext().unregisterReceiver(mNetworkStateReceiver);
        }

        if (mNetworkOfflineHandler == null) {
            mNetworkOfflineHandler = new Handler();
        }

        // Drops any poll that is already pending before the runnable is reused or created, so at
        // most one poll chain exists.
        mNetworkOfflineHandler.removeCallbacks(mNetworkOfflineRunnable);
        if (mNetworkOfflineRunnable == null) {
            mNetworkOfflineRunnable = new Runnable() {
                public void run() {
                    updateNetworkState();
                    // The runnable reschedules itself every NETWORK_CHECK_PERIOD;
                    // updateNetworkState removes it once the device is online, which ends the
                    // chain.
                    mNetworkOfflineHandler.postDelayed(mNetworkOfflineRunnable, NETWORK_CHECK_PERIOD);
                }};
        }

        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        getContext().registerReceiver(mNetworkStateReceiver, theFilter);
        mOnApplicationNetworkListener = onApplicationNetworkListener;

        mConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Removing the listener also stops any pending offline poll, so no further network callbacks
     * are made.
     */
    public void unRegisterOnApplicationNetworkListener() {
        if (mOnApplicationNetworkListener != null) {
            getContext().unregisterReceiver(mNetworkStateReceiver);
            mOnApplicationNetworkListener = null;
        }
        if (mNetworkOfflineHandler != null) {
            mNetworkOfflineHandler.removeCallbacks(mNetworkOfflineRunnable);
        }
    }

    @Deprecated
    public String getDeviceMacAddress() {
        // Each call logs at error level to flag the deprecated use, then delegates to the
        // application service.
        Log.e(TAG, "The app uses the deprecated method getDeviceMacAddress that will be removed soon!");
        return sApplicationService.getDeviceMacAddress();
    }

    public void startUpdateService() {
        // Starts the loop with a default UpdateServiceConfiguration, whose flags decide the
        // optional steps in each tick.
        startUpdateService(new UpdateServiceConfiguration());
    }

    /**
     * Each call removes any pending tick and builds a new runnable that captures this
     * configuration, so only one loop is live at a time. The first tick waits only for the time
     * left; for example, a stop 20 s after a tick followed by an immediate restart waits about 40
     * s. A longer stop runs the tick at once.
     */
    private void startUpdateService(final UpdateServiceConfiguration updateServiceConfiguration) {
        if (mUpdateHandler == null) {
            mUpdateHandler = new Handler();
        }

        mUpdateHandler.removeCallbacks(mUpdateRunnable);

            mUpdateRunnable = new Runnable() {
                public void run() {
                    Log.d(TAG, "Update service " + 60000);
                    final EpgController epgController = EpgController.getInstance(getContext());

                    // A gap of more than 110 s since the last tick, which covers the first run and
                    // a resume after a long stop, invalidates the program cache. The cache
                    // listener is notified before the data is refreshed.
                    if (mLastRun + INVALIDATE_CACHE_DELAY < System.currentTimeMillis()) {
                        // The service has not run recently, so the program cache is invalidated
                        epgController.invalidateProgramCache();
                        if (mOnApplicationServiceCacheListener != null) {
                            mOnApplicationServiceCacheListener.onApplicationServiceProgramCacheInvalidated();
                        }
                    }
                    mLastRun = System.currentTimeMillis();


                    final NpvrController npvrController = NpvrController.getInstance(getContext());
                    // Removing expired programs and updating now/next are optional per
                    // configuration; syncing parental locks and the heartbeat timestamp happen on
                    // every tick.
                    if (updateServiceConfiguration.isRemoveProgramsPassedEndtime()) {
                        epgController.removeProgramsPassedEndtime(false);
                    }
                    if (updateServiceConfiguration.isUpdateChannelNowNext()) {
                        epgController.updateNowNextPrograms();
                    }
                    epgController.syncParentalLocks();
                    npvrController.syncParentalLocks();

                    epgController.updateParentalControlHeartbeatTimestamp();
                    // The due time is stored before the next tick is posted, so a later
                    // startUpdateService can resume the same schedule.
                    mUpdateTimestampWithInterval = System.currentTimeMillis() + 60000;
                    mUpdateHandler.postDelayed(mUpdateRunnable, 60000);
                }
            };

        long timeLeft = mUpdateTimestampWithInterval - System.currentTimeMillis();
        if (timeLeft > 0) {
            mUpdateHandler.postDelayed(mUpdateRunnable, timeLeft);
        } else {
            mUpdateHandler.post(mUpdateRunnable);
        }
    }

    /**
     * Only the pending tick is removed; mLastRun and the due timestamp stay, so a restart can
     * resume or invalidate the cache as needed.
     */
    public void stopUpdateService() {
        if (mUpdateHandler != null) {
            mUpdateHandler.removeCallbacks(mUpdateRunnable);
        }


    }

    /**
     * Sends a GET for the service status and stores the network type on the request object. The
     * callbacks therefore judge the type that was active when the check began, not the current
     * one. Headers are null, and the active user goes to GsonRequest.
     */
    private void loadServiceStatus(int networkType) {
        HttpServiceStatusRequest request = new HttpServiceStatusRequest();
        request.setNetworkInfoType(networkType);
        request.setUrl(new SettingService(getContext()).getSetting().getPortalClientUrl() + "/auth/rs/customer/serviceStatus");
        final Map<String, String> headers = null;
        RequestQueue requestQueue = VolleyQueueSingleton.getInstance(getContext()).getRequestQueue();
        requestQueue.add(new GsonRequest<HttpServiceStatusResponse, HttpServiceStatusRequest>(
                Request.Method.GET,
                request,
                HttpServiceStatusResponse.class,
                createServiceStatusSuccessListener(),
                createServiceStatusErrorListener(request),
                headers,
                sUserService.getActiveUser()));
    }

    /**
     * Does nothing if the status listener was removed while the request was in flight. Otherwise
     * it compares the status with "ok", ignoring case. Anything else reports OKKO_WARNING. An ok
     * status reports MOBILE_NETWORK_WARNING only on a mobile network with the fair-warning setting
     * and the user's flag both on. In every other case no callback is made.
     */
    private GsonRequest.SuccessListener<HttpServiceStatusResponse, HttpServiceStatusRequest> createServiceStatusSuccessListener() {
        return new GsonRequest.SuccessListener<HttpServiceStatusResponse, HttpServiceStatusRequest>() {
            @Override
            public void onResponse(HttpServiceStatusResponse response, HttpServiceStatusRequest httpServiceStatusRequest) {
                if (mOnApplicationServiceStatusListener != null) {
                    User user = sUserService.getActiveUser();
                    mServiceCheckTimestamp = System.currentTimeMillis();
                    mOkkoAccessGranted = response.getStatus().equalsIgnoreCase("ok");
                    if (!mOkkoAccessGranted) {
                        mOnApplicationServiceStatusListener.onApplicationServiceAccessChanged(ApplicationServiceAccess.OKKO_WARNING);
                    } else if (mFairWarningEnabled && httpServiceStatusRequest.getNetworkInfoType() == ConnectivityManager.TYPE_MOBILE
                            && user != null && user.isShowFairWarning()) {
                        mOnApplicationServiceStatusListener.onApplicationServiceAccessChanged(ApplicationServiceAccess.MOBILE_NETWORK_WARNING);
                    }
                }
            }
        };
    }

    /**
     * An error leaves mOkkoAccessGranted unchanged and never reports OKKO_WARNING, but it still
     * stamps the check time and can raise the mobile-network warning under the same conditions as
     * a success.
     */
    private CustomErrorListener<HttpServiceStatusRequest> createServiceStatusErrorListener(HttpServiceStatusRequest request) {
        return new CustomErrorListener<>(new CustomErrorListener.OnCustomErrorListener<HttpServiceStatusRequest>() {
            @Override
            public void onError(VolleyError volleyError, HttpServiceStatusRequest customRequest) {
                if (mOnApplicationServiceStatusListener != null) {
                    User user = sUserService.getActiveUser();
                    mServiceCheckTimestamp = System.currentTimeMillis();
                    if (mFairWarningEnabled && customRequest.getNetworkInfoType() == ConnectivityManager.TYPE_MOBILE
                            && user != null && user.isShowFairWarning()) {
                        mOnApplicationServiceStatusListener.onApplicationServiceAccessChanged(ApplicationServiceAccess.MOBILE_NETWORK_WARNING);
                    }
                }

            }
        }, request);
    }

    /**
     * With an active network, it reports a change of online state or type and stops offline
     * polling once connected. A network that is present but not connected is reported as offline
     * with its mapped type, for example (false, WIFI). With no active network it reports (false,
     * NONE) once, and repeated calls stay silent. The type starts null, so the first call always
     * notifies.
     */
    private void updateNetworkState() {

        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        boolean online = networkInfo != null && networkInfo.isConnected();

        if (networkInfo != null) {
            ConnectionType networkType = getType(networkInfo);
                if (online != mCurrentOnline || mCurrentConnectionType != networkType) {
                    mCurrentOnline = online;
                    mCurrentConnectionType = networkType;
                    if (mOnApplicationNetworkListener != null) {
                        mOnApplicationNetworkListener.onApplicationServiceNetworkChange(mCurrentOnline, mCurrentConnectionType);
                    }
                }
            if (mNetworkOfflineHandler != null && mCurrentOnline) {
                mNetworkOfflineHandler.removeCallbacks(mNetworkOfflineRunnable);
            }
        } else if (mCurrentOnline || mCurrentConnectionType != ConnectionType.NONE) {
            mCurrentOnline = false;
            mCurrentConnectionType = ConnectionType.NONE;
            if (mOnApplicationNetworkListener != null) {
                mOnApplicationNetworkListener.onApplicationServiceNetworkChange(mCurrentOnline, mCurrentConnectionType);
            }
        }
    }

    /**
     * Recomputes the state without notifying anyone; getters call it when no network listener
     * keeps the state fresh. Unlike updateNetworkState, a network that is present but not
     * connected gives NONE here.
     */
    private void setNetworkType() {
        // Get active network info
        mCurrentOnline = false;

        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
			mCurrentOnline = true;
		}
		
        if (mCurrentOnline) {
            ConnectionType networkType = getType(networkInfo);
            if (mCurrentConnectionType != networkType) {
                mCurrentConnectionType = getType(networkInfo);
            }
        } else {
            mCurrentConnectionType = ConnectionType.NONE;
        }
    }

    /**
     * Mobile and mobile DUN map to CELLULAR, Ethernet to ETHERNET, and dummy to UNKNOWN. Wi-Fi,
     * WiMAX, MMS and every other type, including Bluetooth and VPN, map to WIFI.
     */
    private ConnectionType getType(final NetworkInfo networkInfo) {
        int type = networkInfo.getType();
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectionType.CELLULAR;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_WIMAX:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.ETHERNET;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return ConnectionType.CELLULAR;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                return ConnectionType.WIFI;
            case ConnectivityManager.TYPE_DUMMY:
                return ConnectionType.UNKNOWN;
            default:
                return ConnectionType.WIFI;
        }
    }

    /**
     * Returns the result of the last status response, and true if no response has arrived yet.
     */
    public boolean isOkkoAccessGranted() {
        return mOkkoAccessGranted;
    }

    /**
     * With a network listener it trusts the state kept by broadcasts; without one it reads the
     * network now. When offline it restarts the offline poll, so the network listener is told when
     * the connection returns. The removal just before keeps a single poll pending.
     */
    public boolean isOnline() {
        if (mOnApplicationNetworkListener == null) {
            setNetworkType();
        }

        if (mCurrentOnline) {
            if (mNetworkOfflineHandler != null) {
                mNetworkOfflineHandler.removeCallbacks(mNetworkOfflineRunnable);
            }
        } else {
            if (mNetworkOfflineHandler != null) {
                mNetworkOfflineHandler.removeCallbacks(mNetworkOfflineRunnable);
            }
            if (mNetworkOfflineRunnable != null) {
                // The runnable is never non-null without the handler, because both are created in
                // registerOnApplicationNetworkListener.
                mNetworkOfflineHandler.postDelayed(mNetworkOfflineRunnable, NETWORK_CHECK_PERIOD);
            }
        }
        return mCurrentOnline;
    }

    public ConnectionType getConnectionType() {
        // Same freshness rule as isOnline: without a network listener the type is re-read on each
        // call.
        if (mOnApplicationNetworkListener == null) {
            setNetworkType();
        }

        return mCurrentConnectionType;
    }

    /**
     * On the first call the loop starts only after the interval request succeeds. If that request
     * fails, the interval stays -1 and the next call tries again. Later calls start the loop
     * directly with the stored interval.
     */
    public void startHeartBeat(String playerVersion) {
        mPlayerVersion = playerVersion;
        if (mHeartbeatInterval == -1) {
            getHeartBeatInterval();
        } else {
            createAndStartHeartBeatAsyncTask();
        }
    }

    /**
     * Only the pending run is removed; the due timestamp stays, so a restart resumes the remaining
     * wait.
     */
    public void stopHeartBeat() {
        if (mHeartBeatHandler != null) {
            mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);
        }
    }

    /**
     * Replaces any pending run with a new runnable and starts it after the time left, as the
     * update loop does. A run reschedules itself only when an active user exists, so a tick with
     * no user ends the loop until startHeartBeat is called again.
     */
    private void createAndStartHeartBeatAsyncTask() {
        if (mHeartBeatHandler == null) {
            mHeartBeatHandler = new Handler();
        }
        mHeartBeatHandler.removeCallbacks(mHeartBeatRunnable);

        mHeartBeatRunnable = new Runnable() {
            @Override
            public void run() {
                final HttpHeartBeatRequest request = new HttpHeartBeatRequest();
                final RequestQueue requestQueue = VolleyQueueSingleton.getInstance(getContext()).getRequestQueue();
                final Setting setting = new SettingService(getContext()).getSetting();
                final User user = sUserService.getActiveUser();
                if (user != null) {
                    // The device id of the active user is put into the path, so each device polls
                    // its own heartbeat.
                    String url = setting.getPortalClientUrl() + String.format("/auth/rs/device/%s/heartbeat", user.getDeviceId());
                    request.setUrl(url);
                    if (user != null) {
                        requestQueue.add(new GsonRequest<HttpHeartBeatResponse[], HttpHeartBeatRequest>(
                                Request.Method.GET,
                                request,
                                HttpHeartBeatResponse[].class,
                                createHeartbeatSuccessListener(),
                                createHeartBeatErrorListener(),
                                null,
                                user));
                        // The next run is scheduled when the request is sent, not when it
                        // completes. For example, an interval of 30000 gives one request every 30
                        // s whatever the response time.
                        mHeartbeatTimestampWithInterval = System.currentTimeMillis() + mHeartbeatInterval;
                        mHeartBeatHandler.postDelayed(mHeartBeatRunnable, mHeartbeatInterval);
                        Log.d(TAG, "Heartbeat requested - waiting for next heartbeat");
                    }
                }
            }
        };

        final long timeLeft = mHeartbeatTimestampWithInterval - System.currentTimeMillis();
        if (timeLeft > 0) {
            mHeartBeatHandler.postDelayed(mHeartBeatRunnable, timeLeft);
        } else {
            mHeartBeatHandler.post(mHeartBeatRunnable);
        }
    }

    /**
     * Handles each returned event on its own and skips entries with a null event type. Types not
     * named in the switch are ignored. Channel data changes and recording or favourite-list
     * changes reload the matching data with the stored player version.
     */
    private GsonRequest.SuccessListener<HttpHeartBeatResponse[], HttpHeartBeatRequest> createHeartbeatSuccessListener() {
        return new GsonRequest.SuccessListener<HttpHeartBeatResponse[], HttpHeartBeatRequest>() {
            @Override
            public void onResponse(HttpHeartBeatResponse[] heartBeatResponses, HttpHeartBeatRequest httpHeartBeatRequest) {

                Log.d(TAG, "createHeartbeatSuccessListener " + mHeartbeatInterval);

                for (HttpHeartBeatResponse heartBeatResponse : heartBeatResponses) {
                    if (heartBeatResponse.getEventType() != null) {
                        final EpgController epgController = EpgController.getInstance(getContext());
                        final NpvrController npvrController = NpvrController.getInstance(getContext());
                        switch (heartBeatResponse.getEventType()) {
                            case ON_CHANNEL_DATA_CHANGED:
                                Log.e(TAG, "onChannelDataChanged");
                                epgController.loadChannels(mPlayerVersion, true);
                                break;
                            case ON_PROFILE_CHANGED:
                                Log.e(TAG, "onProfileChanged");
                                final Setting setting = new SettingService(getContext()).getSetting();
                                final UserController userController = UserController.getInstance(getContext());
                                // Profile reloads run only when the stored version setting is at
                                // least 31400. The listener unregisters itself on first delivery,
                                // then syncs guide and recording parental locks.
                                if (setting.getFokusOnVersion() >= 31400L) {
                                    userController.loadActiveProfile();
                                    userController.registerOnUserProfileListener(new UserController.OnUserProfileListener() {
                                        @Override
                                        public void onUserActiveProfileLoaded() {
                                            Log.e(TAG, "Sync parental locks (profile change)");
                                            userController.unRegisterOnUserProfileListener();
                                            epgController.syncParentalLocks();
                                            npvrController.syncParentalLocks();
                                        }
                                    });
                                }
                                break;
                            case ON_CHANNEL_LOCKS_CHANGED:
                                // Reloads channels and adds a one-shot loader listener that
                                // removes itself after the channels load and then syncs guide
                                // parental locks; the recording side is not synced for this event.
                                epgController.loadChannels(mPlayerVersion, true);
                                epgController.registerEpgLoaderListener(new EpgController.OnEpgLoaderListener() {
                                    @Override
                                    public void onEpgChannelsLoaded(NetworkStatus networkStatus) {
                                        Log.e(TAG, "Sync parental locks (channel lock change)");
                                        epgController.unRegisterEpgLoaderListener(this);
                                        epgController.syncParentalLocks();
                                    }

                                    @Override
                                    public void onEpgChannelProgramsLoaded(NetworkStatus networkStatus, Channel channel) {

                                    }
                                });
                                break;
                            case ON_RECORDING_CHANGED:
                                Log.e(TAG, "onRecording changed heartbeat");
                                npvrController.loadRecordings(mPlayerVersion);
                                break;
                            case ON_FAVOURITE_LIST_CHANGED:
                                Log.e(TAG, "onFavouriteListChanged heartbeat");
                                epgController.loadFavoriteLists(mPlayerVersion);
                                break;
                        }
                    }
                }

            }
        };
    }

    /**
     * A failed heartbeat is only logged; the loop goes on because the next run was scheduled when
     * the request was sent.
     */
    private Response.ErrorListener createHeartBeatErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
            }
        };
    }

    /**
     * Asks the portal for a numeric property, with its key sent as a JSON value in the map passed
     * to GsonRequest.
     */
    private void getHeartBeatInterval() {
        final HttpHeartBeatIntervalRequest request = new HttpHeartBeatIntervalRequest();
        final RequestQueue requestQueue = VolleyQueueSingleton.getInstance(getContext()).getRequestQueue();
        final Setting setting = new SettingService(getContext()).getSetting();
        final User user = sUserService.getActiveUser();

        Map<String, String> params = new HashMap<>();
        params.put("json", "{\"key\":\"heartbeat.pull.interval.millis\"}");

        request.setUrl(setting.getPortalClientUrl() + "/json-facade/CommonPropertyFacade.getNumberProperty");
        requestQueue.add(new GsonRequest<HttpHeartBeatIntervalResponse, HttpHeartBeatIntervalRequest>(
                Request.Method.GET,
                request,
                HttpHeartBeatIntervalResponse.class,
                createHeartbeatIntervalSuccessListener(),
                createHeartBeatIntervalErrorListener(),
                params,
                user));
    }

    /**
     * Stores the returned interval and starts the heartbeat loop; this is the only path that first
     * sets the interval.
     */
    private GsonRequest.SuccessListener<HttpHeartBeatIntervalResponse, HttpHeartBeatIntervalRequest> createHeartbeatIntervalSuccessListener() {
        return new GsonRequest.SuccessListener<HttpHeartBeatIntervalResponse, HttpHeartBeatIntervalRequest>() {
            @Override
            public void onResponse(HttpHeartBeatIntervalResponse httpHeartBeatIntervalResponse, HttpHeartBeatIntervalRequest httpHeartBeatIntervalRequest) {
                mHeartbeatInterval = httpHeartBeatIntervalResponse.getValue();
                createAndStartHeartBeatAsyncTask();
            }
        };
    }

    /**
     * Only logs the error, which leaves the interval at -1 and the heartbeat not started.
     */
    private Response.ErrorListener createHeartBeatIntervalErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
            }
        };
    }

    /**
     * Builds fresh player properties from the current settings on each call, copying DRM, decoder
     * and Chromecast values.
     */
    public FoMediaPlayerProperties getFoMediaPlayerProperties() {
        final Setting setting = new SettingService(getContext()).getSetting();
        FoMediaPlayerProperties properties = new FoMediaPlayerProperties();

        properties.setDrmCasId(setting.getDrmCasId());
        properties.setDrmCasPort(setting.getDrmCasPort());
        properties.setDrmCasUrl(setting.getDrmCasUrl());
        properties.setFoMediaPlayerVideoDecoder(setting.getFoMediaPlayerVideoDecoder());
        properties.setFoMediaPlayerAudioDecoder(setting.getFoMediaPlayerAudioDecoder());
        properties.setChromecastApplicationId(setting.getChromecastId());

        return properties;
    }

    /**
     * Saves the language code in settings before applying it, so the choice persists;
     * changePreferredNativeUILanguage alone applies it without saving.
     */
    public void setPreferredNativeUILanguage(Context context, String languageCode) {
        SettingService settingService = new SettingService(getContext());
        Setting setting = settingService.getSetting();
        setting.setNativeUIlangauage(languageCode);
        settingService.updateSetting(setting);
        changePreferredNativeUILanguage(context, languageCode);
    }

    public String getPreferredNativeUILanguage() {
        return new SettingService(getContext()).getSetting().getNativeUIlangauage();
    }

    public void changePreferredNativeUILanguage(Context context, String languageCode) {
        sApplicationService.changeLanguage(context, languageCode);
    }

    /**
     * Key-value storage calls delegate to the application service created in getInstance.
     */
    public String getString(String key, String defaultValue) {
        return sApplicationService.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        sApplicationService.putString(key, value);
    }

    public void deleteAllValues() {
        sApplicationService.deleteAllValues();
    }

    /**
     * Reads this package's own application info and tests its FLAG_SYSTEM bit; if the package name
     * cannot be found, the exception is logged and false is returned.
     */
    public boolean isInstalledAsPrivilegedSystemApp(Context context) {
        boolean isSystemApp = false;
        try {
            isSystemApp = (context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM
            ) != 0;
        } catch (PackageManager.NameNotFoundException nfe) {
            Log.e(TAG, "Name not found exception ", nfe);
        }
        return isSystemApp;
    }
}
