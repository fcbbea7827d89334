/*
 * Robolectric tests that drive the main activity's player fragment against a local NanoHTTPD
 * server. The server hands out a DASH manifest, an HLS playlist, two hand-built WebM streams and a
 * licence path that always refuses. startPlayer runs before each test: it points the DRM CAS URL
 * at that server, builds the activity and hooks a RecordingCallback into the fragment. Assertions
 * then read the callback's ordered call list and the server's request log. Waits go through
 * idleUntil, which advances the main looper while the player's own thread works. ShadowWidevine
 * and addAacDecoder add the DRM module and decoder that Robolectric lacks.
 */
package com.evlazo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.media.MediaDrm;
import android.media.MediaFormat;
import android.os.Looper;

import com.evlazo.android.activity.hybridviews.MainHybridMultiscreenActivity;
import com.evlazo.android.fokusonlibrary.api.SettingController;
import com.evlazo.android.fokusonlibrary.model.Setting;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerAudioTrack;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerCallback;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerError;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerSubtitle;
import com.evlazo.fokuson.mediaplayer.FoMediaPlayerTVFormat;
import com.evlazo.fokuson.mediaplayer.fragment.FoMediaPlayerFragment;
import com.evlazo.fokuson.mediaplayer.service.PlayerService;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The player fragment comes from a freshly built MainHybridMultiscreenActivity in each test, so no
 * player state carries over between tests.
 */
public class PlayerTest extends RobolectricTestBase {

