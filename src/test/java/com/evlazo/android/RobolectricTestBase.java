package com.evlazo.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractUser;
import com.evlazo.android.fokusonlibrary.api.AppsController;
import com.evlazo.android.fokusonlibrary.api.ApplicationController;
import com.evlazo.android.fokusonlibrary.api.DeviceModelController;
import com.evlazo.android.fokusonlibrary.api.EpgController;
import com.evlazo.android.fokusonlibrary.api.NpvrController;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.api.UserController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.backend.BackendStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test in a fresh application: the library's singletons (and androidx's MediaRouter),
 * which keep the context of the test that made them, are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricTestBase {

    protected Context mContext;

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{ApplicationController.class, AppsController.class, DeviceModelController.class,
                SettingController.class, UserController.class, EpgController.class, NpvrController.class,
                VolleyQueueSingleton.class}) {
            setStatic(type, "sInstance", null);
        }
        setStatic(SettingService.class, "sSettingBootstrapped", false);
        // androidx's MediaRouter would keep the platform router of an earlier test.
        setStatic(MediaRouter.class, "sGlobal", null);
        mContext = RuntimeEnvironment.getApplication();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper (where Volley and the player deliver) until the condition holds, for
     * at most 10 s. The clock moves on 10 ms a round, so that the player's own thread goes on too.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        idleUntil(condition, 10);
    }

    /**
     * As above, with the clock moving on the given step a round, for waits that the code times
     * itself, such as the player's licence retries.
     */
    protected static void idleUntil(BooleanSupplier condition, long stepMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 10 s");
    }

    /**
     * Points the portal and router URLs at the given base, as a saved debug setting does.
     */
    protected void pointSettingsAt(String baseUrl) {
        SettingController settingController = SettingController.getInstance(mContext);
        Setting setting = settingController.getSetting();
        setting.setPortalClientUrl(baseUrl);
        setting.setPortalClientUrlModified(true);
        setting.setRedirectRouterUrl(baseUrl + "/router");
        settingController.updateSetting(setting);
    }

    /**
     * How many requests in the stand-in's log contain the text.
     */
    protected static int countRequests(BackendStandIn backend, String text) {
        int count = 0;
        for (String line : backend.getRequestLog()) {
            count += line.contains(text) ? 1 : 0;
        }
        return count;
    }

    protected void storeUser(long deviceId, String accessKey, boolean showFairWarning) {
        ContentValues values = new ContentValues();
        values.put(ContentProviderContractUser.USERNAME, "user");
        values.put(ContentProviderContractUser.PASSWORD, "secret");
        values.put(ContentProviderContractUser.ACCESS_KEY, accessKey);
        values.put(ContentProviderContractUser.DEVICE_ID, deviceId);
        values.put(ContentProviderContractUser.SHOW_FAIR_WARNING, showFairWarning);
        mContext.getContentResolver().insert(ContentProviderContractUser.CONTENT_URI, values);
    }
}
