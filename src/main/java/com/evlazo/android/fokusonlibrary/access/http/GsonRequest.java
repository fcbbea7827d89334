/*
 * Wraps a Volley request whose URL comes from NetworkUtils.buildUrl, built from the request
 * object's URL, the HTTP method and the params. The response JSON is parsed with Gson into a given
 * class. When that URL contains "auth", a Basic Authorization value is built from the given User.
 * That value, an Accept header for JSON and any headers the caller added are merged in getHeaders
 * when Volley asks for them. An optional string body is sent as UTF-8. On success the parsed value
 * goes to the SuccessListener together with the original request object. Errors are logged by type
 * and handed unchanged to the error listener. Callers must call addHeader, addBody and
 * setBodyContentType before the request is queued, because Volley reads them while sending.
 */
package com.evlazo.android.fokusonlibrary.access.http;

import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evlazo.android.fokusonlibrary.access.model.HttpBaseRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpBaseResponse;
import com.evlazo.android.fokusonlibrary.model.User;
import com.evlazo.android.fokusonlibrary.service.Logger;
import com.evlazo.android.fokusonlibrary.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T, V extends HttpBaseRequest> extends Request<T> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private final Gson mGson;
    private V mHttpRequest;
    private final Class<T> mClass;
    private final SuccessListener<T, V> mListener;
    private final Response.ErrorListener mErrorListener;
    private V mRelayObject;
    /**
     * Headers added by the caller; getHeaders writes Authorization and Accept into this same map,
     * replacing any caller values under those keys.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    private String mAuthHeader;

    private String mRequestBody;
    private String mBodyContentType;

    private static final String TAG = GsonRequest.class.getSimpleName();

    private Map<String, String> mParams;

    /**
     * Takes the library's CustomErrorListener and passes it to Volley as a plain
     * Response.ErrorListener; apart from that it matches the other constructor.
     */
    public GsonRequest(int method, V httpRequest, Class<T> clazz, SuccessListener<T, V> listener, CustomErrorListener<?> errorListener, Map<String, String> params, User user) {
        super(method, NetworkUtils.buildUrl(httpRequest.getUrl(), method, params), errorListener);
        mClass = clazz;
        mListener = listener;
        mErrorListener = errorListener;
        mGson = new Gson();
        mHttpRequest = httpRequest;
        // A plain substring test, so any URL containing "auth" anywhere gets the header, and only
        // then is the user read; for other URLs a null user is fine.
        if (mHttpRequest.getUrl().contains("auth")) {
            mAuthHeader = generateAuthHeader(user);
        }
        // Installed in the constructor so that every request gets the same timeout and retry
        // settings before it is queued.
        setRetryPolicy(getDefaultRetryPolicy());
        mParams = params;
        Logger.d(TAG, "Url: " + NetworkUtils.buildUrl(httpRequest.getUrl(), method, params));
        // Responses are never written to Volley's cache, so each request goes to the network.
        setShouldCache(false);

    }

    /**
     * Same set-up as the constructor above, for callers that have a plain Volley error listener.
     */
    public GsonRequest(int method, V httpRequest, Class<T> clazz, SuccessListener<T, V> listener, Response.ErrorListener errorListener, Map<String, String> params, User user) {
        super(method, NetworkUtils.buildUrl(httpRequest.getUrl(), method, params), errorListener);
        mClass = clazz;
        mListener = listener;
        mErrorListener = errorListener;
        mGson = new Gson();
        mHttpRequest = httpRequest;
        if (mHttpRequest.getUrl().contains("auth")) {
            mAuthHeader = generateAuthHeader(user);
        }
        setRetryPolicy(getDefaultRetryPolicy());
        mParams = params;
        Logger.d(TAG, "Url: " + NetworkUtils.buildUrl(httpRequest.getUrl(), method, params));
        setShouldCache(false);
    }

    /**
     * Prefers device id and access key when the key is non-empty and the id is non-zero; otherwise
     * uses username and password. For example, device id 42 with key "k" encodes "42:k". With
     * Base64.NO_WRAP the value has no line breaks. Returns null for a null user, and then no
     * Authorization header is sent.
     */
    private String generateAuthHeader(User user) {
        if (user != null) {
            try {
                if (user.getAccessKey() != null && !user.getAccessKey().equals("") && user.getDeviceId() != 0L) {
                    return Base64.encodeToString((user.getDeviceId() + ":" + user.getAccessKey()).getBytes("utf-8"), Base64.NO_WRAP);
                }
                return Base64.encodeToString((user.getUsername() + ":" + user.getPassword()).getBytes("utf-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "UnsupportedEncodingException", e);
            }
        } else {
            Log.e(TAG, "User is null when generating auth header!");
        }
        return null;
    }

    /**
     * The second argument is the request object given to the constructor, so a listener shared by
     * several requests can tell which one answered.
     */
    public interface SuccessListener<T, V> {
        void onResponse(T response, V relayObject);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * Kept as a string until Volley calls getBody, where it is encoded as UTF-8.
     */
    public void addBody(String body) {
        mRequestBody = body;
    }

    /**
     * 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
     */
    private DefaultRetryPolicy getDefaultRetryPolicy() {
        return new DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * Returns an empty map rather than null when no params were given; the same params also went
     * into NetworkUtils.buildUrl in the constructor.
     */
    @Override
    protected Map<String, String> getParams() {
        if (mParams == null) {
            return new HashMap<>();
        }
        return mParams;
    }

    /**
     * Safe to call more than once, because each put replaces the same key. For example, a caller
     * header "Accept: text/plain" is overwritten with "application/json".
     */
    @Override
    public Map<String, String> getHeaders() {
        if (mAuthHeader != null) {
            mHeaders.put("Authorization", "Basic " + mAuthHeader);
        }
        mHeaders.put("Accept", "application/json");
        return mHeaders;
    }

    public void setBodyContentType(String contentType) {
        mBodyContentType = contentType;
    }


    /**
     * Falls back to Volley's default content type when setBodyContentType was never called.
     */
    @Override
    public String getBodyContentType() {
        return mBodyContentType == null ? super.getBodyContentType() : mBodyContentType;
    }

    /**
     * Returns the body set with {@link #addBody(String)} encoded as UTF-8, or null if none was set.
     */
    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody,
                    PROTOCOL_CHARSET);
            return null;
        }
    }

    /**
     * Called by Volley with the value from parseNetworkResponse; the request object is relayed as
     * the listener's second argument.
     */
    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response, mHttpRequest);
    }


    @Override
    public void deliverError(VolleyError error) {
        mErrorListener.onErrorResponse(error);
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            // Volley hands over raw bytes, so they are decoded as UTF-8 here, whatever charset the
            // response headers name.
            String json = new String(response.data, "UTF-8");
            // An empty body becomes "{}", so a class target yields an object with default fields
            // instead of null. If the target is an array class, such as HttpBaseResponse[].class,
            // "{}" makes Gson throw JsonSyntaxException, which ends as a ParseError.
            if (json.equalsIgnoreCase("")) {
                json = "{}";
            }
            Logger.d(TAG, "Json from response: " + json);
            T parsed = mGson.fromJson(json, mClass);

            // Response headers are copied onto the parsed object, or onto each element when the
            // target is an array of HttpBaseResponse, so listeners can read them.
            if (parsed instanceof HttpBaseResponse) {
                HttpBaseResponse baseResponse = (HttpBaseResponse) parsed;
                baseResponse.setHeaders(response.headers);
            } else if (parsed instanceof HttpBaseResponse[]) {
                HttpBaseResponse[] baseResponses = (HttpBaseResponse[]) parsed;
                for (HttpBaseResponse baseResponse : baseResponses) {
                    baseResponse.setHeaders(response.headers);
                }
            }
            // The cache entry is computed from the headers, but with setShouldCache(false) it is
            // not stored.
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Only logs which kind of error occurred; returning the same object means deliverError gets
     * the original error and its network response.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError instanceof AuthFailureError) {
            Log.e(TAG, "AuthFailureError");
        } else if (volleyError instanceof NetworkError) {
            Log.e(TAG, "NetworkError");
        } else if (volleyError instanceof ParseError) {
            Log.e(TAG, "ParseError");
        } else if (volleyError instanceof ServerError) {
            Log.e(TAG, "ServerError");
        } else if (volleyError instanceof TimeoutError) {
            Log.e(TAG, "TimeoutError");
        } else {
            Log.e(TAG, "UnknownError");
        }
        return volleyError;
    }

}
