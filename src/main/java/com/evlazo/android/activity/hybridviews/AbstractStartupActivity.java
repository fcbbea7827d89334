/*
 * Launch activity that, before handing off to MainHybridMultiscreenActivity, can hold the user on
 * runtime permission dialogs. onCreate gets the controllers, applies any preferred UI language,
 * then asks getRequiredPermissions for the permissions it needs. If that list is empty or
 * everything is granted, handleStartupFlow finishes this activity and starts the main one.
 * Otherwise the PermissionManager's verdict picks a system request or a rationale dialog, and the
 * replies come back through onRequestPermissionsResult and onAlertDialogClosed. Those two
 * callbacks either retry the request, open the app's system settings, or finish.
 */
package com.evlazo.android.activity.hybridviews;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.evlazo.android.R;
import com.evlazo.android.dialogfragment.AlertDialogFragment;
import com.evlazo.android.fokusonlibrary.access.http.NetworkStatus;
import com.evlazo.android.fokusonlibrary.api.ApplicationController;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.api.UserController;
import com.evlazo.android.fokusonlibrary.model.PermissionType;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.PermissionManager;
import com.evlazo.android.fragment.ErrorFragment;
import com.evlazo.android.service.DialogService;

/**
 * This is the launch activity for the mobile version of the Fokus:On App. It checks the required
 * permissions and then routes the user on to the MainHybridMultiscreenActivity.
 */
public abstract class AbstractStartupActivity extends AppCompatActivity implements UserController.OnUserLoginListener, AlertDialogFragment.OnAlertDialogListener{

    private final static String TAG = AbstractStartupActivity.class.getSimpleName();

    /**
     * One tag shared by every alert dialog this activity shows.
     */
    private static final String TAG_FRAGMENT_DIALOG_ERROR = "TAG_FRAGMENT_DIALOG_ERROR";

    private static final String FRAGMENT_TAG_ERROR = "FRAGMENT_TAG_ERROR";

    /**
     * Dialog ids passed to DialogService and matched again in onAlertDialogClosed to decide what a
     * button press does.
     */
    private static final int DIALOG_ID_NETWORK_ERROR = 1000;
    private static final int DIALOG_PERMISSION_RATIONALE = 1001;
    private static final int DIALOG_PERMISSION_DENIED = 1002;
    private static final int DIALOG_PERMISSION_DENIED_RATIONALE = 1003;

    /**
     * Passed to requestPermission and checked in onRequestPermissionsResult, so results for other
     * requests are ignored.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;

    // Data references
    protected ApplicationController mApplicationController;
    private UserController mUserController;
    private SettingController mSettingController;

    private ErrorFragment mErrorFragment;
    /**
     * Read in onCreate before any startup path can run, and read again in onResume.
     */
    private Setting mSetting;

    //User data
    private String mUsername;

    private Handler mHandler;
    private PermissionManager mPermissionManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mHandler = new Handler();
        mUserController = UserController.getInstance(this);
        mSettingController = SettingController.getInstance(this);
        mApplicationController = ApplicationController.getInstance(this);

        // Runs before the setting is read and before any dialog is built, so the getString texts
        // come from the overridden language.
        overrideLocaleOnStartup();
        mSetting = mSettingController.getSetting();

        getSupportActionBar().hide();
        mPermissionManager = new PermissionManager();

        // The base class returns an empty array, so without an override the permission step is
        // skipped entirely.
        if(getRequiredPermissions().length>0) {
            // The verdict decides which of three paths follows: ask the system, continue, or
            // explain first with a dialog whose close is handled under
            // DIALOG_PERMISSION_RATIONALE.
            PermissionType permissionType = mPermissionManager.checkPermission(this, getRequiredPermissions());
            switch (permissionType) {

                case REQUEST_PERMISSION:
                    mPermissionManager.requestPermission(this, getRequiredPermissions(), REQUEST_CODE_PERMISSIONS);
                    break;
                case GRANTED:
                    handleStartupFlow(savedInstanceState);
                    break;
                case REQUEST_PERMISSION_RATIONALE:
                    AlertDialogFragment alertDialogFragment = DialogService.getAlertDialog(
                            getString(R.string.permission_rationale_read_phone_state_title),
                            getString(R.string.permission_rationale_read_phone_state_description),
                            DIALOG_PERMISSION_RATIONALE);
                    alertDialogFragment.show(getFragmentManager(), TAG_FRAGMENT_DIALOG_ERROR);
                    break;
            }
        }else{
            handleStartupFlow(savedInstanceState);
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Drops any pending run of postDataLoginView, so it cannot build fragments after the
        // activity is gone.
        mHandler.removeCallbacks(postDataLoginView);

    }

