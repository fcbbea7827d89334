/*
 * Checks GsonRequest for a user with credentials and for an empty response body. The request
 * helper builds a GET request for a URL, with no-op listeners. RecordingResponse keeps the headers
 * that parseNetworkResponse passes to setHeaders, so a test can read them back from the parsed
 * result.
 */
package com.evlazo.android.fokusonlibrary.access.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.evlazo.android.RobolectricTestBase;
import com.evlazo.android.fokusonlibrary.access.model.HttpBaseRequest;
import com.evlazo.android.fokusonlibrary.access.model.HttpBaseResponse;
import com.evlazo.android.fokusonlibrary.model.User;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class GsonRequestTest extends RobolectricTestBase {

    /**
     * Records the headers that GsonRequest copies onto it.
     */
    public static class RecordingResponse extends HttpBaseResponse {
        /**
         * Being transient, the field is skipped by Gson, so it holds only what setHeaders
         * recorded.
         */
        transient Map<String, String> mRecordedHeaders;

        @Override
        public void setHeaders(Map<String, String> headers) {
            super.setHeaders(headers);
            mRecordedHeaders = headers;
        }
    }

    private static GsonRequest<RecordingResponse, HttpBaseRequest> request(String url, User user) {
        HttpBaseRequest httpRequest = new HttpBaseRequest();
        httpRequest.setUrl(url);
        return new GsonRequest<>(Request.Method.GET, httpRequest, RecordingResponse.class,
                (response, relay) -> { }, error -> { }, null, user);
    }

    @Test
    public void authorizationOnlyForAuthUrlsWithDeviceIdAndAccessKeyPreferred() throws Exception {
        User user = new User();
        user.setUsername("name");
        user.setPassword("pass");
        user.setDeviceId(42);
        user.setAccessKey("key");
        // Both expected headers are fixed Base64 strings. Clearing the access key must change the
        // header, and a path without /auth/ must get no Authorization header at all.
        assertEquals("Basic NDI6a2V5", request("http://host/auth/rs/x", user).getHeaders().get("Authorization"));
        user.setAccessKey("");
        assertEquals("Basic bmFtZTpwYXNz", request("http://host/auth/rs/x", user).getHeaders().get("Authorization"));
        assertFalse(request("http://host/rs/x", user).getHeaders().containsKey("Authorization"));
    }

    @Test
    public void emptyBodyIsParsedWithTheResponseHeaders() {
        Map<String, String> headers = Collections.singletonMap("X-Test", "1");
        Response<RecordingResponse> response = request("http://host/rs/x", null)
                .parseNetworkResponse(new NetworkResponse(200, new byte[0], headers, false));
        assertNotNull(response.result);
        assertEquals("1", response.result.mRecordedHeaders.get("X-Test"));
    }
}
