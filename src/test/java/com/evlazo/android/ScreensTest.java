/*
 * Robolectric tests that open the main activity's menu screens and check what each one does. The
 * debug-settings test tries an invalid portal URL and then a valid set of values, and reads them
 * back after the activity is recreated. The console test plays an empty URL and reads the debug
 * lines, and the route-picker test adds a fake cast provider to androidx's MediaRouter, then
 * selects, disconnects and closes it. openMenuItem and chosenText are shared steps: one runs a
 * menu item through the looper, the other reads the text handed to a chooser.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fragment.SelectRouteFragment;
import com.evlazo.android.service.ToastService;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.widgetportal.fragment.DebugConsoleFragment;
import com.google.android.gms.cast.CastMediaControlIntent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each test builds its own activity; the base class clears singletons and the MediaRouter global,
 * so providers and settings do not carry over between tests.
 */
public class ScreensTest extends RobolectricTestBase {

    /**
     * A cast device that the MediaRouter finds, recording its selection.
     */
    private static class CastDeviceProvider extends MediaRouteProvider {
        /**
         * Select and unselect events are recorded in order, so the route test can compare the
         * exact sequence.
         */
        final List<String> mEvents = new ArrayList<>();

        CastDeviceProvider(Context context) {
            super(context);
            IntentFilter castFilter = new IntentFilter();
            // The route needs a cast control category to count as a cast device for the picker.
            castFilter.addCategory(CastMediaControlIntent.categoryForCast("CC1AD845"));
            // One enabled route, with the id "tv" and the name shown in the list row.
            setDescriptor(new MediaRouteProviderDescriptor.Builder().addRoute(
                    new MediaRouteDescriptor.Builder("tv", "Living room TV").setDescription("Cast device")
                            .addControlFilter(castFilter).setEnabled(true).build()).build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    mEvents.add("select " + routeId);
                }

                @Override
                public void onUnselect(int reason) {
                    mEvents.add("unselect");
                }
            };
        }
    }

    private static MainHybridMultiscreenActivity openMenuItem(MainHybridMultiscreenActivity activity, int itemId) {
        // The menu item is fed straight to the activity's handler, and the looper idles so the
        // fragment transaction it starts has run on return.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String chosenText(Activity activity) {
        // The next started activity is the chooser wrapper, and the text lives in the intent it
        // wraps; this fails if nothing was started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
    }

    @Test
    public void debugSettingsRefuseAnInvalidPortalAndSaveAValidOne() {
        ActivityController<MainHybridMultiscreenActivity> controller =
                Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup();
        MainHybridMultiscreenActivity activity = openMenuItem(controller.get(), R.id.menu_debug_settings);
        View view = activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ((EditText) view.findViewById(R.id.fragment_debug_setting_portalurl_et)).setText("not a url");
        // An invalid portal URL must be refused with a toast and leave the stored setting
        // unchanged.
        view.findViewById(R.id.fragment_debug_setting_save).performClick();
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so the message is read from its toast_text field.
        assertEquals(activity.getString(R.string.debugsetting_toast_error_invalidclientportal),
                ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        new ToastService().showToast(activity, "long", Toast.LENGTH_LONG);
        // The duration passed to ToastService is kept.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("https://portal.mvisie.example", SettingController.getInstance(mContext).getSetting().getPortalClientUrl());

        ((EditText) view.findViewById(R.id.fragment_debug_setting_portalurl_et)).setText("http://portal.test");
        ((EditText) view.findViewById(R.id.fragment_debug_setting_drmport_et)).setText("");
        ((Spinner) view.findViewById(R.id.fragment_debug_setting_renderingmethod)).setSelection(2);
        ((Spinner) view.findViewById(R.id.fragment_debug_setting_videoDecoder)).setSelection(1);
        ((Spinner) view.findViewById(R.id.fragment_debug_setting_audioDecoder)).setSelection(2);
        // An empty DRM port field is stored as 80. Spinner positions are not the stored values:
        // video decoder position 1 is stored as 2, and audio decoder position 2 as 1.
        view.findViewById(R.id.fragment_debug_setting_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Setting stored = SettingController.getInstance(mContext).getSetting();
        assertEquals("http://portal.test", stored.getPortalClientUrl());
        assertEquals(80, stored.getDrmCasPort());
        assertEquals(RenderingMethod.NATIVE, stored.getRenderingMethod());
        assertEquals(2, stored.getFoMediaPlayerVideoDecoder());
        assertEquals(1, stored.getFoMediaPlayerAudioDecoder());
        // Saving recreated the activity, so the controller now holds a new instance.
        assertNotSame(activity, controller.get());

        // The stored values select the same spinner positions, and the info goes out by e-mail.
        MainHybridMultiscreenActivity recreated = openMenuItem(controller.get(), R.id.menu_debug_settings);
        View reopened = recreated.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // Reopening maps the stored values back to the same positions, so the position-to-value
        // mapping holds in both directions.
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.fragment_debug_setting_renderingmethod)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.fragment_debug_setting_videoDecoder)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.fragment_debug_setting_audioDecoder)).getSelectedItemPosition());
        reopened.findViewById(R.id.debugInfoDeviceSendEmailButton).performClick();
        // The e-mail text starts with the saved portal URL, then the subpage path.
        assertTrue(chosenText(recreated).startsWith("Portalurl: http://portal.test\nSubpage path: /widgetportal/index.html\nVMX: "));
    }

    @Test
    public void consoleShowsThePlayersDebugLinesAndKeepsItsMinimisedState() {
        MainHybridMultiscreenActivity activity = openMenuItem(
                Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup().get(), R.id.menu_debug_console);
        View console = activity.getFragmentManager().findFragmentById(R.id.debug_console_container).getView();
        ((FoMediaPlayer) activity.getFragmentManager().findFragmentById(R.id.player_container)).play("");
        shadowOf(Looper.getMainLooper()).idle();
        String text = ((TextView) console.findViewById(R.id.fragmentDebugTextView)).getText().toString();
        // Each line is prefixed with a timestamp whose milliseconds follow a colon, not a dot,
        // after the "Init console..." header.
        assertTrue(text, text.matches("(?s)Init console\\.\\.\\.\n\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d:\\d{3}: Play \\(\\).*"));
        console.findViewById(R.id.fragmentDebugEmailButton).performClick();
        // The console's e-mail button sends exactly the text shown.
        assertEquals(text, chosenText(activity));

        // Minimising hides the scroll view.
        console.findViewById(R.id.showHideButton).performClick();
        assertEquals(View.GONE, console.findViewById(R.id.fragmentDebugScrollView).getVisibility());
        // The stream-info setting shows the console at the start, minimised as it was left.
        Setting setting = SettingController.getInstance(mContext).getSetting();
        setting.setShowMediaPlayerStreamingInfo(true);
        SettingController.getInstance(mContext).updateSetting(setting);
        // A fresh activity with the stream-info setting on creates the console at start.
        MainHybridMultiscreenActivity next = Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup().get();
        DebugConsoleFragment nextConsole = (DebugConsoleFragment) next.getFragmentManager().findFragmentById(R.id.debug_console_container);
        // The "+" label and the hidden scroll view show that the minimised state survived into the
        // new activity.
        assertEquals("+", ((TextView) nextConsole.getView().findViewById(R.id.showHideButton)).getText().toString());
        assertEquals(View.GONE, nextConsole.getView().findViewById(R.id.fragmentDebugScrollView).getVisibility());
    }

    @Test
    public void routePickerListsCastDevicesAndSelectsThem() {
        MainHybridMultiscreenActivity activity = openMenuItem(
                Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup().get(), R.id.menu_cast);
        View picker = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        ListView listView = picker.findViewById(R.id.listview);
        // The list starts empty, since no provider is registered yet.
        assertEquals(0, listView.getAdapter().getCount());

        CastDeviceProvider provider = new CastDeviceProvider(activity);
        MediaRouter.getInstance(activity).addProvider(provider);
        // Route discovery is delivered on the main looper, so the list updates only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Living room TV", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // A row click selects the route, and disconnect unselects it; the expected event list pins
        // that order.
        listView.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("select tv", "unselect"), provider.mEvents);
        picker.findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Close removes the picker fragment from the container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // A host without the route interface shows the picker with no routes.
        FragmentActivity plainHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The picker is added to a plain FragmentActivity that lacks the main activity's route
        // handling, and the list must still be shown.
        SelectRouteFragment plainPicker = SelectRouteFragment.newInstance(new ArrayList<>());
        plainHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plainPicker).commitNow();
        assertTrue(plainPicker.getView().findViewById(R.id.listview).isShown());
    }
}
