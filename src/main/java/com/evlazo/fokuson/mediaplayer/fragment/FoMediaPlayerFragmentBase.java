/*
 * Presents an ExoPlayer as an Android Fragment behind the FoMediaPlayer interface, and reports its
 * events to one registered FoMediaPlayerCallback. Each play call stops and releases any earlier
 * player and its MediaDrm. It then builds a new SimpleExoPlayer, with a Widevine session manager
 * when the properties hold a CAS URL, and prepares a DASH, SmoothStreaming, HLS or progressive
 * source chosen by PlayerService. PlayerEventListener turns state changes, track changes and
 * errors into callback calls, rebuilds the subtitle and audio lists, and keeps the one-second
 * fast-forward and rewind tick loop going. The properties are read in onActivityCreated and used
 * by initMediaPlayer, so play must come after the activity is created. Playback geometry and the
 * TV format are stored in fields, so they outlive each player.
 */
package com.evlazo.fokuson.mediaplayer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayer;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerAudioTrack;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerError;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerMetadata;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerProperties;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerStreamingProfile;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerTVFormat;
import com.evlazo.fokuson.mediaplayer.base.R;
import com.evlazo.fokuson.mediaplayer.service.PlayerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The player, track selector, MediaDrm and DRM session manager are all rebuilt by each
 * progressPlayback call, and most public methods check for a null player and return a fallback
 * instead of throwing.
 */
public class FoMediaPlayerFragmentBase extends Fragment implements FoMediaPlayer {

    private static final String TAG = FoMediaPlayerFragmentBase.class.getSimpleName();

    protected static final boolean RELEASE_PLAYER_ON_PLAY = true;

    /**
     * Media requests and licence requests both carry this header with the MAC from the callback,
     * whenever a callback is registered.
     */
    private static final String HEADER_KEY_MAC = "MAC";
    /**
     * Only licence requests carry this header, and only when the token taken from the play payload
     * is non-empty.
     */
    private static final String HEADER_KEY_PREAUTH_TOKEN = "PreAuthorization";
    /**
     * onActivityCreated reads the serialized FoMediaPlayerProperties from the fragment arguments
     * under this key.
     */
    public static final String BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES = "BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES";
    /**
     * Both initDrm and getDrmUniqueIdentifier pass this scheme name to Util.getDrmUuid.
     */
    protected static final String DEFAULT_DRM_SCHEME = "widevine";

    /**
     * This is null before the first play and after every release, and the public methods check it
     * before each use.
     */
    protected SimpleExoPlayer mMediaPlayer;
    protected PlayerView mPlayerView;
    protected FoMediaPlayerCallback mFoMediaPlayerCallback;

    private FrameLayout mContainerFrameLayoutView;

    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * This flag is true only between onResume and onPause. While it is false, resume does nothing,
     * getDuration and getPosition return -1, setPosition ignores the call and isPaused returns
     * false.
     */
    private boolean mPlayerInitialized = false;
    /**
     * setVideo and fullscreen set these values, and getVideoViewSize returns them. They start at
     * the screen size from onCreateView.
     */
    private int mX = 0, mY = 0, mWidth = 0, mHeight = 0;
    protected PlayerService mPlayerService;
    private boolean mDebugEnabled = false;
    /**
     * Each play call resets this to an empty list. updateTrackData replaces it only when the new
     * subtitle list differs from it.
     */
    protected List<FoMediaPlayerSubtitle> mSubtitles = new ArrayList<>();
    private List<FoMediaPlayerAudioTrack> mAudioTracks = new ArrayList<>();

    protected FoMediaPlayerProperties mFoMediaPlayerProperties;

    /**
     * This value is sent with each subtitle list through onSubtitlesUpdated.
     */
    private int mSubtitlesSelectedIndex = -1;
    /**
     * Both renderer indices are -1 until the first tracks change. updateTrackData sets each one to
     * the last renderer of that type. setSubtitles and setAudioTrack use them to place their
     * selection overrides.
     */
    private int mSubtitleRendererIndex = -1;
    private int mAudioTrackRendererIndex = -1;
    /**
     * The format is kept so that progressPlayback can apply it again to each new player.
     */
    protected FoMediaPlayerTVFormat mTVFormat = null;

    /**
     * Media and renderers
     */
    protected DefaultTrackSelector mTrackSelector;

    /**
     * Media drm stuff for widevine
     */
    private FrameworkMediaDrm mMediaDrm;

    /**
     * initMediaPlayer sets this field on every call. It is null when there is no CAS URL or when
     * initDrm throws, and every media source factory receives it as it is.
     */
    private DefaultDrmSessionManager mDrmSessionManager;

    /**
     * Added to each media source. The listener only logs. DRM failures reach the app through
     * onPlayerError as source errors caused by a DrmSessionException.
     */
    private final DrmSessionEventListener mDrmSessionEventListener = new DrmSessionEventListener() {
        @Override
        public void onDrmKeysLoaded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            logDebugData("onDrmKeysLoaded");
        }

