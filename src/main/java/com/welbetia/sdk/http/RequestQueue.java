/*
 * Runs HTTP requests through HttpURLConnection on a pool of four daemon threads fed by a priority
 * queue. add stamps each request with a rising number and wraps it in a Dispatch, which orders
 * waiting work by priority and then by arrival. perform sends the request and retries on I/O
 * errors and 5xx answers. It then posts either the 2xx body or the last failure to the main
 * thread.
 */
package com.welbetia.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends requests on four worker threads, higher priority first and then in the order added. A
 * request is tried again on a network error or a 5xx answer as its retry policy allows; its answer
 * or error is delivered on the main thread.
 */
public final class RequestQueue {
    /**
     * Tie-breaker among equal priorities, incremented once per add.
     */
    public final AtomicInteger sequence = new AtomicInteger();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Core and maximum are both 4. With an unbounded queue the pool never grows past its core
     * size.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "hx-request");
                // Daemon threads do not keep the process alive.
                thread.setDaemon(true);
                return thread;
            });

    public RequestQueue() {
        // Idle threads end after 30 seconds, so an unused queue holds no threads.
        this.executor.allowCoreThreadTimeOut(true);
    }

    public final void add(Request request) {
        // The request records its queue before it can start running.
        request.requestQueue = this;
        this.executor.execute(new Dispatch(request, this.sequence.incrementAndGet()));
    }

    final void perform(Request request) {
        // A null policy means a single attempt with a 2500 ms timeout.
        RetryPolicy policy = request.retryPolicy != null ? request.retryPolicy : new RetryPolicy(2500, 0);
        IOException failure = null;
        // maxRetries counts extra tries. The default policy (2500, 1) gives two attempts, and a
        // negative value gives none, delivering a null error.
        for (int attempt = 0; attempt <= policy.maxRetries; attempt++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                try {
                    int status = send(connection, request, policy.timeoutMs);
                    if (status >= 200 && status < 300) {
                        // The body is read fully before the finally block disconnects.
                        byte[] body = read(connection.getInputStream());
                        this.mainHandler.post(() -> request.deliverResponse(status, body));
                        return;
                    }
                    failure = new IOException("HTTP " + status + " for " + request.url);
                    // Statuses below 500 outside 2xx, e.g. 404 or 304, stop without a retry. A 503
                    // tries again while attempts remain.
                    if (status < 500) {
                        break;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Connect, timeout and read errors are retried. Only the last one is kept for
                // delivery.
                failure = e;
            }
        }
        // Copied into a final local so the lambda can capture it.
        IOException error = failure;
        this.mainHandler.post(() -> request.deliverError(error));
    }

    static int send(HttpURLConnection connection, Request request, int timeoutMs) throws IOException {
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        // Without a body the connection keeps its default GET.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Fixed-length mode streams the body with a Content-Length instead of buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        // Reading the status completes the exchange if it has not already happened.
        return connection.getResponseCode();
    }

    static byte[] read(InputStream in) throws IOException {
        // The stream is closed when reading ends, including on a read error.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /** A queued request, ordered by priority and then by the order it was added. */
    final class Dispatch implements Runnable, Comparable<Dispatch> {
        final Request request;
        final int order;

        Dispatch(Request request, int order) {
            this.request = request;
            this.order = order;
        }

        @Override
        public void run() {
            perform(this.request);
        }

        @Override
        public int compareTo(Dispatch other) {
            // The arguments are swapped so a larger priority sorts first, e.g. 5 before 1.
            int byPriority = Integer.compare(other.request.priority, this.request.priority);
            // On equal priority the lower order number, meaning the earlier add, goes first.
            return byPriority != 0 ? byPriority : Integer.compare(this.order, other.order);
        }
    }
}
