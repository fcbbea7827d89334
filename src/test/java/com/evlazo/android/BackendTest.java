/*
 * Drives backend-facing services against a BackendStandIn HTTP server whose URL is written into
 * the settings before each test and which is stopped after it. It covers DRM token fetching, the
 * routing request's success and error listeners, network state reads and change reports, and
 * service-status warnings. Replies arrive asynchronously, so each test collects callback results
 * into a list and idles until the expected count has arrived.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evlazo.android.fokusonlibrary.api.ApplicationController;
import com.evlazo.android.fokusonlibrary.model.ApplicationServiceAccess;
import com.evlazo.android.fokusonlibrary.model.ConnectionType;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.android.fokusonlibrary.service.SystemPropertyService;
import com.evlazo.backend.BackendStandIn;
import com.evlazo.fokuson.mediaplayer.service.DrmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class BackendTest extends RobolectricTestBase {

    /**
     * Content reference the backend is given a token for; the same value goes into the
     * preauthtoken URL query.
     */
    private static final String CONTENT_REF = "2a6f85b5-c41f-461f-8ff2-aa3c19a629cd";

    private BackendStandIn mBackend;

    @Before
    public void startBackend() throws Exception {
        mBackend = new BackendStandIn(0);
        pointSettingsAt(mBackend.getUrl());
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /**
     * A negative type clears the active network; any other type installs a connected NetworkInfo
     * of that type, e.g. -1 leads to isOnline false and ConnectionType.NONE.
     */
    private void setActiveNetwork(int type) {
        ConnectivityManager connectivityManager = mContext.getSystemService(ConnectivityManager.class);
        shadowOf(connectivityManager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }


    @Test
    public void drmTokenIsFetchedAndHandedOn() throws Exception {
        mBackend.setDrmToken(CONTENT_REF, "token-1");
        SystemPropertyService systemPropertyService = new SystemPropertyService(mContext);
        // getAuthToken reads its URL from this system property, so each insert below redirects the
        // next call, replacing the earlier value for the same key.
        systemPropertyService.insert("drm.preauthtoken.url", mBackend.getUrl() + "/preauthtoken?contentRef=" + CONTENT_REF);
        List<String> results = new ArrayList<>();
        DrmService.getAuthToken(null, mContext, results::add);
        idleUntil(() -> !results.isEmpty());
        assertEquals("{\"drmToken\":\"token-1\"}", results.get(0));

        // A reply without headerValue, or a failed request, reaches the callback with no token.
        systemPropertyService.insert("drm.preauthtoken.url", mBackend.getUrl() + "/preauthtoken?contentRef=unknown");
        DrmService.getAuthToken(null, mContext, results::add);
        // Results accumulate, so each wait is on the new list size rather than on non-emptiness.
        idleUntil(() -> results.size() == 2);
        assertEquals("{}", results.get(1));
        // An unmatched path gives a failed request, which still reaches the callback as an empty
        // JSON object.
        systemPropertyService.insert("drm.preauthtoken.url", mBackend.getUrl() + "/missing");
        DrmService.getAuthToken(null, mContext, results::add);
        idleUntil(() -> results.size() == 3);
        assertEquals("{}", results.get(2));
    }

    @Test
    public void routingRequestReachesTheSuccessOrTheErrorListener() throws Exception {
        mBackend.setRoutingUrl("http://portal.test");
        List<String> outcomes = new ArrayList<>();
        SettingService settingService = new SettingService(mContext);
        settingService.loadRequestRoutingUrl((response, request) -> outcomes.add("success " + request.getUrl()),
                error -> outcomes.add("error"));
        idleUntil(() -> outcomes.size() == 1);
        // The success listener receives the request, whose URL is the backend URL plus /router.
        assertEquals("success " + mBackend.getUrl() + "/router", outcomes.get(0));

        // With the backend down, the next request fails and only the error listener runs.
        mBackend.stop();
        settingService.loadRequestRoutingUrl((response, request) -> outcomes.add("success"), error -> outcomes.add("error"));
        idleUntil(() -> outcomes.size() == 2);
        assertEquals("error", outcomes.get(1));
    }

    @Test
    public void networkStateIsReadAndChangesAreReported() {
        ApplicationController applicationController = ApplicationController.getInstance(mContext);
        // TYPE_MOBILE_DUN counts as CELLULAR.
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE_DUN);
        assertTrue(applicationController.isOnline());
        assertEquals(ConnectionType.CELLULAR, applicationController.getConnectionType());
        setActiveNetwork(-1);
        assertFalse(applicationController.isOnline());
        assertEquals(ConnectionType.NONE, applicationController.getConnectionType());

        List<String> changes = new ArrayList<>();
        applicationController.registerOnApplicationNetworkListener((online, type) -> changes.add(online + " " + type));
        // WIFI twice, then ETHERNET, then no network; only three changes are recorded, so a repeat
        // of the same state is not reported. The main looper is idled after each broadcast so
        // every state is handled before the next is set.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_ETHERNET, -1}) {
            setActiveNetwork(type);
            mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("true WIFI", "true ETHERNET", "false NONE"), changes);
        applicationController.unRegisterOnApplicationNetworkListener();
    }

    @Test
    public void serviceStatusWarnsOnDeniedAccessAndOnMobileNetworks() throws Exception {
        // Stored user 42 and its key match the backend's user, so the serviceStatus request is
        // sent authenticated, as the request log shows.
        storeUser(42, "key", true);
        mBackend.addUser("42", "key");
        mBackend.setServiceStatus("blocked");
        List<ApplicationServiceAccess> warnings = new ArrayList<>();
        ApplicationController applicationController = ApplicationController.getInstance(mContext);
        applicationController.registerOnApplicationServiceStatusListener(warnings::add);

        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> warnings.size() == 1);
        // A "blocked" status on wifi yields OKKO_WARNING; with status "ok" on a mobile network the
        // next warning is MOBILE_NETWORK_WARNING.
        assertEquals(ApplicationServiceAccess.OKKO_WARNING, warnings.get(0));
        assertTrue(mBackend.getRequestLog().contains("GET /auth/rs/customer/serviceStatus auth"));

        mBackend.setServiceStatus("ok");
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> warnings.size() == 2);
        assertEquals(ApplicationServiceAccess.MOBILE_NETWORK_WARNING, warnings.get(1));

        // The same network type again within 30 s sends nothing.
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The sleep gives a background request time to reach the backend before counting; the
        // count stays at 2.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, countRequests(mBackend, "serviceStatus"));
        applicationController.unRegisterOnApplicationServiceStatusListener();
    }
}