    @Override
    public void onResume(){
        super.onResume();
        mSetting = mSettingController.getSetting();
        // The login listener is registered only while in the foreground and removed again in
        // onPause.
        mUserController.registerUserLoginListener(this);

    }

    @Override
    public void onPause(){
        super.onPause();
        mUserController.unRegisterUserLoginListener();

    }

    @Override
    public void onBackPressed() {
        // Uses the framework FragmentManager, the same one the fragments here are added to, so
        // back first pops those entries before leaving the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantresults){
        if(requestcode==REQUEST_CODE_PERMISSIONS){
            // When the grant is confirmed, startup continues with a null bundle, since the one
            // from onCreate is not kept.
            if(mPermissionManager.validatePermission(grantresults, permissions)){
                handleStartupFlow(null);
            }else{
                // After a denial the state is checked again to choose the follow-up.
                // REQUEST_PERMISSION leads to a dialog whose OK opens app settings, while
                // REQUEST_PERMISSION_RATIONALE leads to one whose OK asks again.
                if(mPermissionManager.checkPermission(this, permissions) == PermissionType.REQUEST_PERMISSION){

                    AlertDialogFragment alertDialogFragment = DialogService.getAlertDialogWithCancelBtn(
                            getString(R.string.permission_declined_read_phone_state_title),
                            getString(R.string.permission_declined_read_phone_state_description),
                            getString(R.string.permission_declined_read_phone_state_button_cancel),
                            getString(R.string.permission_declined_read_phone_state_button_ok),
                            DIALOG_PERMISSION_DENIED);
                    alertDialogFragment.show(getFragmentManager(), TAG_FRAGMENT_DIALOG_ERROR);

                }else if(mPermissionManager.checkPermission(this, permissions) == PermissionType.REQUEST_PERMISSION_RATIONALE){

                    AlertDialogFragment alertDialogFragment = DialogService.getAlertDialogWithCancelBtn(
                            getString(R.string.permission_declined_rationale_read_phone_state_title),
                            getString(R.string.permission_declined_rationale_read_phone_state_description),
                            getString(R.string.permission_declined_rationale_read_phone_state_button_cancel),
                            getString(R.string.permission_declined_rationale_read_phone_state_button_ok),
                            DIALOG_PERMISSION_DENIED_RATIONALE);
                    alertDialogFragment.show(getFragmentManager(), TAG_FRAGMENT_DIALOG_ERROR);

                }
            }

        }

    }

    /**
     * Opens the system details screen for this app's package so the user can grant permissions
     * there. It returns without doing anything when given null. The flags put that screen in its
     * own task and keep it out of history and recents.
     */
    public void startInstalledAppDetailsActivity(Activity activity) {
        if (activity == null) return;
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(i);
    }

    @Override
    public void onUserLogin(NetworkStatus status, User user) {

    }

    /**
     * Subclasses override this to list the runtime permissions to check. Each call builds a new
     * array.
     */
    protected String[] getRequiredPermissions() {

        return new String[]{};

    }

