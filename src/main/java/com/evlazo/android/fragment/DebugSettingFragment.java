/*
 * Builds a debug screen in two parts: editable fields and spinners filled from the Setting passed
 * in the arguments, and a read-only block of build, player and device values. The read-only block
 * reads the current Setting from SettingController instead, so it shows stored values, not unsaved
 * edits. On save the edited values are checked, written into the argument Setting and handed to
 * the host activity through OnDebugSettingFragmentListener; onAttach throws if the host does not
 * implement it. A second button packs the read-only values into a send intent. mIsDataPopulated,
 * set from the MAC address, decides whether the serial, DRM and version lines show real values or
 * a placeholder.
 */
package com.evlazo.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.evlazo.android.BuildConfig;
import com.evlazo.android.R;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.RenderingMethod;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.android.fokusonlibrary.util.Util;
import com.evlazo.android.service.ToastService;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;

public class DebugSettingFragment extends BaseFragment {

    /**
     * Argument key used both by newInstance to store the Setting and by onCreateView to read it
     * back.
     */
    public static final String BUNDLE_KEY_SETTING = "BUNDLE_KEY_SETTING";

    private static final String TAG = DebugSettingFragment.class.getSimpleName();

    private TextView mApplicationId;
    private EditText mChromecastIdEt;
    private TextView mDRMId;
    private Button mDebugInfoDeviceSendEmailButton;
    private Button mDebugInfoDumpDatabase;
    private TextView mDecoderAudio;
    private Spinner mDecoderAudioSpinner;
    private TextView mDecoderVideo;
    private Spinner mDecoderVideoSpinner;
    private TextView mDeviceName;
    private EditText mDrmCasIdEt;
    private EditText mDrmCasPortEt;
    private EditText mDrmCasUrlEt;
    private TextView mFlavour;
    private TextView mFokusOnVersion;
    private TextView mGitHash;
    private TextView mInfoPlayer;
    /**
     * Host activity set in onAttach; the save handler calls it without a null check, which relies
     * on onAttach having succeeded.
     */
    private OnDebugSettingFragmentListener mListener;
    private TextView mMac;
    private TextView mParentalControl;
    private TextView mPortalSubPage;
    private EditText mPortalSubPageEditText;
    private TextView mPortalUrl;
    private EditText mPortalUrlEditText;
    private EditText mRedirectServiceUrl;
    private Spinner mRenderingMethodSpinner;
    private TextView mSerial;
    /**
     * Setting read from the arguments; the save handler edits this object in place before passing
     * it to the listener.
     */
    private Setting mSetting;
    private Button mSettingSaveButton;
    private Switch mShowStreamInfoSwitch;
    private TextView mVerimatrixPort;
    private TextView mVerimatrixUrl;
    private TextView mVersionCode;
    private TextView mVersionName;

    /**
     * True only when the argument Setting has a MAC address that is neither null nor empty; it
     * gates the serial, DRM and version lines on screen and the DRM line in the report.
     */
    private boolean mIsDataPopulated = false;

    /**
     * Callback the host activity must implement; onAttach accepts no other kind of host.
     */
    public interface OnDebugSettingFragmentListener {
        void onUpdateDebugSetting(Setting setting);
    }

