/*
 * serve and the setters share the object's lock, so state a test sets is not changed while a
 * request is being answered. Each request is logged before the authorization check, so a refused
 * call still shows in the log, only without the " auth" mark, and an "/auth/" path without
 * matching Basic credentials gets 401 before any dispatch. A heartbeat takes and clears the
 * device's queued events, so the next call gives an empty array. The number property key is read
 * from the "json" parameter, and an unknown key or path gets 404.
 */
package com.evlazo.backend;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the operator's back end (portal REST services, request router and DRM token
 * service), which can't be had here. It serves on 127.0.0.1, on the port its caller picks (0 for a
 * free one), answers from the state its caller sets, checks the Basic authorization of the
 * "/auth/" paths against the users it was given, and logs every request it served.
 */
public class BackendStandIn extends NanoHTTPD {

    private static final Pattern HEARTBEAT_PATH = Pattern.compile("/auth/rs/device/(\\d+)/heartbeat");
    private static final Pattern NOW_NEXT_PATH = Pattern.compile("/auth/rs/channels/([^/]+)/nownext");
    private static final Pattern NUMBER_PROPERTY_KEY = Pattern.compile("\"key\"\\s*:\\s*\"([^\"]*)\"");

    private final List<String> mRequestLog = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> mCredentials = new HashSet<>();
    private final Map<String, Long> mNumberProperties = new HashMap<>();
    private final Map<Long, List<String>> mPendingEvents = new HashMap<>();
    private final Map<String, String> mDrmTokens = new HashMap<>();
    private final Map<String, String> mNowNextPrograms = new HashMap<>();
    private String mServiceStatus = "ok";
    private String mRoutingUrl = "";
    private String mChannels = "[]";
    private String mProfile = "{}";
    private String mRecordings = "[]";
    private String mFavouriteLists = "[]";

    public BackendStandIn(int port) throws IOException {
        super("127.0.0.1", port);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /**
     * The base URL to put in the settings, such as http://127.0.0.1:41234.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /**
     * Every request served so far, as "GET /path?query" (with " auth" when it carried valid
     * credentials).
     */
    public List<String> getRequestLog() {
        synchronized (mRequestLog) {
            return new ArrayList<>(mRequestLog);
        }
    }

    public synchronized void addUser(String name, String secret) {
        mCredentials.add(name + ":" + secret);
    }

    public synchronized void setServiceStatus(String status) {
        mServiceStatus = status;
    }

    public synchronized void setNumberProperty(String key, long value) {
        mNumberProperties.put(key, value);
    }

    /**
     * Queues a heartbeat event, such as ON_CHANNEL_DATA_CHANGED, for the device.
     */
    public synchronized void addHeartbeatEvent(long deviceId, String eventType) {
        if (!mPendingEvents.containsKey(deviceId)) {
            mPendingEvents.put(deviceId, new ArrayList<String>());
        }
        mPendingEvents.get(deviceId).add(eventType);
    }

    public synchronized void setRoutingUrl(String url) {
        mRoutingUrl = url;
    }

    public synchronized void setDrmToken(String contentRef, String token) {
        mDrmTokens.put(contentRef, token);
    }

    /**
     * The JSON answers of the EPG, profile and NPVR services.
     */
    public synchronized void setChannels(String channelsJson) {
        mChannels = channelsJson;
    }

    public synchronized void setNowNextPrograms(String channelId, String programsJson) {
        mNowNextPrograms.put(channelId, programsJson);
    }

    public synchronized void setProfile(String profileJson) {
        mProfile = profileJson;
    }

    public synchronized void setRecordings(String recordingsJson) {
        mRecordings = recordingsJson;
    }

    public synchronized void setFavouriteLists(String favouriteListsJson) {
        mFavouriteLists = favouriteListsJson;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        String path = session.getUri();
        // Built from the parameters: NanoHTTPD keeps a keep-alive connection's previous query string.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, List<String>> parameter : session.getParameters().entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(parameter.getKey()).append("=").append(parameter.getValue().get(0));
        }
        boolean authorised = isAuthorised(session.getHeaders().get("authorization"));
        mRequestLog.add(session.getMethod() + " " + path + query + (authorised ? " auth" : ""));

        if (path.startsWith("/auth/") && !authorised) {
            return json(Response.Status.UNAUTHORIZED, "{}");
        }
        Matcher heartbeat = HEARTBEAT_PATH.matcher(path);
        Matcher nowNext = NOW_NEXT_PATH.matcher(path);
        if (path.equals("/auth/rs/customer/serviceStatus")) {
            return json(Response.Status.OK, "{\"status\":\"" + mServiceStatus + "\"}");
        } else if (path.equals("/json-facade/CommonPropertyFacade.getNumberProperty")) {
            Matcher key = NUMBER_PROPERTY_KEY.matcher(first(session, "json"));
            if (key.find() && mNumberProperties.containsKey(key.group(1))) {
                return json(Response.Status.OK, "{\"value\":" + mNumberProperties.get(key.group(1)) + "}");
            }
            return json(Response.Status.NOT_FOUND, "{}");
        } else if (heartbeat.matches()) {
            List<String> events = mPendingEvents.remove(Long.parseLong(heartbeat.group(1)));
            StringBuilder body = new StringBuilder("[");
            if (events != null) {
                for (String event : events) {
                    body.append(body.length() > 1 ? "," : "").append("{\"eventType\":\"").append(event).append("\"}");
                }
            }
            return json(Response.Status.OK, body.append("]").toString());
        } else if (path.equals("/router")) {
            return json(Response.Status.OK, "{\"url\":\"" + mRoutingUrl + "\"}");
        } else if (path.equals("/preauthtoken")) {
            String token = mDrmTokens.get(first(session, "contentRef"));
            return json(Response.Status.OK, token == null ? "{}" : "{\"headerValue\":\"" + token + "\"}");
        } else if (path.equals("/auth/rs/channels")) {
            return json(Response.Status.OK, mChannels);
        } else if (nowNext.matches()) {
            String programs = mNowNextPrograms.get(nowNext.group(1));
            return json(Response.Status.OK, programs == null ? "[]" : programs);
        } else if (path.equals("/auth/rs/user/profile")) {
            return json(Response.Status.OK, mProfile);
        } else if (path.equals("/auth/rs/recordings")) {
            return json(Response.Status.OK, mRecordings);
        } else if (path.equals("/auth/rs/favouritelists")) {
            return json(Response.Status.OK, mFavouriteLists);
        }
        return json(Response.Status.NOT_FOUND, "{}");
    }

    private boolean isAuthorised(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String credentials = new String(Base64.decode(authorization.substring(6), Base64.NO_WRAP), StandardCharsets.UTF_8);
        return mCredentials.contains(credentials);
    }

    private static String first(IHTTPSession session, String name) {
        List<String> values = session.getParameters().get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static Response json(Response.Status status, String body) {
        return newFixedLengthResponse(status, "application/json", body);
    }
}
