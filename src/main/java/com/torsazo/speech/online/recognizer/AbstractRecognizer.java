/*
 * Runs one streaming recognition over a websocket. start() takes a socket from WebSocketPool for
 * the subclass URI and sends a JSON start message built by buildStartParams and buildRequest.
 * feedAudio() Speex-encodes 16-bit PCM frames (resampling 16000 to 8000 Hz for nb) and sends them,
 * and stop() sends an end signal and arms a 10-second result timeout. Server replies reach the
 * inner WebSocketEventListener: text messages are dispatched on their type field, while binary
 * data is held in source until result_end decodes it, gunzipping it when an onebox_header
 * announced gzip. start, feedAudio, stop, cancel and the timeout share lock and the recording and
 * canceled flags; listener callbacks read those flags without taking the lock.
 */
package com.torsazo.speech.online.recognizer;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.be.speech.speex.jni.SpeexBand;
import com.torsazo.be.speech.speex.jni.SpeexResampler;
import com.torsazo.be.speech.speex.jni.SpeexWrapper;
import com.torsazo.be.speech.speex.jni.SpeexWrapperMode;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.AudioRecognizer;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.net.websocket.WebSocketConnection;
import com.torsazo.speech.net.websocket.WebSocketPool;
import com.torsazo.speech.onebox.UserInfoUploader;
import com.torsazo.speech.session.VoiceSessionLogger;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.SpeechConfig;
import com.torsazo.speech.util.StringUtils;

import java.io.IOException;
import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.GzipSource;
import okio.Source;

/**
 * Base for online recognizers. Each start() uses one websocket, audio is Speex-encoded unless
 * preEncoded, and listener results go to params.eventListener. Subclasses supply the socket URI
 * and may add start params or replace the listener.
 */
public abstract class AbstractRecognizer implements AudioRecognizer {
    /**
     * Shared pool; start() calls acquire on it with the subclass URI and the current listener.
     */
    private WebSocketPool connector = WebSocketPool.getInstance();
    private WebSocketConnection socket;
    /**
     * The hashCode is part of the tag so log lines from separate recognizer instances can be told
     * apart.
     */
    private final String logTag = "[SpeechSDK]" + this.hashCode() + "AbstractRecognizer";
    /**
     * Guards start, feedAudio, stop, cancel and the timeout task, so they never interleave with
     * each other.
     */
    private final Object lock = new Object();
    protected RecognizerParams params;
    /**
     * True from a successful start() until stop(), cancel() or onError(). start() is a no-op while
     * it is true, and feedAudio drops non-preEncoded audio while it is false.
     */
    private boolean recording = false;
    /**
     * Set by cancel() and cleared only once start() has a socket. It suppresses final, partial,
     * silence and result delivery, and the timeout error.
     */
    private boolean canceled = false;
    /**
     * Set by onHeader from Content-Encoding; start() does not reset it, so it keeps the last
     * header's value.
     */
    private boolean gzipped;
    /**
     * Binary payload handed over by onBinary; onResultEnd reads the whole result from it.
     */
    private Buffer source;

    /**
     * Null when preEncoded, in which case feedAudio forwards bytes unchanged.
     */
    private SpeexWrapper encoder = null;
    /**
     * Sized to one encoded output frame and reused for every frame feedAudio encodes.
     */
    private byte[] encodedBuffer = null;
    /**
     * Created lazily by feedAudio and reused until an input needs a larger one.
     */
    private byte[] resampledBuffer = null;
    private boolean preEncoded = false;
    /**
     * Either nb or wb; it picks the Speex band, the rate in Content-Type and whether resampling
     * happens.
     */
    private String bandMode = "wb";
    /**
     * Stays -1 until configureEncoder runs; it is sent inside the Content-Type start parameter.
     */
    private int quality = -1;
    /**
     * Only built for nb when audio is not preEncoded.
     */
    private SpeexResampler resampler = null;

