package com.evlazo.android.fokusonlibrary.util;

import android.net.Uri;

import com.android.volley.Request;

import java.util.Map;

/**
 * URL helpers for the HTTP requests.
 */
public class NetworkUtils {

    /**
     * For GET the params are appended as a URL-encoded query; other methods send them in the body,
     * so their URL stays unchanged.
     */
    public static String buildUrl(String url, int method, Map<String, String> params) {
        if (method != Request.Method.GET || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
