package com.evlazo.android.fokusonlibrary.access.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A Volley error listener that hands the failed request object on with the error.
 */
public class CustomErrorListener<T> implements Response.ErrorListener {

    private OnCustomErrorListener<T> mListener;
    private T mRequest;

    public interface OnCustomErrorListener<T> {
        void onError(VolleyError volleyError, T customRequest);
    }

    public CustomErrorListener(OnCustomErrorListener<T> listener, T request) {
        mListener = listener;
        mRequest = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        mListener.onError(error, mRequest);
    }
}