    /**
     * Created on the first stop() and shut down by closeSocket.
     */
    private ScheduledExecutorService timerExecutor = null;
    /**
     * Pending 10-second result timeout armed by stop(); null until the first stop().
     */
    private ScheduledFuture<?> resultTimer = null;

    /**
     * The encoder is configured before anything else, so an unsupported band throws from here. The
     * base listener is set last, and subclasses replace it after super() returns.
     */
    public AbstractRecognizer(RecognizerParams params) {
        this.params = params;
        configureEncoder(params.noiseSuppression, params.audioBandwidth, params.maxDuration);
        listener =  new WebSocketEventListener();
    }

    /**
     * The constructor passes params.noiseSuppression as isEncoded, and params.audioBandwidth and
     * params.maxDuration as band and quality. When isEncoded is true no encoder is built and both
     * values are taken as given. Otherwise quality follows params.networkSpeed: 2 gives 8, 1 gives
     * 7, and any other value gives 4 (for example 0 or -1).
     */
    private void configureEncoder(boolean isEncoded, String audioBandwidth, int maxDuration) {
        Logger.debug(logTag, "isEncoded " + isEncoded + " speed " + params.networkSpeed);
        if (isEncoded) {
            preEncoded = isEncoded;
            bandMode = audioBandwidth;
            quality = maxDuration;
        } else {
            quality = (params.networkSpeed == 2 ? 8 :
                (params.networkSpeed == 1 ? 7 : 4));

            bandMode = params.audioBandwidth;
            // Any band other than nb or wb throws before a native encoder is built.
            if (!bandMode.equals("nb") && !bandMode.equals("wb")) {
                throw new RuntimeException("The bandMode is " + bandMode + ", bandMode must be nb or wb!");
            }
            encoder = new SpeexWrapper(bandMode.equals("wb") ?
                    SpeexBand.WIDEBAND : SpeexBand.NARROWBAND, quality, SpeexWrapperMode.ENCODE);
            encodedBuffer = new byte[encoder.GetOutputFrameSize()];

            // feedAudio halves the sample count for nb, so input is taken as 16000 Hz and reduced
            // to 8000 Hz.
            if (bandMode.equals("nb")) {
                resampler = new SpeexResampler(16000, 8000);
            }
        }
    }

    /**
     * An inner class so it can read and set the recognizer's source, gzipped, canceled and
     * recording fields directly. Subclasses extend it to change onContent.
     */
    class WebSocketEventListener implements com.torsazo.speech.online.recognizer.WebSocketListener {

        @Override
        public void onBinary(Buffer source) throws IOException {
            // Nothing is parsed here; the buffer is only kept until result_end arrives.
            onOpen(source);
        }

        @Override
        public void onMessage(String payload) throws IOException {
            // Unknown type values are ignored. Any exception in parsing or in a handler reports
            // error 0 and closes without force. This includes a missing type or content field, a
            // missing Content-Encoding header, or an IOException from onResultEnd.
            try {
                com.alibaba.fastjson.JSONObject response = com.alibaba.fastjson.JSON.parseObject(payload,
                        com.alibaba.fastjson.JSONObject.class);
                String responseType = response.getString("type");
                Logger.info(logTag, "response " + response.toJSONString());
                if (responseType.equals("server_ready")) {
                    onServerReady();
                } else if (responseType.equals("partial_result")) {
                    onPartialResult(response);
                } else if (responseType.equals("silence")) {
                    onSilence();
                } else if (responseType.equals("speech_end")) {
                    onContent(response.getString("content").trim());
                } else if (responseType.equals("server_error")) {
                    onServerError();
                } else if (responseType.equals("result_end")) {
                    onResultEnd();
                } else if (responseType.equals("onebox_header")) {
                    onHeader(response.getJSONObject("content"));
                }
            } catch (Exception e) {
                Logger.error(logTag, e.toString());
                onError(0);
                closeSocket(false);
            }
        }

