package com.evlazo.fokuson.mediaplayer.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evlazo.android.fokusonlibrary.access.http.VolleyQueueSingleton;
import com.evlazo.android.fokusonlibrary.service.SystemPropertyService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a DRM pre-authentication token through the shared Volley queue. The result arrives later
 * on the callback, never as a return value.
 */
public class DrmService {

    private static final String TAG = DrmService.class.getSimpleName();
    /**
     * Kept static so getPreAuthToken can reach the request queue. Each getAuthToken call
     * overwrites it with the latest context.
     */
    private static Context sAppContext;
    private static final String AUTH_TOKEN = "AuthToken";
    /**
     * System property that points the token request elsewhere, such as at this machine.
     */
    private static final String KEY_PREAUTH_TOKEN_URL = "drm.preauthtoken.url";

    public DrmService() {
    }

    /**
     * Fetches a hardcoded pre-authentication drm token to test plays with licensed content
     *
     * @param jsonObject
     * @param context
     * @param callback
     */
    public static void getAuthToken(JSONObject jsonObject, Context context, final DrmCallback callback) {
        sAppContext = context;
        /**
         * Fetch an Authentication token
         */
        getPreAuthToken(new DrmCallback() {
            @Override
            public void drmTokenReceived(String result) throws JSONException {
                // Passes the JSON string through unchanged, shaped as {"drmToken": "..."}.
                callback.drmTokenReceived(result);
            }
        });


    }

    private static String getPreAuthToken(final DrmCallback callback) {

        // Instantiate the RequestQueue.
        RequestQueue queue = VolleyQueueSingleton.getInstance(sAppContext).getRequestQueue();

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, new SystemPropertyService(sAppContext).get(
                KEY_PREAUTH_TOKEN_URL, "https://connect.conax.com:8073/preauthtoken?contentRef=2a6f85b5-c41f-461f-8ff2-aa3c19a629cd"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsObject = null;
                        try {
                            jsObject = new JSONObject(response);
                            JSONObject result = new JSONObject();
                            // The response's "headerValue" is renamed to "drmToken", the key
                            // PlayerService.getDrmToken reads from extras.
                            result.put("drmToken", jsObject.getString("headerValue"));
                            callback.drmTokenReceived(result.toString());
                        } catch (JSONException e) {
                            // A response that is not JSON or lacks headerValue gives no token.
                            e.printStackTrace();
                            noTokenReceived(callback);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                noTokenReceived(callback);
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
        // The token reaches the caller only through the callback; this method always returns an
        // empty string.
        return "";
    }


    /**
     * Tells the callback that no token came: an empty JSON object, without "drmToken".
     */
    private static void noTokenReceived(DrmCallback callback) {
        try {
            callback.drmTokenReceived(new JSONObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface DrmCallback {
        void drmTokenReceived(String result) throws JSONException;
    }

}