    /**
     * Stores the Setting as a Serializable argument, so the system keeps it with the fragment's
     * arguments when it recreates the fragment.
     */
    public static DebugSettingFragment newInstance(Setting setting) {
        DebugSettingFragment debugSettingFragment = new DebugSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SETTING, setting);
        debugSettingFragment.setArguments(bundle);
        return debugSettingFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with IllegalArgumentException when the host lacks the callback,
        // rather than failing later on the first save.
        if (activity instanceof OnDebugSettingFragmentListener) {
            this.mListener = (OnDebugSettingFragmentListener) activity;
            return;
        }
        throw new IllegalArgumentException(activity.toString() + " does not implement the callback interface");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_debug_settings, viewGroup, false);
        // Precondition: the fragment was built through newInstance with a non-null Setting;
        // otherwise this line or the first getter call below throws.
        this.mSetting = (Setting) getArguments().getSerializable(BUNDLE_KEY_SETTING);
        this.mSettingSaveButton = view.findViewById(R.id.fragment_debug_setting_save);
        this.mPortalUrlEditText = view.findViewById(R.id.fragment_debug_setting_portalurl_et);
        this.mPortalUrlEditText.setText(this.mSetting.getPortalClientUrl());
        this.mPortalSubPageEditText = view.findViewById(R.id.fragment_debug_setting_portalpath_et);
        this.mPortalSubPageEditText.setText(this.mSetting.getPortalClientSubPage());
        this.mDrmCasIdEt = view.findViewById(R.id.fragment_debug_setting_drmname_et);
        this.mDrmCasIdEt.setText(this.mSetting.getDrmCasId());
        this.mDrmCasUrlEt = view.findViewById(R.id.fragment_debug_setting_drmurl_et);
        this.mDrmCasUrlEt.setText(this.mSetting.getDrmCasUrl());
        this.mDrmCasPortEt = view.findViewById(R.id.fragment_debug_setting_drmport_et);
        // Concatenation with an empty string turns the port into text for the field.
        this.mDrmCasPortEt.setText("" + this.mSetting.getDrmCasPort());
        this.mRedirectServiceUrl = view.findViewById(R.id.fragment_debug_redirect_routerUrl);
        // A null URL shows as an empty field, which save writes back as empty.
        this.mRedirectServiceUrl.setText(this.mSetting.getRedirectRouterUrl());
        this.mChromecastIdEt = view.findViewById(R.id.fragment_debug_chromecast_id_et);
        this.mChromecastIdEt.setText(this.mSetting.getChromecastId());
        // A null MAC and an empty one are treated alike; only a real address marks the device data
        // as populated.
        if (this.mSetting.getMacAddress() != null && !"".equals(this.mSetting.getMacAddress())) {
            this.mIsDataPopulated = true;
        }
        // Save handler: if the portal URL fails Util.validateUrl, it shows a toast and returns
        // before touching mSetting, so no field is saved; otherwise it copies every field into
        // mSetting and notifies the listener.
        this.mSettingSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (!Util.validateUrl(mPortalUrlEditText.getText().toString())) {
                    new ToastService().showToast(getActivity(),
                            getString(R.string.debugsetting_toast_error_invalidclientportal), Toast.LENGTH_SHORT);
                    return;
                }
                mSetting.setPortalClientUrl(mPortalUrlEditText.getText().toString());
                mSetting.setPortalClientSubPage(mPortalSubPageEditText.getText().toString());
                // Concatenating with an empty string converts the Editable to a String, with the
                // same result as toString().
                mSetting.setDrmCasUrl("" + mDrmCasUrlEt.getText());
                mSetting.setDrmCasId("" + mDrmCasIdEt.getText());
                mSetting.setRedirectRouterUrl(mRedirectServiceUrl.getText().toString());

                RenderingMethod renderingMethod;
                // Positions follow the label order of the adapter set up below: 0 AUTOMATIC, 1
                // AUTOMATIC_APILEVEL21, 2 NATIVE, 3 HYBRID, 4 HYBRID_FULL, 5
                // HYBRID_FULL_APILEVEL21, 6 HYBRID_FULL_TEST. The labels do not spell the enum
                // names, so this switch, the label array and the selection chain after it must be
                // changed together.
                switch (mRenderingMethodSpinner.getSelectedItemPosition()) {
                    case 1:
                        renderingMethod = RenderingMethod.AUTOMATIC_APILEVEL21;
                        break;
                    case 2:
                        renderingMethod = RenderingMethod.NATIVE;
                        break;
                    case 3:
                        renderingMethod = RenderingMethod.HYBRID;
                        break;
                    case 4:
                        renderingMethod = RenderingMethod.HYBRID_FULL;
                        break;
                    case 5:
                        renderingMethod = RenderingMethod.HYBRID_FULL_APILEVEL21;
                        break;
                    case 6:
                        renderingMethod = RenderingMethod.HYBRID_FULL_TEST;
                        break;
                    default:
                        renderingMethod = RenderingMethod.AUTOMATIC;
                        break;
                }
                mSetting.setRenderingMethod(renderingMethod);
                mSetting.setShowMediaPlayerStreamingInfo(mShowStreamInfoSwitch.isChecked());
                // An empty field, non-numeric text or a number outside int range falls back to
                // port 80; for example "abc" saves 80, while "8443" saves 8443.
                try {
                    mSetting.setDrmCasPort(Integer.parseInt("" + mDrmCasPortEt.getText()));
                } catch (NumberFormatException e) {
                    mSetting.setDrmCasPort(80);
                }

                // Spinner positions AUTOMATIC, HARDWARE, SOFTWARE map to decoder values 3, 2, 1
                int videoPosition = mDecoderVideoSpinner.getSelectedItemPosition();
                int videoDecoder;
                if (videoPosition == 0) {
                    videoDecoder = 3;
                } else if (videoPosition == 1) {
                    videoDecoder = 2;
                } else {
                    videoDecoder = 1;
                }
                mSetting.setFoMediaPlayerVideoDecoder(videoDecoder);

                // Same position-to-value mapping as the video decoder above: 0 saves 3, 1 saves 2,
                // anything else saves 1.
                int audioPosition = mDecoderAudioSpinner.getSelectedItemPosition();
                int audioDecoder;
                if (audioPosition == 0) {
                    audioDecoder = 3;
                } else if (audioPosition == 1) {
                    audioDecoder = 2;
                } else {
                    audioDecoder = 1;
                }
                mSetting.setFoMediaPlayerAudioDecoder(audioDecoder);

                // Both modified flags are set on every successful save, even when no field was
                // changed.
                mSetting.setPortalClientUrlModified(true);
                mSetting.setChromecastId(mChromecastIdEt.getText().toString());
                mSetting.setSettingsModified(true);
                // The listener receives mSetting with all the edits above already applied.
                mListener.onUpdateDebugSetting(mSetting);
            }
        });
        // Spinners are set up after the save listener is attached; this order works because the
        // listener reads the spinners only when clicked, after onCreateView has finished.
        this.mRenderingMethodSpinner = view.findViewById(R.id.fragment_debug_setting_renderingmethod);
        ArrayAdapter renderingMethodAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, new String[]{"2G AUTOMATIC", "2G AUTOMATIC_BELOW_APILEVEL21_USE_NATIVE", "2G NATIVE", "2G HYBRID", "3G HYBRID", "3G HYBRID_BELOW_APILEVEL21_USE_NATIVE", "3G HYBRID_TEST"});
        renderingMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mRenderingMethodSpinner.setAdapter(renderingMethodAdapter);
        // Maps the stored method back to its spinner position; AUTOMATIC, null or any value not
        // listed selects position 0.
        if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID) {
            this.mRenderingMethodSpinner.setSelection(3);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.NATIVE) {
            this.mRenderingMethodSpinner.setSelection(2);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID_FULL) {
            this.mRenderingMethodSpinner.setSelection(4);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID_FULL_APILEVEL21) {
            this.mRenderingMethodSpinner.setSelection(5);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.HYBRID_FULL_TEST) {
            this.mRenderingMethodSpinner.setSelection(6);
        } else if (this.mSetting.getRenderingMethod() == RenderingMethod.AUTOMATIC_APILEVEL21) {
            this.mRenderingMethodSpinner.setSelection(1);
        } else {
            this.mRenderingMethodSpinner.setSelection(0);
        }
        this.mDecoderVideoSpinner = view.findViewById(R.id.fragment_debug_setting_videoDecoder);
        ArrayAdapter videoDecoderAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, new String[]{"AUTOMATIC", "HARDWARE", "SOFTWARE"});
        videoDecoderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mDecoderVideoSpinner.setAdapter(videoDecoderAdapter);
        // Stored value 3 selects AUTOMATIC and 2 selects HARDWARE; any other value, such as 0 or
        // 1, shows SOFTWARE, so saving without touching the spinner turns a stored 0 into 1.
        if (this.mSetting.getFoMediaPlayerVideoDecoder() == 3) {
            this.mDecoderVideoSpinner.setSelection(0);
        } else if (this.mSetting.getFoMediaPlayerVideoDecoder() == 2) {
            this.mDecoderVideoSpinner.setSelection(1);
        } else {
            this.mDecoderVideoSpinner.setSelection(2);
        }
        this.mDecoderAudioSpinner = view.findViewById(R.id.fragment_debug_setting_audioDecoder);
        ArrayAdapter audioDecoderAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, new String[]{"AUTOMATIC", "HARDWARE", "SOFTWARE"});
        audioDecoderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.mDecoderAudioSpinner.setAdapter(audioDecoderAdapter);
        if (this.mSetting.getFoMediaPlayerAudioDecoder() == 3) {
            this.mDecoderAudioSpinner.setSelection(0);
        } else if (this.mSetting.getFoMediaPlayerAudioDecoder() == 2) {
            this.mDecoderAudioSpinner.setSelection(1);
        } else {
            this.mDecoderAudioSpinner.setSelection(2);
        }
        this.mShowStreamInfoSwitch = view.findViewById(R.id.fragment_debug_setting_showstreaminfo_switch);
        this.mShowStreamInfoSwitch.setChecked(this.mSetting.isShowMediaPlayerStreamingInfo());
        // Player instance used here only to query version strings and the DRM identifier; it is
        // not added to any view in this method.
        final FoMediaPlayer foMediaPlayer = FoMediaPlayerFragment.newInstance(new FoMediaPlayerProperties());
        this.mPortalUrl = view.findViewById(R.id.debugInfoPortalUrl);
        this.mPortalSubPage = view.findViewById(R.id.debugInfoPortalSubPage);
        this.mVerimatrixUrl = view.findViewById(R.id.debugInfoVerimatrixUrl);
        this.mVerimatrixPort = view.findViewById(R.id.debugInfoVerimatrixPort);
        this.mGitHash = view.findViewById(R.id.debugInfoGitHash);
        this.mInfoPlayer = view.findViewById(R.id.debugInfoPlayer);
        this.mFlavour = view.findViewById(R.id.debugInfoGradleFlavour);
        this.mVersionName = view.findViewById(R.id.debugInfoVersionName);
        this.mVersionCode = view.findViewById(R.id.debugInfoVersionCode);
        this.mApplicationId = view.findViewById(R.id.debugInfoApplicationId);
        this.mMac = view.findViewById(R.id.debugInfoMac);
        this.mDeviceName = view.findViewById(R.id.debugInfoDevice);
        this.mSerial = view.findViewById(R.id.debugInfoSerial);
        this.mDRMId = view.findViewById(R.id.debugInfoDrmId);
        this.mParentalControl = view.findViewById(R.id.debugInfoParentalControl);
        this.mFokusOnVersion = view.findViewById(R.id.debugInfoFokusOnVersion);
        this.mDecoderAudio = view.findViewById(R.id.debugInfoAudioDecoder);
        this.mDecoderVideo = view.findViewById(R.id.debugInfoVideoDecoder);
        this.mDebugInfoDeviceSendEmailButton = view.findViewById(R.id.debugInfoDeviceSendEmailButton);
        // Final so the e-mail handler can capture it; it is read once here, so the report reflects
        // the Setting as it was when the view was created.
        final Setting setting = SettingController.getInstance(getActivity()).getSetting();
        this.mPortalUrl.setText("Portal url: " + setting.getPortalClientUrl());
        this.mPortalSubPage.setText("Subpage path: " + setting.getPortalClientSubPage());
        this.mVerimatrixUrl.setText("VMX url: " + setting.getDrmCasUrl());
        this.mVerimatrixPort.setText("VMX port: " + setting.getDrmCasPort());
        this.mGitHash.setText("GIT hash: " + BuildConfig.GIT_HASH);
        // Application id and flavour are fixed strings rather than values read from BuildConfig.
        this.mApplicationId.setText("App id: com.example.multiscreen");
        this.mFlavour.setText("Flavour: flavourClient");
        this.mVersionCode.setText("Versioncode: " + BuildConfig.VERSION_CODE);
        this.mVersionName.setText("Versionname: " + BuildConfig.VERSION_NAME);
        this.mInfoPlayer.setText("Info player: " + foMediaPlayer.getPlayerVersion());
        this.mMac.setText("Mac: " + setting.getMacAddress());
        this.mDeviceName.setText("Device name: " + foMediaPlayer.getFoPlayerVersion());
        this.mDecoderVideo.setText("Video decoder: " + setting.getFoMediaPlayerVideoDecoder());
        this.mDecoderAudio.setText("Audio decoder: " + setting.getFoMediaPlayerAudioDecoder());
        // The placeholder checks use the MAC of the argument Setting, while the values shown come
        // from the controller Setting.
        if (this.mIsDataPopulated) {
            this.mSerial.setText("Serial: " + Util.getSerial(getActivity()));
        } else {
            this.mSerial.setText("Serial: Not generated yet");
        }
        if (this.mIsDataPopulated) {
            this.mDRMId.setText("DRM: " + foMediaPlayer.getDrmUniqueIdentifier(getActivity()));
        } else {
            this.mDRMId.setText("DRM: Not generated yet");
        }
        this.mParentalControl.setText("Parental control: " + setting.isParentalLocksEnabled());
        if (this.mIsDataPopulated) {
            this.mFokusOnVersion.setText("FokusOn version: " + setting.getFokusOnVersion());
        } else {
            this.mFokusOnVersion.setText("FokusOn version: Not generated yet");
        }
        // Builds a plain-text report of the same values as the read-only block and offers it
        // through a send intent with a fixed recipient and subject.
        this.mDebugInfoDeviceSendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                String serialLine;
                String drmLine;
                // Unlike the on-screen line, the serial is always queried here whatever
                // mIsDataPopulated holds; the DRM line still falls back to the placeholder, and
                // the version line always shows the stored value.
                serialLine = "Serial: " + Util.getSerial(getActivity());
                if (mIsDataPopulated) {
                    drmLine = "DRM: " + foMediaPlayer.getDrmUniqueIdentifier(getActivity());
                } else {
                    drmLine = "DRM: Not generated yet";
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"apps@vendor.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Android debug info");
                intent.putExtra(Intent.EXTRA_TEXT, "Portalurl: " + setting.getPortalClientUrl() + "\nSubpage path: " + setting.getPortalClientSubPage() + "\nVMX: " + setting.getDrmCasUrl() + "\nVMX Port: " + setting.getDrmCasPort() + "\nGit hash: " + BuildConfig.GIT_HASH + "\nApp id: com.example.multiscreen\nFlavour: flavourClient\nVersion code: " + BuildConfig.VERSION_CODE + "\nVersionName: " + BuildConfig.VERSION_NAME + "\nInfoPlayer: " + foMediaPlayer.getPlayerVersion() + "\nMac: " + setting.getMacAddress() + "\nDeviceName: " + foMediaPlayer.getFoPlayerVersion() + "\n" + serialLine + "\n" + drmLine + "\nParental control: " + setting.isParentalLocksEnabled() + "\nFokusOn version: " + setting.getFokusOnVersion() + "\n");
                // Wrapping the intent in a chooser makes the user pick a sending app each time
                // instead of using a default one.
                startActivity(Intent.createChooser(intent, ""));
            }
        });
        overrideFonts(getActivity(), view);
        return view;
    }
}
