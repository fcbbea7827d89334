/*
 * Robolectric tests of app start-up: StartupActivity's READ_PHONE_STATE flow, and the main
 * screen's splash, error and player fragments. Each test builds an activity and drives the main
 * looper so posted work and fragment transactions run. It then checks the fragment in
 * R.id.fragment_container, the shown error dialog or the next started activity. Settings and
 * permissions are set through SettingController and Robolectric shadows before the activity is
 * built.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.activity.nativeviews.StartupActivity;
import com.evlazo.android.dialogfragment.AlertDialogFragment;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fragment.DebugSettingFragment;
import com.evlazo.android.fragment.ErrorFragment;
import com.evlazo.android.fragment.SplashFragment;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

public class AppStartTest extends RobolectricTestBase {

    /**
     * The one permission the start-up flow asks for, in the array form that the permission calls
     * and results take.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    private MainHybridMultiscreenActivity startMainScreen() {
        return Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup().get();
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed before the
     * lookup; null means nothing is shown in the container.
     */
    private static Fragment shownFragment(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Finds the error dialog fragment by its tag after idling, so a test calling it expects that
     * dialog to be shown.
     */
    private static AlertDialog shownDialog(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialogFragment = (AlertDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("TAG_FRAGMENT_DIALOG_ERROR");
        return (AlertDialog) dialogFragment.getDialog();
    }

    @Test
    public void grantedPermissionLeadsToTheMainScreenInTheStoredLanguage() {
        // The language is stored before the activity is built, and the last assertion expects the
        // Arabic locale on the activity's resources.
        Setting setting = SettingController.getInstance(mContext).getSetting();
        setting.setNativeUIlangauage("ar");
        SettingController.getInstance(mContext).updateSetting(setting);
        // With the permission already granted, no dialog is expected: the activity finishes and
        // starts the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);

        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainHybridMultiscreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ar", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void rationaleDialogAsksAgainWhenClosed() {
        // Asking for a rationale makes the activity show the rationale dialog instead of
        // requesting the permission at once.
        shadowOf(mContext.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog dialog = shownDialog(activity);
        assertEquals(activity.getString(R.string.permission_rationale_read_phone_state_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No request is made until the rationale's positive button is clicked; after that click,
        // the request uses code 1.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Denied while a rationale is still wanted: [Ask again] is the positive button and asks again.
        activity.onRequestPermissionsResult(1, PHONE_STATE, new int[]{-1});
        // A dialog is looked up again after the denial, and its positive button must carry the
        // ask-again label.
        Button askAgain = shownDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.permission_declined_rationale_read_phone_state_button_ok), askAgain.getText().toString());
        askAgain.performClick();
        // Asking again keeps the activity open instead of finishing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() {
        // Without a rationale, the permission is requested straight away with request code 1.
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, so this reports a refusal.
        activity.onRequestPermissionsResult(1, PHONE_STATE, new int[]{-1});
        shownDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the denial dialog opens the app's details settings and finishes
        // StartupActivity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashClosesIntoTheOfflineErrorWhoseSettingsButtonOpensTheDebugSettings() {
        ConnectivityManager connectivityManager = mContext.getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        MainHybridMultiscreenActivity activity = startMainScreen();
        assertTrue(shownFragment(activity) instanceof SplashFragment);
        // Advances the clock by 2000 ms so the splash's delayed close runs; before that, the
        // splash is the shown fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Fragment error = shownFragment(activity);
        assertTrue(error instanceof ErrorFragment);
        assertEquals(activity.getString(R.string.error_message_offline),
                ((TextView) error.getView().findViewById(R.id.fragmentErrorText)).getText().toString());
        // The error screen's settings button replaces it with DebugSettingFragment.
        error.getView().findViewById(R.id.fragmentErrorOpenSettings).performClick();
        assertTrue(shownFragment(activity) instanceof DebugSettingFragment);
    }

    @Test
    public void splashClosesOntoThePlayerWhenOnline() {
        ConnectivityManager connectivityManager = mContext.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network lets the splash close onto the player.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainHybridMultiscreenActivity activity = startMainScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Once online, the fragment container is emptied and the player container holds a
        // fragment.
        assertNull(shownFragment(activity));
        assertNotNull(activity.getFragmentManager().findFragmentById(R.id.player_container));
    }

    @Test
    public void playerErrorShowsTheErrorScreenWithItsMessage() {
        MainHybridMultiscreenActivity activity = startMainScreen();
        ((FoMediaPlayer) activity.getFragmentManager().findFragmentById(R.id.player_container)).play("");
        // Playing an empty URL makes the player report an error, which the activity shows as an
        // ErrorFragment with this message.
        Fragment error = shownFragment(activity);
        assertEquals("Could not start stream (Nullpointer)",
                ((TextView) error.getView().findViewById(R.id.fragmentErrorText)).getText().toString());
        // Close on a player error leaves the main screen and its player.
        error.getView().findViewById(R.id.fragmentErrorButtonOk).performClick();
        assertNull(shownFragment(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorFragmentShowsItsTextsAndReportsItsButtons() {
        MainHybridMultiscreenActivity activity = startMainScreen();
        // The fragment is built directly and placed under the tag FRAGMENT_TAG_ERROR, apart from
        // any error the activity reports.
        ErrorFragment errorFragment = ErrorFragment.newInstance("Title", "Text", "Ok", "Cancel", true, true, 7, false, "");
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, errorFragment, "FRAGMENT_TAG_ERROR").commit();
        shadowOf(Looper.getMainLooper()).idle();

        View view = errorFragment.getView();
        assertEquals("Title", ((TextView) view.findViewById(R.id.fragmentErrorHeadline)).getText().toString());
        assertEquals("Text", ((TextView) view.findViewById(R.id.fragmentErrorText)).getText().toString());
        // With these arguments, the open-settings button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.fragmentErrorOpenSettings).getVisibility());
        ((Button) view.findViewById(R.id.fragmentErrorButtonCancel)).performClick();
        // After Cancel, the fragment is gone and the activity stays open.
        assertNull(shownFragment(activity));
        assertFalse(activity.isFinishing());
        ((Button) view.findViewById(R.id.fragmentErrorButtonOk)).performClick();
        // Ok on this fragment finishes the activity, unlike Ok on a player error.
        assertTrue(activity.isFinishing());
    }
}
