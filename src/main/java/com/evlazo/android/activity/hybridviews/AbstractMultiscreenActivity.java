/*
 * Hosts the media player in its own container, and shows the splash, error, debug settings and
 * cast route screens one at a time in a shared overlay container, with the debug console in a
 * third container. onCreate builds the player together with the splash only on a fresh start. When
 * the splash closes, it removes itself and shows an offline error if the controller reports no
 * network. The player calls back through the callback interface, and its errors, debug text and
 * playback events go to the error screen, the console and analytics. Route callbacks are
 * registered in onStart and removed in onStop, and mRoutes ties each picker position to a router
 * route.
 */
package com.evlazo.android.activity.hybridviews;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.api.ApplicationController;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.service.Analytics;
import com.evlazo.android.fragment.DebugSettingFragment;
import com.evlazo.android.fragment.ErrorFragment;
import com.evlazo.android.fragment.SelectRouteFragment;
import com.evlazo.android.fragment.SplashFragment;
import com.evlazo.android.model.Item;
import com.evlazo.android.service.AnalyticsFactory;
import com.evlazo.android.service.OnSplashFragmentCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerError;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.evlazo.fokuson.widgetportal.fragment.DebugConsoleFragment;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the player under the splash, error, debug settings, debug console and cast
 * route picker screens, which it hosts and answers.
 */
