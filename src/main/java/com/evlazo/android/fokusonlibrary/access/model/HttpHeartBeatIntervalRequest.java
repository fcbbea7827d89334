package com.evlazo.android.fokusonlibrary.access.model;

/**
 * The request object of the heartbeat interval call.
 */
public class HttpHeartBeatIntervalRequest extends HttpBaseRequest {
}
