/*
 * Opens GET connections with ten-second timeouts and optional headers, and rejects any status
 * outside 200 to 299. request uses these connections to read only the response headers.
 */
package com.welbetia.sdk.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class HttpUtil {
    private static final int TIMEOUT_MS = 10000;

    /**
     * GETs the URL with the given headers and hands the response headers to the converter; a status
     * outside 2xx throws.
     */
    public static Object request(String url, Map<String, String> headers,
            Function<Map<String, List<String>>, Object> converter) throws IOException {
        HttpURLConnection connection = open(url, headers);
        try {
            // Only the header map reaches the converter and the body is never read; the connection
            // is closed whatever the converter returns or throws.
            return converter.apply(connection.getHeaderFields());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens a GET connection and checks its status.
     */
    static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers are set here, before getResponseCode connects, because setting them
                // after connecting throws IllegalStateException.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int code = connection.getResponseCode();
        // For example 204 passes while 304 or 404 throws; disconnecting before the throw means
        // callers only ever receive a connection with a 2xx status.
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
