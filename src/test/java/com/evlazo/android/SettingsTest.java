/*
 * Tests the setting, statistics and application controllers on the Robolectric context that
 * RobolectricTestBase provides, and checks only the values they return. Some tests force static
 * fields of SettingService through setStatic. In the flag test, a forced value holds until
 * resetBootstrap is called, so the order of the setStatic and reset calls decides what each
 * assertion sees. Controllers come from getInstance with the shared mContext, while services are
 * built with new.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import com.evlazo.android.fokusonlibrary.api.ApplicationController;
import com.evlazo.android.fokusonlibrary.api.DeviceModelController;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.ModelSubtype;
import com.evlazo.android.fokusonlibrary.model.Product;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.StatisticEvent;
import com.evlazo.android.fokusonlibrary.model.StatisticSystemProperty;
import com.evlazo.android.fokusonlibrary.service.SettingService;
import com.evlazo.android.fokusonlibrary.service.StatisticsService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsTest extends RobolectricTestBase {

    @Test
    public void getSettingCompletesTheStoredRowFromTheClientResources() {
        // A fresh getSetting is expected to return these fixed values. The sub page and rendering
        // method asserted here are the ones that must come back after the first update below.
        SettingController settingController = SettingController.getInstance(mContext);
        Setting setting = settingController.getSetting();
        assertEquals("https://portal.mvisie.example", setting.getPortalClientUrl());
        assertEquals("/widgetportal/index.html", setting.getPortalClientSubPage());
        assertEquals("https://drm.mvisie.example/widevine", setting.getDrmCasUrl());
        assertEquals(443, setting.getDrmCasPort());
        assertEquals(3, setting.getFoMediaPlayerVideoDecoder());
        assertEquals(RenderingMethod.HYBRID_FULL, setting.getRenderingMethod());
        assertEquals("CC1AD845", setting.getChromecastId());

        // Stored values count only where their modified flag says so; an empty DRM URL stays.
        setting.setPortalClientUrl("http://portal.test");
        // Only the portal URL gets its modified flag, so of the fields changed here the URL is
        // expected to persist and the sub page is not.
        setting.setPortalClientUrlModified(true);
        setting.setPortalClientSubPage("/other");
        // The DRM URL and port are changed without any flag. They are still expected back as ""
        // and 8443, while the sub page and rendering method fall back to
        // "/widgetportal/index.html" and HYBRID_FULL.
        setting.setDrmCasUrl("");
        setting.setDrmCasPort(8443);
        setting.setRenderingMethod(RenderingMethod.NATIVE);
        settingController.updateSetting(setting);
        Setting stored = settingController.getSetting();
        assertEquals("http://portal.test", stored.getPortalClientUrl());
        assertEquals("/widgetportal/index.html", stored.getPortalClientSubPage());
        assertEquals("", stored.getDrmCasUrl());
        assertEquals(8443, stored.getDrmCasPort());
        assertEquals(RenderingMethod.HYBRID_FULL, stored.getRenderingMethod());

        // The broader settings-modified flag is what makes the sub page and rendering method stick
        // on this second update, where they did not on the first.
        stored.setSettingsModified(true);
        stored.setPortalClientSubPage("/other");
        stored.setRenderingMethod(RenderingMethod.NATIVE);
        settingController.updateSetting(stored);
        Setting modified = settingController.getSetting();
        assertEquals("/other", modified.getPortalClientSubPage());
        assertEquals(RenderingMethod.NATIVE, modified.getRenderingMethod());
    }

    @Test
    public void flagsAreCachedUntilResetBootstrap() throws Exception {
        SettingService settingService = new SettingService(mContext);
        assertTrue(settingService.getSetting().isParentalLocksEnabled());
        setStatic(SettingService.class, "sParentalLocksEnabled", false);
        assertFalse(settingService.getSetting().isParentalLocksEnabled());
        settingService.resetBootstrap();
        assertTrue(settingService.getSetting().isParentalLocksEnabled());
        // An asset name that does not exist is expected to give an empty result, not an exception.
        assertTrue(settingService.getAssetProperty("missing.json").isEmpty());

        // A client without allow_mobile_network_access allows mobile access, before and after bootstrap.
        Context noMobileFlag = new ContextWrapper(mContext) {
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String defType, String defPackage) {
                        return name.equals("allow_mobile_network_access") ? 0 : super.getIdentifier(name, defType, defPackage);
                    }
                };
            }
        };
        // The static is preset to false so that a true result below can only come from the missing
        // flag being read as allowed, not from a leftover value.
        setStatic(SettingService.class, "sAllowMobileAccess", false);
        settingService.resetBootstrap();
        // The first run follows the reset, so the flags are loaded. The second run comes after
        // that bootstrap, and each run builds a new SettingService.
        for (int run = 0; run < 2; run++) {
            Setting setting = new SettingService(noMobileFlag).getSetting();
            // The value is read by reflection from its field name.
            assertTrue(ReflectionHelpers.<Boolean>getField(setting, "mAllowMobileNetworkAccess"));
        }
    }

    @Test
    public void deviceSubtypeFollowsTheDetectionFlag() throws Exception {
        List<ModelSubtype> detected = new ArrayList<>();
        DeviceModelController.getInstance(mContext).startDeviceSubtypeDetection(detected::add);
        setStatic(SettingService.class, "sDeviceModelSubtypeDetection", true);
        // This is set together with the detection flag, so the forced flag is taken as already
        // loaded.
        setStatic(SettingService.class, "sSettingBootstrapped", true);
        DeviceModelController.getInstance(mContext).startDeviceSubtypeDetection(detected::add);
        assertEquals(Arrays.asList(ModelSubtype.UNDEFINED, ModelSubtype.PUBLIC), detected);
    }

    @Test
    public void statisticsEventsAndPropertiesAreStored() {
        StatisticsService statisticsService = new StatisticsService(mContext);
        List<StatisticEvent> inserted = new ArrayList<>();
        for (String data : new String[]{"{\"a\":1}", "{\"b\":2}", "{\"c\":3}"}) {
            StatisticEvent event = new StatisticEvent();
            event.setData(data);
            inserted.add(statisticsService.insertStatisticEvent(event, mContext));
        }
        // Inserted events are expected to get positive ids that grow in insertion order.
        assertTrue(inserted.get(0).getId() > 0 && inserted.get(1).getId() > inserted.get(0).getId());
        // A limit of 10 covers all three events, so they come back in insertion order with the
        // third one last.
        List<StatisticEvent> events = statisticsService.getStatisticEvents(mContext, 10);
        assertEquals("{\"c\":3}", events.get(2).getData());
        // A batch smaller than the stored events holds the oldest ones only.
        List<StatisticEvent> batch = statisticsService.getStatisticEvents(mContext, 2);
        assertEquals(2, batch.size());
        assertEquals("{\"b\":2}", batch.get(1).getData());
        // Deleting the same event a second time finds no row and returns 0. The last call then
        // removes the two that are left.
        assertEquals(1, statisticsService.deleteStatisticEvents(mContext, inserted.subList(0, 1)));
        assertEquals(0, statisticsService.deleteStatisticEvents(mContext, inserted.subList(0, 1)));
        assertEquals(2, statisticsService.deleteAllStatisticEvents(mContext));

        // With no property stored, the expected defaults are: not activated, 300000 ms and a batch
        // size of 10.
        StatisticSystemProperty defaults = statisticsService.getStatisticProperty();
        assertFalse(defaults.isActivated());
        assertEquals(300000, defaults.getMillis());
        assertEquals(10, defaults.getMaxBatchSize());
        StatisticSystemProperty property = new StatisticSystemProperty();
        property.setActivated(true);
        property.setMillis(1234);
        property.setUrl("http://stats.test");
        property.setMaxBatchSize(5);
        statisticsService.insertStatisticProperty(property);
        StatisticSystemProperty stored = statisticsService.getStatisticProperty();
        assertTrue(stored.isActivated());
        assertEquals(1234, stored.getMillis());
        assertEquals("http://stats.test", stored.getUrl());
        assertEquals(5, stored.getMaxBatchSize());

        // The middle product has an empty operatorRef, which getCusGroupRefs is expected to leave
        // out of the bracketed, comma-joined list.
        Product[] products = new Gson().fromJson("[{\"operatorRef\":\"a\"},{\"operatorRef\":\"\"},{\"operatorRef\":\"b\"}]", Product[].class);
        assertEquals("[a,b]", statisticsService.getCusGroupRefs(Arrays.asList(products)));
        // Empty refs at the end leave no trailing comma.
        assertEquals("[a]", statisticsService.getCusGroupRefs(Arrays.asList(products[0], products[1])));
        // A null list gives an empty pair of brackets rather than an exception.
        assertEquals("[]", statisticsService.getCusGroupRefs(null));
    }

    @Test
    public void applicationControllerKeepsValuesLanguageAndPlayerProperties() throws Exception {
        ApplicationController applicationController = ApplicationController.getInstance(mContext);
        applicationController.putString("key", "value");
        assertEquals("value", applicationController.getString("key", "default"));
        // After deleteAllValues, getString falls back to the default it is given.
        applicationController.deleteAllValues();
        assertEquals("default", applicationController.getString("key", "default"));

        // Setting the language is expected to change the context's configuration too, so the first
        // locale of mContext becomes "nl".
        applicationController.setPreferredNativeUILanguage(mContext, "nl");
        assertEquals("nl", applicationController.getPreferredNativeUILanguage());
        assertEquals("nl", mContext.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The player properties are expected to carry the same DRM URL and decoder that a fresh
        // getSetting shows.
        assertEquals("https://drm.mvisie.example/widevine", applicationController.getFoMediaPlayerProperties().getDrmCasUrl());
        assertEquals(3, applicationController.getFoMediaPlayerProperties().getFoMediaPlayerVideoDecoder());

        assertFalse(applicationController.isInstalledAsPrivilegedSystemApp(mContext));
        PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        // A Robolectric package is not a system app by default. Adding FLAG_SYSTEM and
        // reinstalling the package info through the shadow package manager is all it takes for the
        // check to turn true here.
        packageInfo.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        Shadows.shadowOf(mContext.getPackageManager()).installPackage(packageInfo);
        assertTrue(applicationController.isInstalledAsPrivilegedSystemApp(mContext));
    }
}