    /**
     * Two audio sets, English and Dutch, plus one German text set; the DASH test expects exactly
     * two audio tracks and one subtitle from this manifest.
     */
    private static final String DASH_MANIFEST = "<?xml version=\"1.0\"?>\n"
            + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\">"
            + "<Period>"
            + "<AdaptationSet mimeType=\"audio/mp4\" lang=\"en\"><Representation id=\"a1\" codecs=\"mp4a.40.2\" bandwidth=\"64000\">"
            + "<BaseURL>a1.mp4</BaseURL><SegmentBase indexRange=\"0-99\"/></Representation></AdaptationSet>"
            + "<AdaptationSet mimeType=\"audio/mp4\" lang=\"nl\"><Representation id=\"a2\" codecs=\"mp4a.40.2\" bandwidth=\"64000\">"
            + "<BaseURL>a2.mp4</BaseURL><SegmentBase indexRange=\"0-99\"/></Representation></AdaptationSet>"
            + "<AdaptationSet mimeType=\"text/vtt\" lang=\"de\"><Representation id=\"t1\" bandwidth=\"1000\">"
            + "<BaseURL>t1.vtt</BaseURL></Representation></AdaptationSet>"
            + "</Period></MPD>";
    /**
     * A WebM stream with one AAC frame in an AES-CTR encrypted track (key id 1..16), so that playing it needs a licence.
     */
    private static final byte[] ENCRYPTED_WEBM = webm(ebml(0x6D80, ebml(0x6240, ebml(0x5031, bytes(0)), ebml(0x5032, bytes(1)),
                    ebml(0x5035, ebml(0x47E1, bytes(5)), ebml(0x47E2, bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16)),
                            ebml(0x47E7, ebml(0x47E8, bytes(1)))))),
            bytes(0x81, 0, 0, 0x80, 0, 0x21, 0x10, 0x04, 0x60));
    /**
     * The same frame in the clear.
     */
    private static final byte[] CLEAR_WEBM = webm(new byte[0], bytes(0x81, 0, 0, 0x80, 0x21, 0x10, 0x04, 0x60));
    /**
     * A single 10 s segment followed by an end tag; the test only needs the format to be detected
     * and the playlist fetched.
     */
    private static final String HLS_PLAYLIST = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nsegment.ts\n#EXT-X-ENDLIST\n";

    /**
     * Serves the test media on 127.0.0.1 and logs each path with its PreAuthorization header.
     */
    private static class MediaServer extends NanoHTTPD {
        /**
         * Filled on the server's threads and read on the test thread, hence the synchronized list;
         * each entry is "path header", with "null" when the header is absent.
         */
        final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());

        MediaServer() throws IOException {
            // Port 0 lets the system pick a free port, and url() reads back the real one, so
            // parallel or repeated runs do not collide.
            super("127.0.0.1", 0);
            // The second argument makes the server threads daemons, so a server left running
            // cannot keep the JVM alive.
            start(SOCKET_READ_TIMEOUT, true);
        }

        String url(String path) {
            return "http://127.0.0.1:" + getListeningPort() + path;
        }

        /**
         * Matches on the exact path, except for the licence path, which any suffix also matches.
         */
        @Override
        public Response serve(IHTTPSession session) {
            // NanoHTTPD stores header names in lower case, which is why the lookup key is lower
            // case.
            mRequests.add(session.getUri() + " " + session.getHeaders().get("preauthorization"));
            if (session.getUri().equals("/stream.mpd")) {
                return newFixedLengthResponse(Response.Status.OK, "application/dash+xml", DASH_MANIFEST);
            } else if (session.getUri().equals("/stream.m3u8")) {
                return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", HLS_PLAYLIST);
            } else if (session.getUri().equals("/stream.webm")) {
                // Fixed-length binary responses carry the byte count, so the extractor sees the
                // full stream length.
                return newFixedLengthResponse(Response.Status.OK, "video/webm", new ByteArrayInputStream(ENCRYPTED_WEBM), ENCRYPTED_WEBM.length);
            } else if (session.getUri().equals("/clear.webm")) {
                return newFixedLengthResponse(Response.Status.OK, "video/webm", new ByteArrayInputStream(CLEAR_WEBM), CLEAR_WEBM.length);
            } else if (session.getUri().startsWith("/licence")) {
                // An empty 403 on every licence request drives the encrypted test into its
                // encryption error.
                return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "");
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        }
    }

    /**
     * Records the player's callbacks; answers a MAC address and a Widevine id.
     */
    private static class RecordingCallback implements FoMediaPlayerCallback {
        /**
         * Tag strings such as "error IO_EXCEPTION" or "buffering 0" let tests compare exact
         * sequences or use prefix matching through contains.
         */
        final List<String> mCalls = Collections.synchronizedList(new ArrayList<>());
        /**
         * Holds the latest list passed to onSubtitlesUpdated; it stays null until the player first
         * reports subtitles, which the DASH test waits on.
         */
        List<FoMediaPlayerSubtitle> mSubtitles;

        @Override public void onPlayerLifeCycleResume() { mCalls.add("resume"); }
        @Override public void onSubtitlesUpdated(List<FoMediaPlayerSubtitle> subtitles, int index) { mSubtitles = subtitles; mCalls.add("subtitles"); }
        @Override public void onPlaybackStarted() { mCalls.add("started"); }
        @Override public void onDebug(String message) { mCalls.add("debug " + message); }
        @Override public void onPlaybackPaused() { mCalls.add("paused"); }
        @Override public void onPlaybackStopped() { mCalls.add("stopped"); }
        @Override public void onPlayerError(FoMediaPlayerError status, String message) { mCalls.add("error " + status); }
        @Override public void requestMetaData() { }
        @Override public Map<String, String> getDrmInfo() { return Collections.singletonMap("WIDEVINE", "wv-id"); }
        @Override public String getPlayerMac() { return "00:11:22:33:44:55"; }
        @Override public void onStreamOpened() { mCalls.add("opened"); }
        @Override public void onCompletion() { mCalls.add("completion"); }
        @Override public void onPlayerBuffering(int percent) { mCalls.add("buffering " + percent); }
        @Override public void onPlayerBufferingEnded() { mCalls.add("bufferingEnded"); }

        boolean contains(String prefix) {
            // Iterating a synchronized list needs its own lock, or a callback added on the player
            // thread could throw ConcurrentModificationException.
            synchronized (mCalls) {
                for (String call : mCalls) {
                    if (call.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The device's Widevine module, which this host lacks: it opens a session and asks for a licence.
     */
    @Implements(MediaDrm.class)
    public static class ShadowWidevine {
        /**
         * Replaces the native session open, which has no Widevine module on the host; the one-byte
         * array serves as the session id.
         */
        @Implementation
        protected byte[] openSessionNative(int level) {
            return new byte[]{1};
        }

        @Implementation
        protected MediaDrm.KeyRequest getKeyRequestNative(byte[] scope, byte[] init, String mimeType, int keyType,
                                                          HashMap<String, String> parameters) {
            // KeyRequest has no public constructor, so reflection builds one and fills its private
            // fields.
            MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
            // The request body is the stream's init data, passed through unchanged.
            ReflectionHelpers.setField(request, "mData", init);
            // With an empty default URL the request names no server of its own, and the test
            // expects the licence request on the settings' /licence path.
            ReflectionHelpers.setField(request, "mDefaultUrl", "");
            return request;
        }
    }

    /**
     * A WebM stream with one AAC track, carrying the given content encodings, and one block.
     */
    private static byte[] webm(byte[] contentEncodings, byte[] block) {
        // The id-0 outer element concatenates the header element and the segment without wrapping
        // them. contentEncodings is spliced into the track entry, and an empty array leaves the
        // track unencrypted. The block goes into the single cluster.
        return ebml(0, ebml(0x1A45DFA3, ebml(0x4282, "webm".getBytes())), ebml(0x18538067,
                ebml(0x1549A966, ebml(0x2AD7B1, bytes(0x0F, 0x42, 0x40))),
                ebml(0x1654AE6B, ebml(0xAE, ebml(0xD7, bytes(1)), ebml(0x83, bytes(2)), ebml(0x86, "A_AAC".getBytes()),
                        ebml(0x63A2, bytes(0x12, 0x10)), ebml(0xE1, ebml(0xB5, bytes(0x40, 0xE5, 0x88, 0x80, 0, 0, 0, 0)), ebml(0x9F, bytes(2))),
                        contentEncodings)),
                ebml(0x1F43B675, ebml(0xE7, bytes(0)), ebml(0xA3, block))));
    }

    /**
     * An AAC decoder in Robolectric's codec list, so that the WebM streams can be played.
     */
    private static void addAacDecoder() {
        // The decoder declares only the audio/mp4a-latm type at 44100 Hz with 2 channels, which
        // covers the AAC track of both WebM streams.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)).build()).build());
        // Without clearing, ExoPlayer would reuse a decoder lookup cached before this codec was
        // added and still find no AAC decoder.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    /**
     * An EBML element of the id (none for 0) with an 8-byte size, holding the children.
     */
    private static byte[] ebml(int id, byte[]... children) {
        // Children are joined first, because the size field needs the total content length before
        // anything is written.
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] child : children) {
            content.writeBytes(child);
        }
        ByteArrayOutputStream element = new ByteArrayOutputStream();
        // Writes the id's bytes from high to low and skips leading zero bytes. For 0x4282, shifts
        // 24 and 16 give 0, shift 8 writes 0x42 and shift 0 writes 0x82, because write keeps only
        // the low 8 bits.
        for (int shift = 24; shift >= 0 && id != 0; shift -= 8) {
            if ((id >>> shift) != 0) {
                element.write(id >>> shift);
            }
        }
        int size = content.size();
        // The leading 0x01 is the EBML marker for an 8-byte length, and the size fills its last
        // four bytes; a 4-byte body gives 01 00 00 00 00 00 00 04. An id of 0 gets neither id nor
        // size.
        element.writeBytes(id == 0 ? new byte[0] : bytes(1, 0, 0, 0, size >>> 24, size >>> 16, size >>> 8, size));
        element.writeBytes(content.toByteArray());
        return element.toByteArray();
    }

    /**
     * Lets byte values above 127, such as 0x81, be written as ints; each is cast down to its low 8
     * bits.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    /**
     * A new server is made per test on its own port and stopped in stopServer.
     */
    private MediaServer mServer;
    private RecordingCallback mCallback;
    private FoMediaPlayerFragment mPlayer;

    @Before
    public void startPlayer() throws Exception {
        mServer = new MediaServer();
        // The URL is stored before any play, so the DRM session built on each play sends licence
        // requests to the local server's /licence path.
        Setting setting = SettingController.getInstance(mContext).getSetting();
        setting.setDrmCasUrl(mServer.url("/licence"));
        SettingController.getInstance(mContext).updateSetting(setting);
        MainHybridMultiscreenActivity activity = Robolectric.buildActivity(MainHybridMultiscreenActivity.class).setup().get();
        // The fragment is looked up in the activity's player container.
        mPlayer = (FoMediaPlayerFragment) activity.getFragmentManager().findFragmentById(R.id.player_container);
        mCallback = new RecordingCallback();
        // The callback is registered before any play, so the very first callbacks, such as
        // "buffering 0", are recorded.
        mPlayer.registerFoMediaPlayerCallbackListener(mCallback);
        // Debug mode makes the player report lines through onDebug, which the stream-type test
        // matches as "debug ..." entries.
        mPlayer.debug(true);
    }

    @After
    public void stopServer() {
        // The player is stopped before the server, so it stops fetching before the server goes
        // away.
        mPlayer.stop();
        mServer.stop();
    }

    @Test
    public void dashStreamListsItsAudioTracksAndSubtitles() throws Exception {
        mPlayer.play(mServer.url("/stream.mpd"));
        // Skipping debug lines, buffering at 0 % must be the first callback, and it arrives during
        // play itself, before any looper idling.
        assertEquals("buffering 0", mCallback.mCalls.stream().filter(c -> !c.startsWith("debug")).findFirst().get());
        // Both the track list and the subtitle callback fill in asynchronously after the manifest
        // loads, so the wait covers both.
        idleUntil(() -> mPlayer.getAudioTracks().size() == 2 && mCallback.mSubtitles != null);
        // A null header shows that a play without a DRM token sends no PreAuthorization header.
        assertTrue(mServer.mRequests.contains("/stream.mpd null"));
        // Each of the two one-track audio sets yields one track, and their ids differ in the first
        // field.
        assertEquals("0:0", mPlayer.getAudioTracks().get(0).getId());
        assertEquals("1:0", mPlayer.getAudioTracks().get(1).getId());
        assertEquals(1, mCallback.mSubtitles.size());
        assertTrue(mPlayer.setSubtitles(mCallback.mSubtitles.get(0)));
        // Switching the subtitles off and on keeps the chosen subtitle.
        mPlayer.enableSubtitles(false);
        mPlayer.enableSubtitles(true);
        // The selector is private to the fragment, so reflection reads it to check the override
        // directly.
        DefaultTrackSelector selector = ReflectionHelpers.getField(mPlayer, "mTrackSelector");
        MappingTrackSelector.MappedTrackInfo trackInfo = selector.getCurrentMappedTrackInfo();
        int text = 0;
        // Scans renderer indexes until it reaches the text renderer; the manifest guarantees a
        // text renderer exists.
        while (trackInfo.getRendererType(text) != C.TRACK_TYPE_TEXT) {
            text++;
        }
        // The override on the text renderer must still be there after the off/on toggle.
        assertTrue(selector.getParameters().hasSelectionOverride(text, trackInfo.getTrackGroups(text)));
        // Ids that match no track are refused with false rather than applied.
        assertFalse(mPlayer.setSubtitles(new FoMediaPlayerSubtitle("xx", true, "0:1", "t9")));
        assertFalse(mPlayer.setAudioTrack(new FoMediaPlayerAudioTrack("xx", true, "5:0", "a9")));
    }

    @Test
    @Config(shadows = ShadowWidevine.class)
    public void streamTypeDecidesTheMediaSource() throws Exception {
        // The ".m3u8" path picks the HLS source, whose type number appears in the debug line.
        mPlayer.play(mServer.url("/stream.m3u8"));
        idleUntil(() -> mCallback.contains("debug Detected stream format: HLS (2)") && mServer.mRequests.contains("/stream.m3u8 null"));
        // A play with a JSON object reads its drmToken and logs it, together with the detected
        // type and the Widevine id.
        mPlayer.play(mServer.url("/missing.bin"), new JSONObject("{\"drmToken\": \"t\"}"));
        // These debug lines are checked with no idling, so they are written during play itself.
        assertTrue(mCallback.contains("debug Detected stream format: Unknown (" + C.TYPE_OTHER + ")"));
        assertTrue(mCallback.contains("debug Drm token: t"));
        // The settings' DRM CAS URL makes each play build the DRM session with the host's Widevine id.
        assertTrue(mCallback.contains("debug Wv deviceid: wv-id"));
        // A URL answering 404 ends in an IO error.
        idleUntil(() -> mCallback.contains("error IO_EXCEPTION"));
        // The request still reaches the server even though the token is set, and the null header
        // shows it went out without a PreAuthorization header.
        assertTrue(mServer.mRequests.contains("/missing.bin null"));
        // After the failure the duration reports -1, the same value as before any play.
        assertEquals(-1, mPlayer.getDuration());

        // An encrypted stream whose licence the server refuses (403) ends in an encryption error.
        addAacDecoder();
        mPlayer.play(mServer.url("/stream.webm"), new JSONObject("{\"drmToken\": \"t\"}"));
        // A 100 ms step per round lets the player's own timed licence retries run within the 10 s
        // limit.
        idleUntil(() -> mCallback.contains("error ENCRYPTION_ERROR"), 100);
        // The licence request goes to the settings' URL with a trailing slash and carries the
        // token as its PreAuthorization header.
        assertTrue(mServer.mRequests.contains("/licence/ t"));
    }

    @Test
    public void emptyUrlStopsWithAnInternalError() {
        // With debug off, the call list holds only lifecycle callbacks, so the whole sequence can
        // be compared exactly.
        mPlayer.debug(false);
        mPlayer.play("");
        // The whole sequence arrives during play, with no looper idling, and the stop comes before
        // the error.
        assertEquals(List.of("buffering 0", "stopped", "error INTERNAL", "bufferingEnded"), mCallback.mCalls);
        assertFalse(mPlayer.isPlaying());
        assertEquals(-1, mPlayer.getPosition());
    }

    @Test
    public void controlsReportTheirCallbacksAndKeepTheVideoRectangle() throws Exception {
        // With no play yet, the duration is -1 and pause returns false.
        assertEquals(-1, mPlayer.getDuration());
        assertFalse(mPlayer.pause());
        mPlayer.setTvFormat(FoMediaPlayerTVFormat.STRETCHED);
        mPlayer.play(mServer.url("/stream.mpd"));
        PlayerView playerView = mPlayer.getView().findViewById(R.id.player_view);
        // The STRETCHED format, set before play, maps to ExoPlayer's fill resize mode.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, playerView.getResizeMode());
        // Pause returns true only once a stream is loaded.
        assertTrue(mPlayer.pause());
        mPlayer.resume();
        assertTrue(mCallback.mCalls.contains("paused") && mCallback.mCalls.contains("started"));
        mPlayer.stop();
        assertEquals(-1, mPlayer.getDuration());

        // A fast-forward tick still pending when the player stops is dropped with the player.
        addAacDecoder();
        // The clear WebM needs only the AAC decoder, with no licence.
        mPlayer.play(mServer.url("/clear.webm"));
        mPlayer.pause();
        idleUntil(mPlayer::isPaused);
        // fastForward returns true, which the test takes as the tick being scheduled on the main
        // looper.
        assertTrue(mPlayer.fastForward(1000));
        mPlayer.stop();
        // Advancing the clock past the 1000 ms tick after stop lets the pending tick come due,
        // with the player already stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // Rect takes left, top, right and bottom, so the four arguments come back unchanged.
        mPlayer.setVideo(10, 0, 640, 360);
        assertEquals(new Rect(10, 0, 640, 360), mPlayer.getVideoViewSize());
        mPlayer.fullscreen();
        int[] screen = new PlayerService().getScreenSize(mPlayer.getActivity());
        // Fullscreen replaces the rectangle with the whole screen from the origin.
        assertEquals(new Rect(0, 0, screen[0], screen[1]), mPlayer.getVideoViewSize());
    }

    @Test
    public void playerServiceHelpers() throws Exception {
        PlayerService playerService = new PlayerService();
        int[] screen = playerService.getScreenSize(mPlayer.getActivity());
        assertTrue(screen[0] > 0 && screen[1] > 0);
        assertEquals(0, playerService.getScreenSize(null)[0]);
        // The extension is found even when more path and a query follow it.
        assertEquals(C.TYPE_DASH, playerService.getStreamType("http://host/a.mpd/live?x=1"));
        assertEquals(C.TYPE_HLS, playerService.getStreamType("http://host/a.m3u8/live?x=1"));
        assertEquals(C.TYPE_OTHER, playerService.getStreamType("http://host/a.mp4"));
        // An empty base URL yields an empty licence URL whatever the id.
        assertEquals("", playerService.generateLicenseUrl("", "id"));
        // An empty id leaves the base URL as it is.
        assertEquals("http://lic", playerService.generateLicenseUrl("http://lic", ""));
        // Otherwise a slash and a deviceId query parameter holding the encoded id are appended.
        assertEquals("http://lic/?deviceId=d3YtaWQ=", playerService.generateLicenseUrl("http://lic", "wv-id"));
        assertEquals("", playerService.getDrmToken(null));
        assertEquals("", playerService.getDrmToken(new JSONObject("{}")));
        assertEquals("t", playerService.getDrmToken(new JSONObject("{\"drmToken\":\"t\"}")));
        // The BehindLiveWindowException is found two causes deep, so the check walks the cause
        // chain.
        assertTrue(playerService.isBehindLiveWindow(ExoPlaybackException.createForSource(
                new IOException(new IOException(new BehindLiveWindowException())))));
        // Any other source error, and any unexpected error, counts as not behind the live window.
        assertFalse(playerService.isBehindLiveWindow(ExoPlaybackException.createForSource(new IOException())));
        assertFalse(playerService.isBehindLiveWindow(ExoPlaybackException.createForUnexpected(new RuntimeException())));
    }
}