        /**
         * Each call replaces the previous reference, so onResultEnd reads only the last buffer
         * handed over.
         */
        public void onOpen(Buffer source) {
            AbstractRecognizer.this.source = source;
        }

        /**
         * Called with already-trimmed text. Empty content reports error 4 and closes the socket.
         * Otherwise the text goes to onFinalResult unless the session was canceled.
         */
        public void onContent(String content) {
            if (content.length() == 0) {
                Logger.debug(logTag, "abs websocket.onMessage content is 0 and close the socket");
                onError(4);
                Logger.debug(logTag, "DictationWebSocketEventListener send close");
                closeSocket(false);
            } else if (!canceled) {
                if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                    VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(6);
                }
                params.eventListener.onFinalResult(content);
            }
        }

        void onServerReady() {
            if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(19);
            }
        }

        /**
         * Uses force so the socket closes even when shouldUseProxy() is true, which
         * closeSocket(false) would skip.
         */
        void onServerError() {
            Logger.info(logTag, "abs websocket.onMessage server_error and close the socket");
            onError(0);
            Logger.debug(logTag, "WebSocketEventListenerImpl server error send close");
            closeSocket(true);
        }

        /**
         * The socket is closed first, which detaches this listener and cancels the timeout, before
         * the stored payload is decoded.
         */
        void onResultEnd() throws IOException {
            Logger.debug(logTag, "WebSocketEventListenerImpl result end  send close");
            closeSocket(false);

            String resultString;
            if (gzipped) {
                Source gunzippedSource = new GzipSource(source);
                Buffer gzippedResult = new Buffer();
                // Moves every decompressed byte into gzippedResult; read returns -1 once the gzip
                // stream is exhausted.
                while (gunzippedSource.read(gzippedResult, Integer.MAX_VALUE) != - 1) {
                    // Read until gunzippedSource is exhausted.
                }
                resultString = gzippedResult.readUtf8();
                gunzippedSource.close();
            } else {
                resultString = source.readUtf8();
            }
            Logger.debug(logTag, "[ONLINE RESULT] " + resultString);
            com.alibaba.fastjson.JSONObject resultObject = com.alibaba.fastjson.JSON.parseObject(
                    resultString, com.alibaba.fastjson.JSONObject.class);
            String status = resultObject.getString("status");
            // Lowercasing with Locale.ROOT makes the status match regardless of case. A missing
            // status field throws, and onMessage's catch reports that.
            status = status.toLowerCase(Locale.ROOT);
            if (status.equals("invalid_input_format")) {
                onError(5);
            } else if (status.equals("server_internal_error")) {
                onError(0);
            } else {
                if (canceled) {
                    return;
                }
                if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                    VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(7);
                }
                VoiceSessionLogger.getInstance().endSession();

                // Delivers the raw JSON text, not the parsed object.
                params.eventListener.onResult(resultString);
            }
        }

        void onHeader(com.alibaba.fastjson.JSONObject header) {
            Logger.info(logTag, "abs websocket.onMessage onmessage onebox_header " + header);
            String contentEncoding = header.getString("Content-Encoding");
            // Only the exact value gzip turns decompression on; any other encoding is read as
            // plain UTF-8.
            gzipped = contentEncoding.equals("gzip");
        }

        public void onPartialResult(com.alibaba.fastjson.JSONObject partialResult) {
            // Only fixed_content is forwarded; empty text or a canceled session is dropped without
            // an event.
            String partialResultString = partialResult.getString("fixed_content").trim();
            if (partialResultString.length() != 0 && !canceled) {
                params.eventListener.onPartialResult(partialResultString);
                if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                    VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(4);
                }
            }
        }

        void onSilence() {
            if (canceled) {
                return;
            }
            if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(15);
            }
            params.eventListener.onRemoteSilence();
        }

        /**
         * The error code is mapped to a name through SpeechClient config for the session log, and
         * then the session ends. Clearing recording lets a later start() proceed. The socket is
         * not closed here, so callers close it when needed.
         */
        @Override
        public void onError(int errorCode) {
            if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                String errorName = SpeechClient.getInstance().getConfigString(errorCode);
                VoiceSessionLogger.getInstance().getCurrentSession().addEvent(
                        10, errorName.getBytes());
            }
            VoiceSessionLogger.getInstance().endSession();
            recording = false;
            params.eventListener.onError(errorCode);
        }
    }

    /**
     * The handler start() registers with the pool; subclass constructors may replace it.
     */
    WebSocketListener listener;

    @Override
    public void start() {
        Logger.debug(logTag, "Start" + this);
        synchronized (lock) {
            if (recording) {
                return;
            }
            VoiceSessionLogger.getInstance().startSession();
            if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                VoiceSessionLogger.getInstance().getCurrentSession().setEnabled(
                        SpeechConfig.shouldUseProxy());
            }

            // A networkSpeed of -1 is rejected with error 2 before any connection attempt.
            if (params.networkSpeed == -1) {
                listener.onError(2);
                return;
            }

            try {
                if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                    VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(17);
                }
                // Without retry, one acquire is made and failure is error 1. With retry, a first
                // acquire with limit 8500 is followed by a second with limit 10000, and error 1 is
                // reported only when both fail.
                if (!SdkConfig.isRetryEnabled()) {
                    socket = connector.acquire(getSocketUri().toString(), listener);
                    if (null == socket) {
                        listener.onError(1);
                        return;
                    }
                } else {
                    Logger.debug(logTag, "[retryWebSocket] Will try the first connection.");
                    socket = connector.acquire(getSocketUri().toString(), listener, 8500);
                    if (null == socket) {
                        Logger.debug(logTag, "[retryWebSocket] " +
                                "WebSocket disconnected on the first connection!");
                        // Give another chance to connect.
                    } else {
                        Logger.debug(logTag, "[retryWebSocket] " +
                                "WebSocket connected on the first connection!");
                    }

                    if (null == socket) {
                        Logger.debug(logTag, "[retryWebSocket] Will try the second connection.");
                        socket = connector.acquire(getSocketUri().toString(), listener, 10000);
                        if (null == socket) {
                            Logger.debug(logTag, "[retryWebSocket] " +
                                    "WebSocket disconnected on the second connection!");
                            // When getting socket fails, it is okay to return immediately.
                            listener.onError(1);
                            return;
                        } else {
                            Logger.debug(logTag, "[retryWebSocket] " +
                                    "WebSocket connected on the second connection!");
                        }
                    }
                }
                Logger.debug(logTag, "Socket id " + socket.createdAt);
                // Cleared only after a socket is obtained, so a failed start keeps an earlier
                // canceled state.
                canceled = false;
                if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                    VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(18);
                }
            } catch (InterruptedException ex) {
                Logger.info(logTag, "Get new webSocket connection fail", ex);
                listener.onError(1);
                return;
            }

            // The start request is the first text frame; audio from feedAudio follows it.
            socket.sendText(buildRequest(buildStartParams()));
            recording = true;
        }

    }

    /**
     * Returns an empty string for a null map. Non-empty extraParams are also nested under
     * extra_params. buildStartParams already merged them at top level, so each entry appears in
     * both places.
     */
    private String buildRequest(Map<String, Object> params) {
        if (null == params) return "";
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        if (null != this.params.extraParams && !this.params.extraParams.isEmpty()) {
            com.alibaba.fastjson.JSONObject extraJsonObject = new com.alibaba.fastjson.JSONObject();
            for (Map.Entry<String, String> entry : this.params.extraParams.entrySet()) {
                extraJsonObject.put(entry.getKey(), entry.getValue());
            }
            jsonObject.put("extra_params", extraJsonObject);
        }
        return jsonObject.toString();
    }

    protected String getServerHost() {
        // A non-null params.sessionId is used as the host in place of the configured server URL.
        return null == params.sessionId ? SpeechConfig.getServerUrl() : params.sessionId;
    }

    protected String getAppKey() {
        return params.appKey;
    }

    @Override
    public void feedAudio(byte[] buffer) {
        synchronized (lock) {
            if (null == socket) return;
            // Checked before recording, so pre-encoded audio is forwarded whenever a socket
            // exists.
            if (preEncoded) {
                socket.sendAudio(buffer);
                return;
            }

            if (!recording) return;

            if (null == encoder) {
                return;
            }

            if (null == buffer || buffer.length <= 0) {
                return;
            }
            int sampleNum = buffer.length / 2;
            if (params.audioBandwidth.equals("nb") && null != resampler) {
                // Perform resampling
                sampleNum = sampleNum * 8000 / 16000;
                // Reallocates only when the input holds more bytes than twice the current
                // resampled buffer, since resampling halves the length.
                if (null == resampledBuffer || buffer.length > (resampledBuffer.length * 16000 / 8000)) {
                    resampledBuffer = new byte[sampleNum * 2];
                }
                resampler.Resample(buffer, buffer.length, resampledBuffer, 0, resampledBuffer.length);
                buffer = resampledBuffer;
            }

            // Stop encoding for some trailing data.
            if (sampleNum < encoder.GetInputFrameSize()) {
                return;
            }
            // With an input frame size of 320, 480 samples throw here, while 200 samples were
            // already dropped by the check above.
            if (sampleNum % encoder.GetInputFrameSize() != 0) {
                throw new RuntimeException("Input raw audio short array size must be multiple of " +
                        encoder.GetInputFrameSize() + " now it is " + sampleNum);
            }
            for (int i=0; i<sampleNum / encoder.GetInputFrameSize(); i++) {
                encoder.Encode(buffer, encodedBuffer, encoder.GetInputFrameSize() * i, encodedBuffer.length);
                socket.sendAudio(encodedBuffer);
            }
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (!recording) return;

            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("signal", "end");
            socket.sendText(jsonObject.toJSONString());
            recording = false;
            if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(2);
            }

            if (null == timerExecutor) {
                // Created on first stop(); closeSocket shuts it down.
                timerExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            // Cancels any earlier timer so only one timeout is pending at a time.
            if (null != resultTimer) {
                resultTimer.cancel(true);
            }
            Logger.debug(logTag, "Start timer for OnResult");
            resultTimer = timerExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(logTag, "Timeout of OnResult");
                    // Taking the lock keeps the timeout from interleaving with cancel(), whose
                    // canceled flag it checks.
                    synchronized (lock) {
                        if (canceled) {
                            Logger.info(logTag, "Already canceled");
                            return;
                        }

                        listener.onError(1);
                    }
                }
            }, 10L, TimeUnit.SECONDS);
        }
    }

    @Override
    public void cancel() {
        Logger.info(logTag, "cancel()");
        synchronized (lock) {
            if (canceled) {
                Logger.info(logTag, "Already canceled");
                return;
            }
            if (socket != null) {
                if (socket.isConnecting()) {
                    socket.close();
                } else if (socket.isActive()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("signal", "cancel");
                    socket.sendText(jsonObject.toJSONString());
                    Logger.debug(logTag, "AbstractRecognizer send close");
                    closeSocket(false);
                } else {
                    Logger.warn(logTag, "Closing or closed, ignore cancel");
                }
                if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                    VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(3);
                }
                // The session ends only when a socket existed. eventListener is canceled either
                // way.
                VoiceSessionLogger.getInstance().endSession();
            }
            params.eventListener.onCancel();
            recording = false;
            canceled = true;
        }
    }

    /**
     * The Content-Type encodes band, rate and quality. For example, wb with quality 8 gives
     * audio/x-speex-by-frame-wb;rate=16000;quality=8. SDK versions up to 40000 use hyphenated and
     * argv/param keys, and later versions use underscored keys. extraParams are merged last, so
     * they override any key of the same name. Subclasses add their own keys after this returns.
     */
    protected Map<String, Object> buildStartParams() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("signal", "start");
        paramsMap.put("Accept-Encoding", "gzip");
        paramsMap.put("Content-Type", "audio/x-speex-by-frame-" + bandMode +
                ";rate=" + (bandMode.equals("wb") ? "16000" : "8000") +
                ";quality=" + quality);
        paramsMap.put("appkey", getAppKey());
        paramsMap.put("start_silence", SdkConfig.getStartSilence());
        paramsMap.put("end_silence", SdkConfig.getEndSilence());
        paramsMap.put("timezone", TimeZone.getDefault().getID());
        paramsMap.put("user_info_id", UserInfoUploader.getUserId());

        if (params.qaControl != null) {
            paramsMap.put("qa_control_param", params.qaControl);
        }

        if (SdkConfig.getSdkVersion() <= 40000) {
            paramsMap.put("output", SdkConfig.getOutputFormat());
            paramsMap.put("source", getSourceId());
            paramsMap.put("argv0", getAppKey());
            paramsMap.put("argv1",
                    Build.MODEL + "-" + Build.VERSION.RELEASE + "-" + SdkConfig.getSdkVersion());
            paramsMap.put("argv2",
                    params.location == null ? "" : params.location.getFullAddress());
            paramsMap.put("argv3", SdkConfig.getDeviceId());
            paramsMap.put("argv4", StringUtils.randomUuid());
            paramsMap.put("param0",
                    params.location == null ? "" : params.location.toCsvString());
            paramsMap.put("device-id", SdkConfig.getDeviceId());
            paramsMap.put("user-id", params.deviceId);

            // In this branch the two flags are only added when enabled; the other branch always
            // sends enable or disable.
            if (params.enablePunctuation) {
                paramsMap.put("silence_detection", "enable");
            }

            if (params.useOnline) {
                paramsMap.put("partial_result", "enable");
            }
        } else {
            paramsMap.put("user_id", params.deviceId);
            paramsMap.put("device_id", SdkConfig.getDeviceId());
            paramsMap.put("msg_id", StringUtils.randomUuid());

            paramsMap.put("output_format",SdkConfig.getOutputFormat());
            paramsMap.put("device_address",
                    params.location == null ? "" : params.location.getFullAddress());
            paramsMap.put("sdk_version", Integer.toString(SdkConfig.getSdkVersion()));
            paramsMap.put("device_type", Build.MODEL);
            paramsMap.put("device_version", Build.VERSION.RELEASE);
            paramsMap.put("device_time", String.valueOf(new Date().getTime()));

            paramsMap.put("watch_device_id", params.buildId);
            paramsMap.put("watch_build", params.buildType);
            paramsMap.put("watch_model", getSourceId());
            paramsMap.put("voice_trigger", params.buildVersion);

            paramsMap.put("partial_result", params.useOnline ? "enable"
                            : "disable");
            paramsMap.put("silence_detection", params.enablePunctuation
                            ? "enable" : "disable");
        }

        paramsMap.putAll(params.extraParams);

        return paramsMap;
    }

    /**
     * Called each time start() acquires a socket, so twice when the retry path makes a second
     * attempt.
     */
    protected abstract URI getSocketUri();

    private String getSourceId() {
        // Package name joined to params.language, for example a language en gives a suffix .en. It
        // is sent as source or as watch_model depending on the SDK version.
        return SpeechConfig.getSdkPackageName() + "." + params.language;
    }

    void closeSocket(boolean force) {
        // Clearing the callback first stops further server events from reaching the listener. A
        // non-forced close leaves the socket open when shouldUseProxy() is true.
        socket.setCallback(null);
        if (null != resultTimer) {
            Logger.debug(logTag, "Cancel timer for OnResult.");
            resultTimer.cancel(true);
            timerExecutor.shutdown();
        }
        if (force) {
            socket.close();
        } else {
            if (!SpeechConfig.shouldUseProxy()) {
                socket.close();
            }
        }
        if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
            VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(20);
        }
    }
}
