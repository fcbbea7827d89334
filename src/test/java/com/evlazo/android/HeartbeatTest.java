/*
 * Checks two periodic jobs of ApplicationController against a seeded BackendStandIn. The update
 * service invalidates the cache once and then fetches now/next programmes for every loaded channel
 * each minute. The heartbeat polls the device's events at the interval fetched from the backend,
 * and each event leads to a reload of the matching data. Tests advance the main looper with
 * idleFor to reach the next run, then wait for the requests to appear in the backend's log.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evlazo.android.fokusonlibrary.access.http.NetworkStatus;
import com.evlazo.android.fokusonlibrary.api.ApplicationController;
import com.evlazo.android.fokusonlibrary.api.EpgController;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Channel;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class HeartbeatTest extends RobolectricTestBase {

    private BackendStandIn mBackend;
    /**
     * Each listener call as text, such as "channels SUCCESS" or "programs c1 SUCCESS".
     */
    private final List<String> mEpgEvents = new ArrayList<>();

    private final EpgController.OnEpgLoaderListener mEpgLoaderListener = new EpgController.OnEpgLoaderListener() {
        @Override
        public void onEpgChannelsLoaded(NetworkStatus networkStatus) {
            mEpgEvents.add("channels " + networkStatus);
        }

        @Override
        public void onEpgChannelProgramsLoaded(NetworkStatus networkStatus, Channel channel) {
            mEpgEvents.add("programs " + channel.getId() + " " + networkStatus);
        }
    };

    @Before
    public void startBackend() throws Exception {
        mBackend = new BackendStandIn(0);
        mBackend.addUser("42", "key");
        // A 30 s heartbeat interval, matched by the 30 s the heartbeat test advances between its
        // first and second poll.
        mBackend.setNumberProperty("heartbeat.pull.interval.millis", 30000);
        // Two channels, c1 and c2, with now/next data set only for c1.
        mBackend.setChannels("[{\"id\":\"c1\"},{\"id\":\"c2\"}]");
        mBackend.setNowNextPrograms("c1", "[{\"endTime\":1}]");
        pointSettingsAt(mBackend.getUrl());
    }

    @After
    public void stopBackend() {
        mBackend.stop();
    }


    @Test
    public void updateServiceInvalidatesOnceAndRunsEveryMinuteUntilStopped() throws Exception {
        storeUser(42, "key", false);
        EpgController epgController = EpgController.getInstance(mContext);
        epgController.registerEpgLoaderListener(mEpgLoaderListener);
        // Channels are loaded first, so the update service has c1 and c2 to fetch now/next for.
        epgController.loadChannels("v", true);
        idleUntil(() -> mEpgEvents.contains("channels SUCCESS"));

        List<String> invalidations = new ArrayList<>();
        ApplicationController applicationController = ApplicationController.getInstance(mContext);
        applicationController.registerOnApplicationServiceCacheListener(() -> invalidations.add("invalidated"));
        applicationController.startUpdateService();
        shadowOf(Looper.getMainLooper()).idle();
        // Three EPG events means the channels load plus one programmes callback per channel; the
        // c2 request count of 1 shows both channels are polled.
        idleUntil(() -> countRequests(mBackend, "/auth/rs/channels/c2/nownext auth") == 1 && mEpgEvents.size() == 3);
        assertTrue(mEpgEvents.contains("programs c1 SUCCESS"));
        // The cache listener fires once at start.
        assertEquals(1, invalidations.size());

        // Advancing a minute triggers the second round: c1 is fetched a second time and the cache
        // is not invalidated again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        idleUntil(() -> countRequests(mBackend, "/auth/rs/channels/c1/nownext") == 2);
        assertEquals(1, invalidations.size());

        applicationController.stopUpdateService();
        // After stopping, two more minutes bring no further request; the sleep lets any background
        // request land before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(200);
        assertEquals(2, countRequests(mBackend, "/auth/rs/channels/c1/nownext"));
    }

    @Test
    public void heartbeatDispatchesEachEventToItsController() throws Exception {
        ApplicationController applicationController = ApplicationController.getInstance(mContext);
        // With no active user the interval is fetched but no heartbeat is sent.
        applicationController.startHeartBeat("v");
        // The interval comes from the getNumberProperty endpoint, requested exactly once here.
        idleUntil(() -> countRequests(mBackend, "getNumberProperty") == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, countRequests(mBackend, "/heartbeat"));

        storeUser(42, "key", false);
        SettingController settingController = SettingController.getInstance(mContext);
        Setting setting = settingController.getSetting();
        setting.setFokusOnVersion(31400);
        settingController.updateSetting(setting);
        EpgController.getInstance(mContext).registerEpgLoaderListener(mEpgLoaderListener);
        // Events are queued per device id 42; the channel-data event makes the first heartbeat
        // reload channels, seen as "channels SUCCESS".
        mBackend.addHeartbeatEvent(42, "ON_CHANNEL_DATA_CHANGED");
        applicationController.startHeartBeat("v");
        idleUntil(() -> mEpgEvents.contains("channels SUCCESS"));
        assertTrue(mBackend.getRequestLog().toString(), mBackend.getRequestLog().contains("GET /auth/rs/device/42/heartbeat auth"));

        for (String event : new String[]{"ON_PROFILE_CHANGED", "ON_CHANNEL_LOCKS_CHANGED", "ON_RECORDING_CHANGED",
                "ON_FAVOURITE_LIST_CHANGED"}) {
            mBackend.addHeartbeatEvent(42, event);
        }
        // One 30 s interval later the second heartbeat fetches the four queued events and each
        // triggers its own load: profile, recordings, favourite lists and a second channels
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil(() -> countRequests(mBackend, "/auth/rs/user/profile auth") == 1 && countRequests(mBackend, "/auth/rs/recordings?") == 1
                && countRequests(mBackend, "/auth/rs/favouritelists?") == 1 && countRequests(mBackend, "/auth/rs/channels?") == 2);
        assertEquals(2, countRequests(mBackend, "/auth/rs/device/42/heartbeat"));

        applicationController.stopHeartBeat();
        // Three more intervals after stopping leave the heartbeat count at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Thread.sleep(200);
        assertEquals(2, countRequests(mBackend, "/auth/rs/device/42/heartbeat"));
    }
}