public abstract class AbstractMultiscreenActivity extends AppCompatActivity implements OnSplashFragmentCallback,
        ErrorFragment.ErrorFragmentListener, DebugSettingFragment.OnDebugSettingFragmentListener,
        SelectRouteFragment.OnSelectRouteInterface, FoMediaPlayerCallback {

    private static final String TAG = AbstractMultiscreenActivity.class.getSimpleName();

    /**
     * Tags let onCreate and the remove helpers find fragments that the framework restored after a
     * configuration change, so none is added twice.
     */
    private static final String FRAGMENT_TAG_PLAYER = "FRAGMENT_TAG_PLAYER";
    private static final String FRAGMENT_TAG_SPLASH = "FRAGMENT_TAG_SPLASH";
    private static final String FRAGMENT_TAG_ERROR = "FRAGMENT_TAG_ERROR";
    private static final String FRAGMENT_TAG_DEBUG_SETTINGS = "FRAGMENT_TAG_DEBUG_SETTINGS";
    private static final String FRAGMENT_TAG_DEBUG_CONSOLE = "FRAGMENT_TAG_DEBUG_CONSOLE";
    private static final String FRAGMENT_TAG_SELECT_ROUTE = "FRAGMENT_TAG_SELECT_ROUTE";

    private static final long SPLASH_DELAY = 2000;
    /**
     * These ids go to the error screen and come back in onErrorFragmentListenerOk. The player id
     * only closes the overlay, while the offline id, like any other, finishes the activity.
     */
    private static final int ERROR_ID_OFFLINE = 1;
    private static final int ERROR_ID_PLAYER = 2;

    private ApplicationController mApplicationController;
    private SettingController mSettingController;
    /**
     * Read once in onCreate. A changed debug setting takes effect through recreate(), whose new
     * onCreate reads it again.
     */
    private Setting mSetting;
    private Analytics mAnalytics;

    /**
     * Found by tag after a restore, or else created in onCreate; every later method assumes it is
     * set.
     */
    private FoMediaPlayerFragment mFoMediaPlayerFragment;
    /**
     * Null until the console is first added or found by tag. Both toggleDebugConsole and onDebug
     * branch on that.
     */
    private DebugConsoleFragment mDebugConsoleFragment;

    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    /**
     * getRouteItems fills this in the same order as the items it returns, so a picker position
     * indexes straight into it. It is replaced on each call.
     */
    private List<MediaRouter.RouteInfo> mRoutes = new ArrayList<>();

    /**
     * Any route being added, removed or changed rebuilds the items of an open picker. With no
     * picker shown, these calls change nothing.
     */
    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            updateRoutePicker();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            updateRoutePicker();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            updateRoutePicker();
        }
    };

    /**
     * Whether the cast route picker is offered.
     */
    public abstract boolean supportsChromecast();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiscreen);
        // Analytics is set up before the player exists, so onPlayerCreate below has an initialised
        // instance to report to.
        mAnalytics = new AnalyticsFactory().getAnalytics(this);
        mAnalytics.onActivityCreate(this, getString(R.string.analytics_key1), getString(R.string.analytics_key2));

        mApplicationController = ApplicationController.getInstance(this);
        mSettingController = SettingController.getInstance(this);
        mSetting = mSettingController.getSetting();

        mFoMediaPlayerFragment = (FoMediaPlayerFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAYER);
        // A player found by tag was restored together with the rest of the back stack. The player
        // and splash are therefore only added on a fresh start, which keeps a second player off
        // the screen.
        if (mFoMediaPlayerFragment == null) {
            mFoMediaPlayerFragment = FoMediaPlayerFragment.newInstance(mApplicationController.getFoMediaPlayerProperties());
            getFragmentManager().beginTransaction()
                    .add(R.id.player_container, mFoMediaPlayerFragment, FRAGMENT_TAG_PLAYER)
                    .add(R.id.fragment_container, SplashFragment.newInstance(SPLASH_DELAY), FRAGMENT_TAG_SPLASH)
                    .commit();
        }
        // Runs for a found player as well as a new one, so this activity instance gets the
        // player's callbacks.
        mFoMediaPlayerFragment.registerFoMediaPlayerCallbackListener(this);
        mAnalytics.onPlayerCreate(this, mFoMediaPlayerFragment);

        // A console restored by tag is reused. The streaming-info setting only adds one when none
        // exists, because toggling an existing console here would hide it.
        mDebugConsoleFragment = (DebugConsoleFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_DEBUG_CONSOLE);
        if (mSetting.isShowMediaPlayerStreamingInfo()) {
            mFoMediaPlayerFragment.debug(true);
            if (mDebugConsoleFragment == null) {
                toggleDebugConsole();
            }
        }

        mMediaRouter = MediaRouter.getInstance(this);
        // The selector matches only routes of the cast receiver whose id is in the settings.
        // getRouteItems filters on the same selector.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(mSetting.getChromecastId()))
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Discovery is requested from onStart, and the callback is removed in onStop, so route
        // updates arrive only while the activity is started.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalytics.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // Teardown reports to analytics before the superclass runs, which is the reverse of the
        // order in onResume.
        mAnalytics.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
        mAnalytics.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mAnalytics.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multiscreen, menu);
        // The cast entry is visible only when the subclass supports casting.
        menu.findItem(R.id.menu_cast).setVisible(supportsChromecast());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_debug_settings) {
            showDebugSettings();
            return true;
        } else if (item.getItemId() == R.id.menu_debug_console) {
            toggleDebugConsole();
            return true;
        } else if (item.getItemId() == R.id.menu_cast) {
            // The picker goes through the support fragment manager, which is why updateRoutePicker
            // and onCloseSelectRouteFragment look it up there. Building its items also rebuilds
            // mRoutes.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, SelectRouteFragment.newInstance(new ArrayList<>(getRouteItems())),
                            FRAGMENT_TAG_SELECT_ROUTE)
                    .commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * All overlays share fragment_container, so showing one replaces whatever screen is there.
     * With commitAllowingStateLoss, a commit after the state is saved does not throw.
     */
    private void showFragment(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Removing a tag that is not present, such as a splash that is already gone, does nothing.
     */
    private void removeFragment(String tag) {
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void showDebugSettings() {
        showFragment(DebugSettingFragment.newInstance(mSettingController.getSetting()), FRAGMENT_TAG_DEBUG_SETTINGS);
    }

    /**
     * The id comes back in the error listener callbacks and decides what the OK press does.
     */
    private void showError(String text, int id, boolean showSettings) {
        showFragment(ErrorFragment.newInstance(getString(R.string.generic_error), text,
                getString(R.string.generic_close), "", true, false, id, showSettings,
                getString(R.string.generic_settings)), FRAGMENT_TAG_ERROR);
    }

    /**
     * There are three states. When absent, the console is created and added, and player debug
     * output is switched on; when hidden, it is shown; when shown, it is hidden. Hiding keeps its
     * view, so onDebug keeps appending to it.
     */
    private void toggleDebugConsole() {
        if (mDebugConsoleFragment == null) {
            mDebugConsoleFragment = DebugConsoleFragment.newInstance();
            mFoMediaPlayerFragment.debug(true);
            getFragmentManager().beginTransaction()
                    .add(R.id.debug_console_container, mDebugConsoleFragment, FRAGMENT_TAG_DEBUG_CONSOLE)
                    .commitAllowingStateLoss();
        } else if (mDebugConsoleFragment.isHidden()) {
            getFragmentManager().beginTransaction().show(mDebugConsoleFragment).commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction().hide(mDebugConsoleFragment).commitAllowingStateLoss();
        }
    }

    /**
     * When no picker is shown, nothing is done. Otherwise the items and mRoutes are rebuilt
     * together, so positions stay aligned.
     */
    private void updateRoutePicker() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SELECT_ROUTE);
        if (fragment != null) {
            ((SelectRouteFragment) fragment).updateRoutes(getRouteItems());
        }
    }

    // OnSplashFragmentCallback

    @Override
    public void onSplashClosing() {
        // The splash is removed first. When offline, the error that replaces it carries the
        // offline id, so pressing OK ends the activity.
        removeFragment(FRAGMENT_TAG_SPLASH);
        if (!mApplicationController.isOnline()) {
            showError(getString(R.string.error_message_offline), ERROR_ID_OFFLINE, true);
        }
    }

    // ErrorFragment.ErrorFragmentListener

    @Override
    public void onErrorFragmentListenerOk(int id) {
        // Only a player error lets the user carry on. The offline error, and any other id, closes
        // the activity.
        if (id == ERROR_ID_PLAYER) {
            removeFragment(FRAGMENT_TAG_ERROR);
        } else {
            finish();
        }
    }

    @Override
    public void onErrorFragmentListenerCancel(int id) {
        removeFragment(FRAGMENT_TAG_ERROR);
    }

    @Override
    public void onErrorFragmentListenerOptional(int id) {
        showDebugSettings();
    }

    // DebugSettingFragment.OnDebugSettingFragmentListener

    @Override
    public void onUpdateDebugSetting(Setting setting) {
        // The setting is stored before recreate(), so the new instance's onCreate reads it,
        // including a changed cast id or streaming-info flag.
        mSettingController.updateSetting(setting);
        removeFragment(FRAGMENT_TAG_DEBUG_SETTINGS);
        recreate();
    }

    // SelectRouteFragment.OnSelectRouteInterface

    @Override
    public List<Item> getRouteItems() {
        // Both lists are rebuilt on every call, so they share indices. With routes A (cast), B
        // (not matching) and C (cast), the items are [A, C] and position 1 selects C.
        mRoutes = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        for (MediaRouter.RouteInfo route : mMediaRouter.getRoutes()) {
            if (route.matchesSelector(mMediaRouteSelector)) {
                mRoutes.add(route);
                items.add(new Item(route.getName(), route.getDescription()));
            }
        }
        return items;
    }

    @Override
    public void onRouteSelected(int position) {
        // The position must come from the most recently returned list. A position past the end of
        // mRoutes throws IndexOutOfBoundsException.
        mMediaRouter.selectRoute(mRoutes.get(position));
    }

    @Override
    public void onRouteDisconnect() {
        mMediaRouter.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
    }

    @Override
    public void onCloseSelectRouteFragment() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SELECT_ROUTE);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    // FoMediaPlayerCallback

    @Override
    public void onPlayerError(FoMediaPlayerError status, String message) {
        // Player errors use their own id, so OK only closes the overlay, and they are shown
        // without the settings option.
        showError(message, ERROR_ID_PLAYER, false);
    }

    @Override
    public void onDebug(String message) {
        // Messages that arrive before the console exists, or before its view is created, are
        // dropped.
        if (mDebugConsoleFragment != null && mDebugConsoleFragment.getView() != null) {
            mDebugConsoleFragment.addDebug(message);
        }
    }

    /**
     * The MAC address in the settings, or the device's own when none is stored.
     */
    @Override
    public String getPlayerMac() {
        String macAddress = mSetting.getMacAddress();
        if (macAddress == null || macAddress.equals("")) {
            macAddress = mApplicationController.getDeviceMacAddress();
        }
        return macAddress;
    }

    /**
     * The Widevine device id that the licence URL carries.
     */
    @Override
    public Map<String, String> getDrmInfo() {
        Map<String, String> drmInfo = new HashMap<>();
        drmInfo.put("WIDEVINE", mFoMediaPlayerFragment.getDrmUniqueIdentifier(this));
        return drmInfo;
    }

    /**
     * Empty on purpose: this screen takes no action on these player events.
     */
    @Override
    public void onPlayerLifeCycleResume() {
    }

    @Override
    public void onSubtitlesUpdated(List<FoMediaPlayerSubtitle> subtitleList, int selectedIndex) {
    }

    @Override
    public void onPlaybackStarted() {
        mAnalytics.onPlaybackStarted();
    }

    @Override
    public void onPlaybackPaused() {
        mAnalytics.onPlaybackPaused();
    }

    @Override
    public void onPlaybackStopped() {
        mAnalytics.onPlaybackStopped();
    }

    @Override
    public void requestMetaData() {
    }

    @Override
    public void onStreamOpened() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onPlayerBuffering(int percent) {
    }

    @Override
    public void onPlayerBufferingEnded() {
    }
}
