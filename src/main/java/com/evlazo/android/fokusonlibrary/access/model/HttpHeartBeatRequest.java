package com.evlazo.android.fokusonlibrary.access.model;

/**
 * The request object of the heartbeat call.
 */
public class HttpHeartBeatRequest extends HttpBaseRequest {
}