        @Override
        public void onDrmSessionManagerError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, Exception e) {
            logDebugData("onDrmSessionManagerError: " + e);
        }

        @Override
        public void onDrmKeysRestored(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            logDebugData("onDrmKeysRestored");
        }

        @Override
        public void onDrmKeysRemoved(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            logDebugData("onDrmKeysRemoved");
        }
    };

    /**
     * fastForward and rewind set this to true. play, pause, resume and stop clear it, and so does
     * a tick that reaches either end of the stream.
     */
    private boolean mStateSeek = false;
    /**
     * The signed seek step in milliseconds: positive for fast-forward and negated for rewind.
     */
    private int mFFRWPace = 1;
    /**
     * The Handler is bound to the Looper of the thread that creates the fragment. It runs the
     * delayed trick-mode ticks, and releaseMediaPlayer empties its queue.
     */
    private Handler mSeekStrideHandler = new Handler();

    /*
        Lifecycle functions.
    */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mContainerFrameLayoutView = view.findViewById(R.id.nativeFrameLayoutContainer);

        mPlayerView = view.findViewById(R.id.player_view);

        // Start with the full screen size
        mPlayerService = new PlayerService();
        // Taking the screen size here means getVideoViewSize reports full screen until setVideo or
        // fullscreen is called.
        int[] size = mPlayerService.getScreenSize(getActivity());
        mWidth = size[0];
        mHeight = size[1];
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must hold the properties under this key. If it holds no arguments, the call
        // throws here, and a later play call fails in initMediaPlayer when it dereferences the
        // properties.
        mFoMediaPlayerProperties = (FoMediaPlayerProperties) getArguments().getSerializable(FoMediaPlayerFragmentBase.BUNDLE_KEY_FO_MEDIAPLAYER_PROPERTIES);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the callback runs, so the callback can already resume the player
        // or read its position.
        mPlayerInitialized = true;
        if(mFoMediaPlayerCallback != null) {
            mFoMediaPlayerCallback.onPlayerLifeCycleResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation != newConfig.orientation) {
            // The orientation is only stored here; the layout is not changed.
            mOrientation = newConfig.orientation;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player itself keeps its playWhenReady state. Only the flag is cleared, so the
        // getters return -1 until the next onResume.
        mPlayerInitialized = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here also releases the MediaDrm. Clearing the callback afterwards stops any
        // later listener event from reaching the app.
        releaseMediaPlayer();
        mFoMediaPlayerCallback = null;
    }

    /**
     * The player is released first so that only one player and one MediaDrm are held at a time.
     * After that release, the null check below always passes.
     */
    private void initMediaPlayer(String drmToken) {
        if (mMediaPlayer != null) {
            releaseMediaPlayer();
        }

        if (mMediaPlayer == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();

            mTrackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            DefaultRenderersFactory renderersFactory = null;

            // A decoder setting other than 2 or 3 turns extension renderers on. The values 2 and 3
            // keep the default renderer factory. A missing properties object makes this line
            // throw.
            if (mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() != 3 && mFoMediaPlayerProperties.getFoMediaPlayerVideoDecoder() != 2) {
                logDebugData("Using software decoder");
                renderersFactory = new DefaultRenderersFactory(getActivity().getApplicationContext()).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
            } else {
                logDebugData("Using hardware decoder - fallback to software decoder");
                renderersFactory = new DefaultRenderersFactory(getActivity());
            }

            // The default load control and bandwidth meter are used; the adaptive track selection
            // gets its bandwidth estimate from this meter.
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            DefaultDrmSessionManager drmSessionManager = null;
            try {
                logDebugData("Drm cas url: " + mFoMediaPlayerProperties.getDrmCasUrl());
                // A null or empty DRM CAS URL gives the media sources no DRM session manager.
                if (mFoMediaPlayerProperties.getDrmCasUrl() != null && !mFoMediaPlayerProperties.getDrmCasUrl().equals("")) {
                    // If initDrm throws UnsupportedDrmException, the catch below only logs it and
                    // drmSessionManager stays null, so sources are built with no DRM session
                    // manager.
                    drmSessionManager = initDrm(mFoMediaPlayerProperties.getDrmCasUrl(), DEFAULT_DRM_SCHEME, drmToken);
                }
            } catch (UnsupportedDrmException e) {
                Log.e(TAG, "Could not initalise drmSessionManager", e);
            }
            
            // Handed to each media source factory in progressPlayback.
            mDrmSessionManager = drmSessionManager;

            // The player takes the track selector created above, so setSubtitles, setAudioTrack
            // and enableSubtitles act on this player through mTrackSelector.
            mMediaPlayer = new SimpleExoPlayer.Builder(getActivity(), renderersFactory).setTrackSelector(mTrackSelector)
                    .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();

            // The listener is an inner class, so it reads the current mMediaPlayer and callback
            // each time an event arrives.
            mMediaPlayer.addListener(new PlayerEventListener());

            // Attach player to view
            if (mPlayerView != null) {
                // When there is no player view, the player is still built and prepared but has no
                // view to render into.
                mPlayerView.setPlayer(mMediaPlayer);
            }
        }
    }

    @Override
    public String getFoPlayerVersion() {
        // The fixed string is returned when there are no properties or they hold no version.
        if(mFoMediaPlayerProperties != null && mFoMediaPlayerProperties.getFoPlayerVersion() !=null) {
            return mFoMediaPlayerProperties.getFoPlayerVersion();
        } else {
            return "ANDROID_EXO_1.0.0";
        }
    }

    @Override
    public String getDrmUniqueIdentifier(Context context) {
        // The result is the UUID string that the library maps the default scheme name to. The
        // context argument is not used.
        String deviceId = Util.getDrmUuid(DEFAULT_DRM_SCHEME).toString();
        logDebugData("getDrmUniqueIdentifier: " + deviceId);
        return deviceId;
    }

    @Override
    public FoMediaPlayerStreamingProfile getStreamingProfile() {
        // setStreamingProfile does nothing, so this value never changes.
        return FoMediaPlayerStreamingProfile.AUTOMATIC;
    }

    protected void logDebugData(String data) {
        // Nothing is logged until debug(true) is called. The callback's onDebug then receives the
        // same text without the prefix.
        if (mDebugEnabled) {
            Log.d(TAG, "FoExo: " + data);
            if (mFoMediaPlayerCallback != null) {
                mFoMediaPlayerCallback.onDebug(data);
            }
        }
    }

    /**
     * Updates tracks data
     */
    private void updateTrackData() {
        // Fresh lists are built on every call, so tracks from an earlier stream never mix with the
        // new ones.
        List<FoMediaPlayerSubtitle> subtitles = new ArrayList<>();
        List<FoMediaPlayerAudioTrack> audioTracks = new ArrayList<>();

        if (mMediaPlayer != null) {
            MappingTrackSelector.MappedTrackInfo trackInfo = mTrackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                // Every renderer is walked, then every track group of that renderer, then every
                // track in the group. The two renderer types below are handled in the same way.
                for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                    if (trackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                        mSubtitleRendererIndex = i;
                        TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
                        for (int j = 0; j < trackGroups.length; j++) {
                            TrackGroup trackGroup = trackGroups.get(j);
                            for (int k = 0; k < trackGroup.length; k++) {
                                // The name is the format label, else its language, else its format
                                // id. The second argument is true when the format has no selection
                                // flags. The id "group:track" is what setSubtitles parses; for
                                // example, the third track of the second group gives "1:2".
                                FoMediaPlayerSubtitle subtitle = new FoMediaPlayerSubtitle(
                                        trackGroup.getFormat(k).label == null ? trackGroup.getFormat(k).language == null ? trackGroup.getFormat(k).id : trackGroup.getFormat(k).language : trackGroup.getFormat(k).label,
                                        trackGroup.getFormat(k).selectionFlags == 0,
                                        j + ":" + k,
                                        trackGroup.getFormat(k).id
                                );
                                logDebugData(subtitle.toString());
                                subtitles.add(subtitle);
                            }
                        }
                    } else if (trackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                        mAudioTrackRendererIndex = i;
                        TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
                        for (int j = 0; j < trackGroups.length; j++) {
                            TrackGroup trackGroup = trackGroups.get(j);
                            for (int k = 0; k < trackGroup.length; k++) {
                                // Audio entries use the same name fallback and "group:track" id as
                                // subtitles, and setAudioTrack parses that id.
                                FoMediaPlayerAudioTrack audioTrack = new FoMediaPlayerAudioTrack(
                                        trackGroup.getFormat(k).label == null ? trackGroup.getFormat(k).language == null ? trackGroup.getFormat(k).id : trackGroup.getFormat(k).language : trackGroup.getFormat(k).label,
                                        trackGroup.getFormat(k).selectionFlags == 0,
                                        j + ":" + k,
                                        trackGroup.getFormat(k).id
                                );
                                logDebugData(audioTrack.toString());
                                audioTracks.add(audioTrack);
                            }
                        }
                    }
                }

                // The audio list is replaced on every call and no callback is sent for it.
                mAudioTracks = audioTracks;

                boolean executeUpdate = false;
                // An update happens when the old list is null, or when the new list is empty while
                // the old one is not. When both lists are empty, no update is sent.
                if ((mSubtitles == null) || (subtitles.isEmpty() && !mSubtitles.isEmpty())) {
                    executeUpdate = true;
                }

                for (int i = 0; i < subtitles.size(); i++) {
                    FoMediaPlayerSubtitle subtitle = subtitles.get(i);
                    // Any new subtitle that the old list does not contain, by the subtitle's
                    // equals, or any difference in size forces an update. For example, old [A, B]
                    // and new [A] differ in size, so an update is sent.
                    if ((mSubtitles != null && !mSubtitles.contains(subtitle) || mSubtitles.size() != subtitles.size())) {
                        executeUpdate = true;
                    }
                }

                if (executeUpdate) {
                    mSubtitles = subtitles;
                }

                // The app hears about subtitles only when the list changed, not on every
                // tracks-changed event.
                if (mFoMediaPlayerCallback != null && executeUpdate) {
                    mFoMediaPlayerCallback.onSubtitlesUpdated(mSubtitles, mSubtitlesSelectedIndex);
                }
            }
        }
    }

    /**
     * The callback's map is searched for a "WIDEVINE" entry. An empty id is used when there is no
     * callback, no map or no such entry. PlayerService builds the licence URL from the CAS URL and
     * that id.
     */
    protected DefaultDrmSessionManager initDrm(String casUrl, String drmScheme, String drmToken) throws UnsupportedDrmException {
        String wvDeviceId = "";
        Map<String, String> deviceIds = null;
        if (mFoMediaPlayerCallback != null) {
            deviceIds = mFoMediaPlayerCallback.getDrmInfo();
        }

        if (deviceIds != null && deviceIds.containsKey("WIDEVINE")) {
            wvDeviceId = deviceIds.get("WIDEVINE");
            logDebugData("Wv deviceid: " + wvDeviceId);
        } else {
            logDebugData("No WV device id");
        }

        UUID drmSchemeUuid = Util.getDrmUuid(drmScheme);
        // Util.getDrmUuid returns null for a scheme name it does not know. The exception is caught
        // in initMediaPlayer, which then plays with no DRM session manager.
        if (drmSchemeUuid == null) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }

        // There are no extra key request properties and multiSession is false, so the DRM session
        // manager gets only the licence URL, the headers and the token.
        return buildDrmSessionManagerV18(
                drmSchemeUuid, mPlayerService.generateLicenseUrl(casUrl, wvDeviceId), null, false, drmToken);
    }

    private DefaultDrmSessionManager buildDrmSessionManagerV18(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession, String drmToken) throws UnsupportedDrmException {
        // Licence requests use their own HTTP factory with the same user-agent label as media
        // requests, so their headers are set apart from media requests.
        HttpDataSource.Factory licenseDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(getActivity(), "fokusOnExoPlayer"));
        if (mFoMediaPlayerCallback != null) {
            licenseDataSourceFactory.getDefaultRequestProperties().set(HEADER_KEY_MAC, mFoMediaPlayerCallback.getPlayerMac());
        }

        // The token is sent as a header only when it is non-empty; an empty token leaves licence
        // requests without it.
        if (!drmToken.isEmpty()) {
            licenseDataSourceFactory.getDefaultRequestProperties().set(HEADER_KEY_PREAUTH_TOKEN, drmToken);
        }
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, licenseDataSourceFactory);
        if (keyRequestPropertiesArray != null) {
            // Entries are read as key and value pairs, and a trailing odd entry is ignored. For
            // example, with length 5 the loop uses pairs (0,1) and (2,3) and skips index 4.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        // Any earlier MediaDrm is released before a new one is opened, so this fragment holds at
        // most one.
        releaseMediaDrm();
        mMediaDrm = FrameworkMediaDrm.newInstance(uuid);

        // The new MediaDrm is stored in mMediaDrm so that releaseMediaPlayer can release it
        // together with the player.
        return new DefaultDrmSessionManager(uuid, mMediaDrm, drmCallback, null);
    }

    private void releaseMediaDrm() {
        logDebugData("releaseMediaDrm");
        // Calling this twice is harmless, because the field is cleared after the first release.
        if (mMediaDrm != null) {
            mMediaDrm.release();
            mMediaDrm = null;
        }
    }

    /**
     * Releasing the player also releases the MediaDrm built with it and drops pending trick-mode
     * ticks. With no player, the MediaDrm is left as it is.
     */
    protected void releaseMediaPlayer() {
        logDebugData("releaseMediaPlayer");
        if (mMediaPlayer != null) {
            // Pending ticks are removed first, because each tick calls methods on mMediaPlayer,
            // which is set to null just below.
            mSeekStrideHandler.removeCallbacksAndMessages(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The MediaDrm is released only after the player that used it.
            releaseMediaDrm();
        }
    }

    private void stopPlayer() {
        logDebugData("stopPlayer()");
        if (mMediaPlayer != null) {
            // The player is stopped and its surface cleared before the full release, so the player
            // ends with no surface attached when it is released.
            mMediaPlayer.stop();
            // Make sure the SurfaceView is removed.
            mMediaPlayer.clearVideoSurface();
            releaseMediaPlayer();
        }
    }

    /**
     * Reports a playback failure to the callback and stops the player
     *
     * @param errorCode the error type
     * @param message   the error description
     */
    protected void playerFailure(FoMediaPlayerError errorCode, String message) {
        // The callback receives stopped, then error, then buffering-ended, in that order. The
        // player is torn down even when no callback is registered.
        logDebugData("playerFailure(" + errorCode + ", " + message + ")");
        if (mFoMediaPlayerCallback != null) {
            mFoMediaPlayerCallback.onPlaybackStopped();
            mFoMediaPlayerCallback.onPlayerError(errorCode, message);
            mFoMediaPlayerCallback.onPlayerBufferingEnded();
        }
        stopPlayer();
    }

    /**
     * Whether the exception or one of its causes is a failed DRM session, such as a licence that
     * the licence server refused.
     */
    private static boolean isDrmSessionFailure(Throwable exception) {
        // The cause chain is walked to its end. For example, an IOException whose cause is a
        // DrmSessionException returns true, and a chain with no such exception returns false.
        while (exception != null) {
            if (exception instanceof DrmSession.DrmSessionException) {
                return true;
            }
            exception = exception.getCause();
        }
        return false;
    }

    @Override
    public void fullscreen() {
        logDebugData("fullscreen");
        // Fullscreen resets the stored geometry to the origin and the current screen size, removes
        // the container padding and makes the player view fill its parent.
        mX = 0;
        mY = 0;
        int[] size = mPlayerService.getScreenSize(getActivity());
        mWidth = size[0];
        mHeight = size[1];
        mContainerFrameLayoutView.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerView.setLayoutParams(params);
    }

    @Override
    public boolean pause() {
        // Clearing the flag stops trick mode from posting further ticks from READY events.
        mStateSeek = false;
        logDebugData("pause()");
        if (mMediaPlayer != null) {
            mMediaPlayer.setPlayWhenReady(false);
            if (mFoMediaPlayerCallback != null) {
                mFoMediaPlayerCallback.onPlaybackPaused();
            }
            // The return value only tells whether a player existed; onPlaybackPaused is sent only
            // in that case.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void play(String mediaUrl) {
        mStateSeek = false;
        // The single-argument form goes through the payload form with a null payload, so
        // PlayerService decides the token for a missing payload.
        play(mediaUrl, null);
    }

    @Override
    public void play(int rawResId) {
        // Raw resources are not played; the call only logs an error.
        Log.e(TAG, "Playing local resources not supported");
    }

    @Override
    public void play(String mediaUrl, JSONObject payload) {
        String drmToken;
        mStateSeek = false;

        // PlayerService extracts the DRM token from the payload. The token is passed on for the
        // licence headers of the new player.
        drmToken = mPlayerService.getDrmToken(payload);
        progressPlayback(mediaUrl, drmToken);
    }

    protected void progressPlayback(String mediaUrl, String drmToken) {
        logDebugData("Play (" + mediaUrl + ")");
        // The token is logged only when it is present and debugging is on.
        if (drmToken != null && !drmToken.equals("")) {
            logDebugData("Drm token: " + drmToken);
        }

        // After this reset, any non-empty track list from the new stream counts as a change, so
        // onSubtitlesUpdated fires for it.
        mSubtitles = new ArrayList<>();

        if (mMediaPlayer != null) {
            // stop(true) resets the old player's state before initMediaPlayer releases it and
            // builds the next one.
            mMediaPlayer.stop(true);
        }

        if (mFoMediaPlayerCallback != null) {
            // Buffering at 0 percent is reported before any setup, so the app sees buffering even
            // if setup then fails.
            mFoMediaPlayerCallback.onPlayerBuffering(0);
        }

        initMediaPlayer(drmToken);

        // The remembered format is applied to the new player, because setTvFormat only acts when a
        // player and a view exist.
        this.setTvFormat(this.mTVFormat);

        String userAgentLabel = "fokusOnExoPlayer";
        logDebugData("Useragent: " + Util.getUserAgent(getActivity(), userAgentLabel));

        // The media data source factory sends the same user-agent label as licence requests and
        // has no transfer listener.
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(getActivity(), userAgentLabel), null);

        if (mFoMediaPlayerCallback != null) {
            // The MAC header is added once to the factory defaults, so every media request made
            // through this factory carries it.
            httpDataSourceFactory.getDefaultRequestProperties().set(HEADER_KEY_MAC, mFoMediaPlayerCallback.getPlayerMac());
        }

        // DefaultDataSourceFactory serves file, asset and content URIs by itself and hands HTTP
        // URIs to the HTTP factory above.
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getActivity(), null, httpDataSourceFactory);

        if (mediaUrl != null && !mediaUrl.equals("")) {
            // PlayerService maps the URL to one of the library's C.TYPE_* constants, and any other
            // value falls to the progressive source.
            int type = mPlayerService.getStreamType(mediaUrl);
            BaseMediaSource mediaSource = null;
            String streamFormatMessage = "Unknown";
            Uri manifestUri = Uri.parse(mediaUrl);
            switch (type) {
                case C.TYPE_DASH:
                    mediaSource = new DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(mDrmSessionManager).
                            createMediaSource(manifestUri);
                    streamFormatMessage = "DASH";
                    logDebugData("Detected stream format: " + streamFormatMessage + " (" + type + ")");
                    break;
                case C.TYPE_SS:
                    mediaSource = new SsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(mDrmSessionManager).
                            createMediaSource(manifestUri);
                    streamFormatMessage = "Smooth streaming";
                    logDebugData("Detected stream format: " + streamFormatMessage + " (" + type + ")");
                    break;
                case C.TYPE_HLS:
                    mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(mDrmSessionManager).
                            createMediaSource(manifestUri);
                    streamFormatMessage = "HLS";
                    logDebugData("Detected stream format: " + streamFormatMessage + " (" + type + ")");
                    break;
                default:
                    // A progressive source is used for any other type, and the log message then
                    // stays "Unknown".
                    mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setDrmSessionManager(mDrmSessionManager).
                            createMediaSource(manifestUri);
                    logDebugData("Detected stream format: " + streamFormatMessage + " (" + type + ")");
                    break;
            }

            // Every branch of the switch assigns a source, so this check always passes.
            if (mediaSource != null) {
                // DRM events are delivered on a new Handler on the calling thread, where the
                // listener only logs them.
                mediaSource.addDrmEventListener(new Handler(), mDrmSessionEventListener);
                // Start playing
                this.mMediaPlayer.setPlayWhenReady(true);
                this.mMediaPlayer.prepare(mediaSource);
            }
        } else {
            // A null or empty URL is reported as an internal failure. At that point the new player
            // has already been built, and playerFailure releases it again.
            playerFailure(FoMediaPlayerError.INTERNAL, "Could not start stream (Nullpointer)");
        }
    }

    @Override
    public void registerFoMediaPlayerCallbackListener(FoMediaPlayerCallback mFoMediaPlayerCallback) {
        // Only one callback is held; registering a new one replaces the old one.
        this.mFoMediaPlayerCallback = mFoMediaPlayerCallback;
    }

    @Override
    public boolean isPlayerInitialized() {
        return mPlayerInitialized;
    }

    @Override
    public void resume() {
        mStateSeek = false;
        logDebugData("resume()");
        // Resume does nothing when there is no player or the fragment is not resumed, and
        // onPlaybackStarted is then not sent.
        if (mMediaPlayer != null && mPlayerInitialized) {
            mMediaPlayer.setPlayWhenReady(true);
            if (mFoMediaPlayerCallback != null) {
                mFoMediaPlayerCallback.onPlaybackStarted();
            }
        }
    }

    @Override
    public boolean fastForward(int step) {
        if (mMediaPlayer != null) {
            // The step is stored as a positive pace, and playback is paused so that trick mode
            // moves by seeks. The loop runs as follows: a tick seeks, the player rebuffers, and
            // its READY state with playWhenReady false calls seekStream again, which posts the
            // next tick.
            mFFRWPace = step;
            mStateSeek = true;
            mMediaPlayer.setPlayWhenReady(false);
            seekStream();
            return true;
        }
        return false;
    }

    @Override
    public boolean rewind(int step) {
        if (mMediaPlayer != null) {
            // Rewind uses the same loop as fast-forward, with the step negated.
            mFFRWPace = -step;
            mStateSeek = true;
            mMediaPlayer.setPlayWhenReady(false);
            seekStream();
            return true;
        }
        return false;
    }


    private void seekStream() {
        if (mStateSeek) {
            // A tick is posted only in the READY state. Otherwise the next READY event from the
            // listener calls this method and starts the loop.
            if (mMediaPlayer.getPlaybackState() == Player.STATE_READY) {
                mSeekStrideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mFFRWPace is in milliseconds, since it is added to a position in
                        // milliseconds. With a pace of 10000 at position 60000 and a duration of
                        // 600000, the next tick seeks to 70000. Once position plus pace would pass
                        // the duration, trick mode ends, playback resumes and completion is
                        // reported instead of seeking. Rewinding past the start ends trick mode at
                        // the start, and playback resumes there.
                        if (mMediaPlayer.getCurrentPosition() + mFFRWPace > mMediaPlayer.getDuration()) {
                            mStateSeek = false;
                            mMediaPlayer.setPlayWhenReady(true);
                            if (mFoMediaPlayerCallback != null) {
                                mFoMediaPlayerCallback.onCompletion();
                            }
                        } else if (mMediaPlayer.getCurrentPosition() + mFFRWPace < 0) {
                            mStateSeek = false;
                            mMediaPlayer.seekTo(0);
                            mMediaPlayer.setPlayWhenReady(true);
                        } else {
                            // Each seek sends the player through buffering back to READY, and that
                            // READY event posts the next tick one second later.
                            mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + mFFRWPace);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void setVideo(int x, int y, int width, int height) {
        logDebugData("setVideo()");
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        // Only the padding uses the adjusted value; mY keeps the value given. For example,
        // setVideo(0, 0, 640, 360) pads the container with a top padding of 1, and mY stays 0.
        if (y == 0) {
            y = 1;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width,
                height);
        // Before onCreateView, the geometry is only stored; fullscreen and getVideoViewSize use
        // the stored values.
        if (mContainerFrameLayoutView != null) {
            mContainerFrameLayoutView.setPadding(x, y, 0, 0);
            mPlayerView.setLayoutParams(params);
        }
    }

    @Override
    public Rect getVideoViewSize() {
        // The Rect's right and bottom slots hold the width and height, not edge coordinates. For
        // example, setVideo(100, 50, 640, 360) gives Rect(100, 50, 640, 360).
        return new Rect(mX, mY, mWidth, mHeight);
    }

    @Override
    public void stop() {
        mStateSeek = false;
        logDebugData("stop()");
        // Stopping releases the whole player, so the next play call rebuilds it from the start.
        stopPlayer();
    }

    @Override
    public void unregisterFoMediaPlayerCallbackListener() {
        mFoMediaPlayerCallback = null;
    }

    /**
     * The metadata and authKey arguments are not used.
     */
    @Override
    public void setMetadata(FoMediaPlayerMetadata metadata, String authKey) {

    }

    /**
     * The profile argument is not used; getStreamingProfile stays AUTOMATIC.
     */
    @Override
    public void setStreamingProfile(FoMediaPlayerStreamingProfile profile) {

    }

    @Override
    public long getDuration() {
        // The method returns -1 both when there is no player and when the fragment is paused.
        if (mMediaPlayer != null && mPlayerInitialized) {
            return mMediaPlayer.getDuration();
        } else {
            return -1;
        }
    }

    @Override
    public long getPosition() {
        if (mMediaPlayer != null && mPlayerInitialized) {
            return mMediaPlayer.getCurrentPosition();
        } else {
            return -1;
        }
    }

    @Override
    public void setPosition(long milliseconds) {
        if (mMediaPlayer != null && mPlayerInitialized) {
            // A position within the duration is sought directly. A later position seeks to
            // C.TIME_UNSET, which the player treats as the default position of the current window.
            // For example, with a duration of 600000, a request of 700000 seeks to TIME_UNSET.
            if (getDuration() >= milliseconds) {
                mMediaPlayer.seekTo(milliseconds);
            } else {
                mMediaPlayer.seekTo(C.TIME_UNSET);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            // Buffering counts as not playing, even when playWhenReady is true.
            return mMediaPlayer.getPlaybackState() == Player.STATE_READY && mMediaPlayer.getPlayWhenReady();
        } else {
            return false;
        }
    }

    @Override
    public void debug(boolean debug) {
        mDebugEnabled = debug;
    }

    /**
     * ** SUBTITLES ***
     */

    @Override
    public boolean setSubtitles(FoMediaPlayerSubtitle subtitle) {
        // Only an entry of the current subtitle list is accepted. Its "group:track" id is split,
        // so "1:2" selects track 2 of group 1 on the text renderer found by updateTrackData.
        if (!mSubtitles.contains(subtitle)) {
            return false;
        } else {
            int groupIndex = Integer.parseInt(subtitle.getId().split(":")[0]);
            int trackIndex = Integer.parseInt(subtitle.getId().split(":")[1]);
            TrackGroupArray trackGroups = mTrackSelector.getCurrentMappedTrackInfo().getTrackGroups(mSubtitleRendererIndex);
            DefaultTrackSelector.ParametersBuilder builder = mTrackSelector.getParameters().buildUpon();
            DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
            builder.setSelectionOverride(mSubtitleRendererIndex, trackGroups, selectionOverride);
            // The override is added to the current parameters, so the audio override and the
            // renderer disable flags stay as they were.
            mTrackSelector.setParameters(builder);

            return true;
        }
    }

    @Override
    public List<FoMediaPlayerSubtitle> getSubtitles() {
        // The list itself is returned, not a copy, and a later update replaces the field instead
        // of changing that list.
        return mSubtitles;
    }

    @Override
    public List<FoMediaPlayerAudioTrack> getAudioTracks() {
        return mAudioTracks;
    }

    @Override
    public void setExternalSubtitlePath(String path) {
        Log.e(TAG, "setExternalSubtitlePath not supported");
    }

    @Override
    public void enableSubtitles(boolean enable) {
        if (mTrackSelector != null) {
            // The text renderers are found by type, so extension renderers before them do not
            // shift them. The builder starts from the current parameters, so the overrides of
            // setSubtitles and setAudioTrack stay.
            DefaultTrackSelector.ParametersBuilder builder = mTrackSelector.getParameters().buildUpon();
            // Without a player, the loop does not run and the parameters are set again unchanged.
            for (int i = 0; mMediaPlayer != null && i < mMediaPlayer.getRendererCount(); i++) {
                if (mMediaPlayer.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    builder.setRendererDisabled(i, !enable);
                }
            }
            mTrackSelector.setParameters(builder);
        }
    }

    @Override
    public boolean isPaused() {
        if (mMediaPlayer != null && mPlayerInitialized) {
            // During trick mode, playWhenReady is false, so a READY player counts as paused
            // between ticks.
            return mMediaPlayer.getPlaybackState() == Player.STATE_READY && !mMediaPlayer.getPlayWhenReady();
        } else {
            return false;
        }
    }

    @Override
    public boolean setAudioTrack(FoMediaPlayerAudioTrack audioTrack) {
        if (mMediaPlayer != null) {
            // Audio can be changed only while the player is READY; at any other state the call
            // returns false.
            if (mMediaPlayer.getPlaybackState() != Player.STATE_READY) {
                return false;
            }
        } else {
            return false;
        }
        int groupIndex = Integer.parseInt(audioTrack.getId().split(":")[0]);
        int trackIndex = Integer.parseInt(audioTrack.getId().split(":")[1]);
        // Only entries of the list from the last updateTrackData call are accepted.
        if (!mAudioTracks.contains(audioTrack)) {
            return false;
        }

        // The override goes on the audio renderer found by updateTrackData, and it is kept on top
        // of the current parameters.
        if (mTrackSelector != null && mTrackSelector.getCurrentMappedTrackInfo() != null && mTrackSelector.getCurrentMappedTrackInfo().getTrackGroups(mAudioTrackRendererIndex) != null) {
            TrackGroupArray trackGroups = mTrackSelector.getCurrentMappedTrackInfo().getTrackGroups(mAudioTrackRendererIndex);
            DefaultTrackSelector.ParametersBuilder builder = mTrackSelector.getParameters().buildUpon();
            DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
            builder.setSelectionOverride(mAudioTrackRendererIndex, trackGroups, selectionOverride);
            mTrackSelector.setParameters(builder);
            return true;
        }
        return false;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        if (mPlayerView != null) {
            mPlayerView.setOnTouchListener(onTouchListener);
        } else {
            Log.e(TAG, "ERROR! Could not add touch listener to player");
        }

    }

    @Override
    public String getPlayerVersion() {
        // This is the ExoPlayer library's version string, unlike getFoPlayerVersion, which comes
        // from the properties.
        return ExoPlayerLibraryInfo.VERSION_SLASHY;
    }

    /**
     * What is supported
     */

    @Override
    public boolean isAudioTracksSupported() {
        // These capability answers are fixed: audio tracks and subtitles are reported as
        // supported, and timeshift as not supported.
        return true;
    }

    @Override
    public boolean isSubtitlesSupported() {
        return true;
    }

    @Override
    public boolean isTimeshiftSupported() {
        return false;
    }

    @Override
    public void setTvFormat(FoMediaPlayerTVFormat tvFormat) {
        logDebugData("setTvFormat(" + tvFormat + ")");
        mTVFormat = tvFormat;
        // The format is stored even when it cannot be applied yet, and progressPlayback applies it
        // to the next player.
        if (tvFormat != null && mPlayerView != null && mMediaPlayer != null) {
            switch (tvFormat) {
                // STRETCHED fills the view whatever the aspect ratio, CENTER_CUT_OUT fits the view
                // but lets the decoder crop, and LETTERBOX fits with no cropping.
                case STRETCHED:
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    mMediaPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    break;
                case CENTER_CUT_OUT:
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    mMediaPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    break;
                case LETTERBOX:
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    mMediaPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    break;
                default:
                    break;
            }
        }
    }

    //
    // EXO PLAYER EVENT LISTENERS
    //

    protected class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Log.d(TAG, "onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d(TAG, "onTracksChanged: " + trackGroups.length);
            // Each tracks-changed event rebuilds both track lists from the selector's current
            // mapped track info.
            updateTrackData();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d(TAG, "onLoadingChanged");
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            logDebugData("onPlayerStateChanged(" + playWhenReady + ", " + playbackState + ")");
            switch (playbackState) {
                case Player.STATE_IDLE:
                    logDebugData("Playerstate IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    if (mFoMediaPlayerCallback != null) {
                        logDebugData("Playerstate BUFFERING");
                        if (mMediaPlayer != null) {
                            // The buffered percentage is reported each time the player enters
                            // buffering, including the rebuffering after each trick-mode seek.
                            mFoMediaPlayerCallback.onPlayerBuffering(mMediaPlayer.getBufferedPercentage());
                        }
                        break;
                    }
                    break;
                case Player.STATE_READY:
                    if (mFoMediaPlayerCallback != null) {
                        // Every move into READY with playWhenReady true sends all three calls, so
                        // they repeat after each rebuffer and each seek, not only when the stream
                        // first opens.
                        if (playWhenReady) {
                            logDebugData("Playerstate READY");
                            mFoMediaPlayerCallback.onStreamOpened();
                            mFoMediaPlayerCallback.onPlaybackStarted();
                            mFoMediaPlayerCallback.onPlayerBufferingEnded();
                        } else {
                            // Trick mode active, invoke job
                            if (mStateSeek) {
                                if (mMediaPlayer != null) {
                                    // This READY event keeps the trick-mode loop going: each
                                    // finished seek posts the next tick.
                                    seekStream();
                                }
                            }
                        }
                    }
                    break;
                case Player.STATE_ENDED:
                    if (mFoMediaPlayerCallback != null) {
                        logDebugData("Playerstate ENDED");
                        // When the stream ends, the callback receives buffering-ended, stopped and
                        // completion in that order. The player is not released, so stop or play
                        // comes next.
                        mFoMediaPlayerCallback.onPlayerBufferingEnded();
                        mFoMediaPlayerCallback.onPlaybackStopped();
                        mFoMediaPlayerCallback.onCompletion();
                    }
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            logDebugData("onPlayerError(" + error + ")");
            Log.e(TAG, "onPlayerError", error);
            // Every handled error type ends in playerFailure, which releases the player, so a new
            // play call is needed to continue. Source errors split on whether the stream fell
            // behind the live window or the DRM session failed, and renderer errors on whether
            // the cause is a DRM session.
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    // The live-window check comes first, so an error behind the live window is
                    // never reported as a DRM error.
                    if (mPlayerService.isBehindLiveWindow(error)) {
                        playerFailure(FoMediaPlayerError.BEHIND_LIVE_WINDOW_EXCEPTION, "Error: " + error.getLocalizedMessage());
                    } else if (isDrmSessionFailure(error.getSourceException())) {
                        playerFailure(FoMediaPlayerError.ENCRYPTION_ERROR, "Error: " + error.getLocalizedMessage());
                    } else {
                        playerFailure(FoMediaPlayerError.IO_EXCEPTION, "Error: " + error.getLocalizedMessage());
                    }
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    Exception exception = error.getRendererException();
                    // Only the direct renderer exception is checked here, while source errors walk
                    // the whole cause chain.
                    if (exception instanceof DrmSession.DrmSessionException) {
                        playerFailure(FoMediaPlayerError.ENCRYPTION_ERROR, "Error: " + error.getLocalizedMessage());
                    } else {
                        playerFailure(FoMediaPlayerError.INTERNAL, "Error: " + error.getLocalizedMessage());
                    }
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    playerFailure(FoMediaPlayerError.INTERNAL, "Error: " + error.getLocalizedMessage());
                    // Error types other than these three are only logged, and the player is kept.
                    break;
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

    }

    //
    // END EXO PLAYER EVENT LISTENERS
    //

}