    private void handleStartupFlow(Bundle savedInstanceState){

        // The returned user is not kept.
        mUserController.getActiveUser();

        mUsername = new String();
        Log.d(TAG, "mSetting.getRenderingMethod(): " + mSetting.getRenderingMethod());

        // Finishes first, then starts the main activity with no transition animation, so this
        // launch screen is not left on the back stack.
        finish();
        Intent intent = new Intent(this, MainHybridMultiscreenActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }


    protected void overrideLocaleOnStartup() {
        String locale = mApplicationController.getPreferredNativeUILanguage();

        // Applied only when a language is stored, so null or "" keeps the system locale.
        if (locale != null && !(locale.equals(""))) {

            mApplicationController.changePreferredNativeUILanguage(this, locale);
        }
    }


    private void showCompatibilityErrorMessageFragment(){

            // Looks up an error fragment left by an earlier call or a recreated activity, so it is
            // shown again rather than added a second time.
            Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG_ERROR);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(fragment==null) {

                mErrorFragment = ErrorFragment.newInstance(getString(R.string.generic_error),
                        getString(R.string.error_message_api_level),
                        getString(R.string.generic_close),
                        "",
                        true,
                        false,
                        -1,
                        false,
                        "");

                // Fills fragment_dialog_container in activity_setup with the new error fragment.
                transaction.replace(R.id.fragment_dialog_container, mErrorFragment, FRAGMENT_TAG_ERROR);
            }else{
                mErrorFragment = (ErrorFragment)fragment;
                transaction.show(mErrorFragment);
            }

            transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out);

            // Allowing state loss means the commit does not throw if it runs after the activity
            // state has been saved.
            transaction.commitAllowingStateLoss();

    }

    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    private void showLoginFragment(){

    }

    /**
     * Maps a network status to a ready-made dialog without showing it. SUCCESS and any status not
     * listed return null, so callers must check for null. BAD_REQUEST_ERROR reuses the
     * server-error texts.
     */
    private AlertDialogFragment showNetworkStatusDialog(NetworkStatus networkStatus) {
        switch (networkStatus) {
            case AUTH_FAILURE_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_auth_failure_title),
                        getString(R.string.volley_auth_failure_text));
            case NETWORK_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_network_error_title),
                        getString(R.string.volley_network_error_text));
            case PARSE_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_parse_error_title),
                        getString(R.string.volley_parse_error_text));
            case SERVER_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_server_error_title),
                        getString(R.string.volley_server_error_text));
            case TIMEOUT_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_timeout_error_title),
                        getString(R.string.volley_timeout_error_text));
            case UNKOWN_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_unknown_error_title),
                        getString(R.string.volley_unknown_error_text));
            case SUCCESS:
                return null;
            case BAD_REQUEST_ERROR:
                return DialogService.getAlertDialog(getString(R.string.volley_server_error_title),
                        getString(R.string.volley_server_error_text));
            case CONFLICT:
                return DialogService.getAlertDialog(getString(R.string.ooh_too_many_registred_devices_title),
                        getString(R.string.ooh_too_many_registred_devices_text));
            default:
                return null;
        }
    }

    @Override
    public void onAlertDialogClosed(boolean positive, boolean neutral, int id) {
        if (id == DIALOG_ID_NETWORK_ERROR) {
            finish();
        } else if (id == DIALOG_PERMISSION_RATIONALE) {
            mPermissionManager.requestPermission(this, getRequiredPermissions(),
                    REQUEST_CODE_PERMISSIONS);
        } else if (id == DIALOG_PERMISSION_DENIED) {
            if (positive) {
                // Finishes right after opening settings, so the user must relaunch the app once
                // permissions are changed.
                startInstalledAppDetailsActivity(this);
                finish();

            }else {
                finish();

            }

        }else if (id == DIALOG_PERMISSION_DENIED_RATIONALE){
            if (positive) {
                mPermissionManager.requestPermission(this, getRequiredPermissions(),
                        REQUEST_CODE_PERMISSIONS);

            }else {
                finish();

            }
        }

    }

    /**
     * Chooses between the compatibility error and the login screen. max_supported_api_level must
     * hold an integer, and a negative value turns the check off. For example, a value of 28 on SDK
     * 29 shows the error, while SDK 28 shows login.
     */
    private final Runnable postDataLoginView = new Runnable() {
        public void run() {
            Log.d(TAG, "Running show login or error fragment thread");
            //Check if the api level on the device is supported and then show the login screen.
            if (Integer.parseInt(getString(R.string.max_supported_api_level)) > -1 && Build.VERSION.SDK_INT > Integer.parseInt(getString(R.string.max_supported_api_level))) {
                showCompatibilityErrorMessageFragment();
            } else {

                showLoginFragment();
            }
        }
    };

}
