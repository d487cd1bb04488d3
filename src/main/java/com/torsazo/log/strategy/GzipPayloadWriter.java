/*
 * Collects the log lines of one batch in memory. At endBatch it sends them as one gzip-compressed,
 * newline-separated UTF-8 text body in a blocking HTTP POST to the URL the subclass returns.
 * beginBatch must come first, since it creates the buffer that write and endBatch use; a
 * successful endBatch clears it again.
 */
package com.torsazo.log.strategy;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class GzipPayloadWriter extends PayloadWriter {

    private StringBuilder buffer;
    private final OkHttpClient client;

    /**
     * The retry count is only logged. Every instance builds its own OkHttpClient with these
     * timeouts.
     */
    public GzipPayloadWriter(int retry) {
        LogUtil.debug("LogSDK", "Create TorsazoPayloadWriter for %dth retry", retry);

        client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    }

    protected byte[] toUtf8Bytes(String str) {
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            return str.getBytes();
        }
    }

    @Override
    public PayloadWriter beginBatch() throws IOException {
        LogUtil.debug("LogSDK", "beginBatchArray()");
        buffer = new StringBuilder();
        return this;
    }

    @Override
    public boolean write(String log) throws IOException {
        // Null and empty lines are skipped, and each kept line ends in a newline, so writing "a",
        // "", "b" buffers "a\nb\n". Always returns true.
        if (!TextUtils.isEmpty(log)) {
            buffer.append(log).append('\n');
        }
        return true;
    }

    @Override
    public PayloadWriter endBatch() throws IOException {
        LogUtil.debug("LogSDK", "endBatchArray()");
        byte[] src = toUtf8Bytes(this.buffer.toString());
        LogUtil.debug("LogSDK", "size before compression %d", src.length);

        byte[] dst = gzip(src);
        LogUtil.debug("LogSDK", "size after compression %d", dst.length);

        String url = getUrl();
        LogUtil.debug("LogSDK", "Send request to %s with %d bytes", url, dst.length);
        long start = SystemClock.elapsedRealtime();
        Request request = new Request.Builder()
            .url(url)
            .header("Content-Encoding", "gzip")
            .post(RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), dst))
            .build();

        // execute blocks the calling thread. A transport failure or a non-success status throws
        // IOException, so the caller keeps the batch.
        try (Response response = client.newCall(request).execute()) {
            long total = SystemClock.elapsedRealtime() - start;
            // The rate is compressed kilobytes over elapsed seconds; for example, 2048 bytes in
            // 0.5 s logs 4.00 kB/s.
            LogUtil.debug("LogSDK", "upload log response (took %.2fs, %.2fkB/s): " + response,
                total / 1000.0f, dst.length / 1024.f / (total / 1000.0f));
            if (!response.isSuccessful()) {
                throw new IOException("Upload failed: " + response);
            }
        }

        // The buffer is cleared only after a successful response.
        buffer = null;
        return this;
    }

    @Override
    public void close() throws IOException {
        LogUtil.debug("LogSDK", "close()");
    }

    public static byte[] gzip(byte[] payload) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(payload.length);
        // Closing the gzip stream finishes the compressed data and writes its trailer, so the
        // bytes are read only after close.
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        gos.write(payload);
        gos.close();
        byte[] compressed = baos.toByteArray();
        baos.close();
        return compressed;
    }

    /**
     * Called on each endBatch, so the target can change between batches.
     */
    protected abstract String getUrl();
}
