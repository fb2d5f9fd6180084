/*
 * Builds a URL from a base address and query pairs, fetches it with HttpURLConnection on a shared
 * background pool, then posts the result to the main thread. An instance only holds its inputs, so
 * it can send several requests. Each call runs on its own and ends in exactly one callback.
 */
package com.dorrilix.protestantmusic.Services;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a GET request on its own thread pool (not AsyncTask's serial executor, which
 * MainActivity's LoadAd chain holds) and answers on the main thread: a 2xx body goes to
 * successCallback, anything else to failedCallback.
 */
public class RequestServices {
    /**
     * Shared by all instances: a cached pool starts threads as needed and reuses idle ones, so
     * requests running at the same time do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final ArrayList<Pair<String, String>> params;
    private final String url;

    public RequestServices(ArrayList<Pair<String, String>> params, String url) {
        this.params = params;
        this.url = url;
    }

    public void sendGetRequest(final RequestCallBack callback) {
        // Bound to the main looper whatever thread calls sendGetRequest, so the callbacks always
        // run on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            public void run() {
                boolean success = false;
                String answer;
                try {
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    for (Pair<String, String> param : params) {
                        // appendQueryParameter percent-encodes each pair, so the pair (q, a b) is
                        // added as q=a%20b.
                        builder.appendQueryParameter(param.first, param.second);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
                    int code = connection.getResponseCode();
                    success = code >= 200 && code < 300;
                    InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // getErrorStream can be null when the server sent no body; the loop then reads
                    // nothing and the text is just the status.
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    connection.disconnect();
                    // For example, a 404 whose body is none becomes HTTP 404 none.
                    answer = success ? body.toString("UTF-8") : "HTTP " + code + " " + body.toString("UTF-8");
                } catch (Exception e) {
                    answer = e.toString();
                }
                // Final copies are needed so the anonymous Runnable can capture them.
                final boolean ok = success;
                final String result = answer;
                main.post(new Runnable() {
                    public void run() {
                        if (ok) {
                            callback.successCallback(result);
                        } else {
                            callback.failedCallback(result);
                        }
                    }
                });
            }
        });
    }
}
