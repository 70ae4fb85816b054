/*
 * Builds a JSON object with the event code, its text and the send time in ms, and queues it with
 * that JSON as the body on the shared request queue; nothing waits for the answer. The URL comes
 * from a system property that overrides the built-in endpoint. When the queue cannot be had, the
 * event is logged and dropped. Any failure while building or queuing is logged rather than thrown
 * to the caller.
 */
package com.welbetia.sdk.report;

import com.welbetia.sdk.common.network.VolleyHolder;
import com.welbetia.sdk.http.Request;
import com.welbetia.sdk.http.RequestQueue;
import com.welbetia.sdk.util.Logger;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Sends an SDK event (a code and its text, e.g. "1001" the impression sequence, "4003" a contained
 * crash) to the HX event endpoint, a setting that points at the ad server.
 */
public final class EventReporter {
    /**
     * Read on each report, so setting this system property redirects later events without a
     * restart.
     */
    public static final String URL_PROPERTY = "hx.event.url";
    public static final String DEFAULT_URL = "https://sdk.adserver.example/sdk/v1/event";

    public static void report(String code, String payload) {
        RequestQueue queue = VolleyHolder.getRequestQueue();
        // A null queue means the event is lost; it is not kept for a later retry.
        if (queue == null) {
            Logger.w("EventReporter", "event " + code + " dropped: request queue unavailable");
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("code", code);
            event.put("value", payload);
            event.put("ts", System.currentTimeMillis());
            queue.add(new EventRequest(System.getProperty(URL_PROPERTY, DEFAULT_URL), event.toString()));
        } catch (Exception e) {
            Logger.error("EventReporter", "event " + code + " not sent", e);
        }
    }

    static final class EventRequest extends Request {
        public final String json;

        EventRequest(String url, String json) {
            super(url);
            this.json = json;
        }

        @Override
        public Map<String, String> getHeaders() {
            // Declares UTF-8 JSON, matching the encoding getBody uses.
            return Collections.singletonMap("Content-Type", "application/json; charset=utf-8");
        }

        @Override
        public byte[] getBody() {
            return this.json.getBytes(StandardCharsets.UTF_8);
        }

        /**
         * The answer is ignored, so a sent event is never checked.
         */
        @Override
        public void deliverResponse(int statusCode, byte[] body) {
        }

        @Override
        public void deliverError(Exception error) {
            Logger.warn("EventReporter", "event not sent: " + error);
        }
    }
}
