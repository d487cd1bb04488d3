/*
 * Uploads batches over HTTP with a GzipPayloadWriter whose URL is the shared static uploadUrl.
 */
package com.torsazo.log.strategy;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

public class HttpUploadStrategy extends UploadStrategy {

    private static volatile String uploadUrl = "https://log-upload.example/log";

    public HttpUploadStrategy(Context context) {
        super(context);
    }

    /**
     * Points the upload at another server (e.g. one on this machine); the default is the log server.
     */
    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    @Override
    public PayloadWriter createWriter(Map<String, String> params) throws IOException {
        int retryTimes;
        // A missing or non-numeric "retryTimes" makes parseInt throw, and the count falls back to
        // 0; "3" gives 3.
        try {
            retryTimes = Integer.parseInt(params.get("retryTimes"));
        } catch (Exception ignored) {
            retryTimes = 0;
        }
        return new GzipPayloadWriter(retryTimes) {
            @Override
            protected String getUrl() {
                // Read at each upload, so setUploadUrl also redirects writers that already exist.
                return uploadUrl;
            }
        };
    }
}
