/*
 * Stateless helpers for an ExoPlayer-based player: reading the screen size, picking DASH, HLS or
 * another stream type from a URL, building a DRM license URL, reading a DRM token from sender
 * extras, and spotting a fall behind the live window.
 */
package com.evlazo.fokuson.mediaplayer.service;

import android.app.Activity;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerService {

    private final static String TAG = PlayerService.class.getSimpleName();

    public int[] getScreenSize(Activity context) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = null;

        // These stay 0 when context is null, so the result is then {0, 0}.
        int height = 0, width = 0;

        if (context != null) {
            display = context.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
            height = displayMetrics.heightPixels;

            // On API 14 to 16 the raw size is read through reflection, and any failure is
            // swallowed so the DisplayMetrics values stay.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                try {
                    Method getRawWidth = Display.class.getMethod("getRawWidth");
                    Method getRawHeight = Display.class.getMethod("getRawHeight");
                    width = (Integer) getRawWidth.invoke(display);
                    height = (Integer) getRawHeight.invoke(display);
                } catch (Exception e) {

                }
            }
            // From API 17 getRealSize gives the full display size, and a failure again keeps the
            // earlier values.
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    Point realSize = new Point();
                    Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                    width = realSize.x;
                    height = realSize.y;
                } catch (Exception e) {

                }
            }
        }
        return new int[]{width, height};
    }

    public int getStreamType(String filename) {
        int type = Util.inferContentType(Uri.parse(filename), null);
        /**
         * This check if it's a HLS or DASH
         */
        if (type == C.TYPE_OTHER) {
            // When the library can't classify the name, a substring check decides. ".mpd" is
            // tested first, so a URL holding both counts as DASH, and one matching neither stays
            // TYPE_OTHER.
            if(filename != null && filename.contains(".mpd")){
                type = C.TYPE_DASH;
            }
            else if(filename != null && filename.contains(".m3u8")){
                type = C.TYPE_HLS;
            }
        }
        return type;
    }

    /**
     * Method responsable for generating DRM url <br/>
     * <text>To be used by the player before updating the source / DRM License URL</text>
     *
     * @param drmLicenseUrl
     * @param drmId
     * @return the license url with the Base64 encoded device id appended
     */
    public String generateLicenseUrl(String drmLicenseUrl, String drmId) {
        if (drmLicenseUrl != null && !drmLicenseUrl.equalsIgnoreCase("") &&
                drmId != null && !drmId.equalsIgnoreCase("")) {
            try {
                drmLicenseUrl = drmLicenseUrl + "/?deviceId=" + Base64.encodeToString(drmId.getBytes("utf-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the URL is returned without the device id.
                Log.e(TAG, "Could encode string", e);
            }
        }
        return drmLicenseUrl;
    }

    public String getDrmToken(JSONObject extras) {
        // Stays empty when extras is null, has no "drmToken" key, or the value can't be read as a
        // string.
        String drmToken = "";
        if (extras != null && extras.has("drmToken")) {

            try {
                drmToken = extras.getString("drmToken");
            } catch (JSONException e) {
                Log.e(TAG, "Could not obtain the drmToken", e);
            }
        }
        return drmToken;
    }

    /**
     * Helper method determining whether the player is behind the live window
     *
     * @param playbackException
     * @return boolean
     */
    public boolean isBehindLiveWindow(ExoPlaybackException playbackException) {
        // getSourceException is only valid for source errors, so other types are ruled out before
        // it is called.
        if (playbackException.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = playbackException.getSourceException();
        // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth still
        // counts.
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

}
