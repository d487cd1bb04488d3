/*
 * Sends the request text to a remote TTS service over OkHttp and gives the caller a stream that
 * decodes the Speex reply into 16-bit little-endian samples as it is read. synthesize runs the
 * HTTP call synchronously on the calling thread. stop, called from another thread, sets the
 * cancelled flag and cancels the stored call. The catch block then uses the call's cancel state to
 * report onCancelled instead of an error.
 */
package com.torsazo.speech.tts.worker;

import android.annotation.SuppressLint;
import android.os.Build;

import com.torsazo.android.common.utils.DeviceUtils;
import com.torsazo.be.speech.speex.jni.SpeexBand;
import com.torsazo.speech.tts.TTSRequest;
import com.torsazo.speech.tts.TtsConstants;
import com.torsazo.speech.tts.codec.SpeexSource;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.SpeechConfig;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Handles network traffic for online synthesis.
 */
public class OnlineSynthesisWorker implements SynthesisWorker {
    /**
     * Each synthesize call overwrites call, so one worker tracks only its latest request.
     */
    private OkHttpClient client;
    private volatile Call call;
    /**
     * Set by stop() and never cleared in this class. Once stopped, every later synthesize call
     * reports onCancelled without sending anything.
     */
    private volatile boolean cancelled;

    /**
     * Both connect and read time out after 10 seconds. The interceptor is registered as a network
     * interceptor, so it sees each request as it is sent on the connection.
     */
    public OnlineSynthesisWorker() {
        client = new OkHttpClient();
        client.setConnectTimeout(10L, TimeUnit.SECONDS);
        client.setReadTimeout(10L, TimeUnit.SECONDS);
        client.networkInterceptors().add(new LoggingInterceptor());
    }

    private Request buildRequest(TTSRequest request) {
        final String appKey = SdkConfig.getAppKey();
        // Null request fields are replaced by defaults ("female", "unknown" or an empty string),
        // so every field is always sent. audio_type is built as speex-<band>-8, for example
        // "speex-wb-8" when the default band is WIDEBAND and "speex-nb-8" otherwise. The 8 matches
        // the quality passed to SpeexSource in synthesize.
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("nettype", "wifi")
                .add("timestamp", Long.toString(System.currentTimeMillis()))
                .add("voice", (request.getVoice() == null) ? "female" : request.getVoice())
                .add("language", (request.getLanguage() == null) ? "unknown" : request.getLanguage())
                .add("text", request.getText().toString())
                .add("audio_type", String.format(Locale.US, "%s-%s-%d", "speex",
                        TtsConstants.defaultBand == SpeexBand.WIDEBAND ? "wb" : "nb", 8))
                .add("product", android.os.Build.MODEL)
                .add("device_id", DeviceUtils.getDeviceId())
                .add("mandarin_speaker", (request.getMandarinSpeaker() == null) ? "" : request.getMandarinSpeaker())
                .add("append_sil", String.valueOf(request.getAppendSilence()))
                .add("convert", (request.getConvert() == null) ? "" : request.getConvert());
        // app_key is added only when configured, and through addEncoded, so its value is treated
        // as already form-encoded.
        if (appKey != null) {
            builder.addEncoded("app_key", appKey);
        }
        // scheme, host and path of the service
        Request httpRequest = new Request.Builder()
                .url(SpeechConfig.getServiceUrl(
                        new HttpUrl.Builder()
                                .scheme(SdkConfig.useSecureHost() ? "https" : (request.getScheme() == null ? "http" : request.getScheme()))
                                .host(SdkConfig.useSecureHost() ? "aw-tts.example" : "tts.example")
                                .addPathSegment(request.isStreaming() ? "api/streaming" : "api/synthesis")
                                .build().toString()
                ))
                .post(builder.build())
                .build();

        Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", httpRequest.toString());
        return httpRequest;
    }

    @Override
    public synchronized void stop() {
        Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", "stop");
        // Set before reading call: synthesize writes call before reading cancelled, so either
        // this sees the new call or synthesize sees cancelled.
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Synthesize specified request with given callback.
     *
     * @param request  tts request
     * @param callback result callback
     */
    @Override
    public void synthesize(TTSRequest request, SynthesisCallback callback) {
        // buildRequest runs before the cancelled check, so a stopped worker still builds and logs
        // a request that it never executes.
        call = client.newCall(buildRequest(request));
        try {
            if (cancelled) {
                callback.onCancelled(this);
                return;
            }
            // Blocks until the response headers arrive. A cancel from stop during this wait makes
            // execute throw an IOException, which the catch below reports as onCancelled.
            Response response = call.execute();
            // A non-2xx response has its body closed here and is turned into an IOException, so it
            // takes the same catch path and yields onError -6.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected response " + response.code());
            }
            // onStarted fires only after a successful response, so a failed connection produces
            // onError without onStarted.
            callback.onStarted(this);
            Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", "onConnected");
            // The body is not read here. Decoding happens lazily as the callback reads the Source,
            // and closing that Source closes the response body stream.
            SpeexSource speexSource =
                    new SpeexSource(response.body().source(),
                            TtsConstants.defaultBand,
                            8);
            callback.onData(this, speexSource);
        } catch (IOException e) {
            // the call was cancelled by stop()
            if (call != null && call.isCanceled()) {
                Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", "http call", e);
                callback.onCancelled(this);
            } else {
                Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", "Failed to execute http call", e);
                callback.onError(this, -6);
            }
        }
    }

    /**
     * Times each network exchange with nanoTime and logs the URL, connection and headers before
     * and after it. For example, 12,345,678 ns elapsed prints as 12.3ms.
     */
    private static class LoggingInterceptor implements Interceptor {
        /**
         * String.format is called without a Locale, which triggers the DefaultLocale lint check
         * suppressed here.
         */
        @SuppressLint("DefaultLocale")
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long t1 = System.nanoTime();
            Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));
            Response response = chain.proceed(request);
            long t2 = System.nanoTime();
            Logger.debug("[SpeechSDK]OnlineSynthesizerWorker", String.format("Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));
            return response;
        }
    }
}
