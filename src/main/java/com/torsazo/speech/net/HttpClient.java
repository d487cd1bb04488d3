/*
 * Provides one shared OkHttp client, built lazily with 30-second connect, write and read timeouts,
 * and makes calls from it so every caller reuses a single client.
 */
package com.torsazo.speech.net;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.concurrent.TimeUnit;

public class HttpClient {
    private static volatile HttpClient instance;
    private OkHttpClient client;

    private HttpClient() {
        client = new OkHttpClient();
        // 30 second timeouts
        client.setConnectTimeout(30000L, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(30000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(30000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked check safe, and the second
     * check stops two racing threads from each building one.
     */
    public static HttpClient getInstance() {
        if (HttpClient.instance == null) {
            synchronized (HttpClient.class) {
                if (HttpClient.instance == null) {
                    HttpClient.instance = new HttpClient();
                }
            }
        }

        return HttpClient.instance;
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }

}
