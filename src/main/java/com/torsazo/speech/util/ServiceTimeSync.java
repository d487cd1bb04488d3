/*
 * Estimates the server's clock by fetching its time once over HTTP and then adding the device's
 * elapsed time since that fetch. syncServiceTime sends an asynchronous GET, and its callback
 * stores the server time and the elapsedRealtime reading under the class lock, sets initialized
 * and drops the shared client. Until the first successful response, getServiceTime returns -1 and
 * starts a sync. After that, every call is answered locally without the network.
 */
package com.torsazo.speech.util;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 同步服务器上的时间
 */
public class ServiceTimeSync {
    private static String TAG = "ServiceTime";
    private static volatile OkHttpClient httpClient;
    /**
     * The short read timeout against a long connect timeout abandons a slow reply quickly; that
     * timeout reaches onFailure, which only logs.
     */
    private static int readTimeoutMs = 1500;
    private static int connectTimeoutMs = 30*1000;
    private static long serverTimeMs;
    private static long elapsedRealtimeAtSync;
    private static volatile boolean initialized = false;

    public static void syncServiceTime() {
        if(isInitialized()) {
            Logger.debug(TAG, "has inited return");
            return;

        }
        String url = SpeechConfig.getServiceUrl("http://query-guide.vendor.example/get_time_info");
        // Double-checked creation on the volatile field, so concurrent callers before the first
        // success share one client.
        if (httpClient == null) {
            synchronized (ServiceTimeSync.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                    httpClient.setConnectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS);
                    httpClient.setReadTimeout(readTimeoutMs, TimeUnit.MILLISECONDS);
                }
            }
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        Request httpRequest=new Request.Builder().url(httpUrl).get().cacheControl(CacheControl.FORCE_NETWORK).build();
        OkHttpClient client;
        synchronized (ServiceTimeSync.class) {
            client = httpClient;
        }
        // The callback may clear the field between the creation above and this read; a null here
        // means a successful sync has already finished.
        if(client == null) {
            Logger.debug(TAG, "http client is null, init should be finished");
            return;
        }

        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.warn(TAG, "get service time failed");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Logger.debug(TAG, "response is " + response);
                if(response.isSuccessful()) {
                    try {
                        long serviceTimeMs;
                        try {
                            // Expects a JSON object whose server_time field holds milliseconds as
                            // a number string; a missing field makes parseLong throw, and the
                            // outer catch logs it.
                            serviceTimeMs = Long.parseLong(JSON.parseObject(
                                    response.body().string()).getString("server_time"));
                        } finally {
                            response.body().close();
                        }
                        if(serviceTimeMs < 0) {
                            Logger.debug(TAG, "service time is not right abort");
                            return;
                        }

                        synchronized (ServiceTimeSync.class) {
                            // Only the first successful response is kept, so overlapping syncs
                            // cannot overwrite the stored reference pair.
                            if(!initialized) {
                                serverTimeMs = serviceTimeMs;
                                elapsedRealtimeAtSync = SystemClock.elapsedRealtime();
                                initialized = true;
                            } else {
                                Logger.debug(TAG, "init has finish, abort");
                            }
                            httpClient = null;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "parse Service time failed", e);
                    }
                } else {
                    Logger.warn(TAG, "response is not success");
                    response.body().close();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static long getServiceTime() {
        if(!isInitialized()) {
            Logger.debug(TAG, "not init, begin init");
            syncServiceTime();
            return -1;
        }
        // Example: server time 1,000,000 ms stored when elapsedRealtime read 5,000; at
        // elapsedRealtime 8,000 this returns 1,003,000. Elapsed realtime keeps counting through
        // sleep and ignores wall-clock changes.
        return serverTimeMs + SystemClock.elapsedRealtime() - elapsedRealtimeAtSync;
    }
}
