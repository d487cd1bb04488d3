/*
 * Runs software hotword detection over 16-bit little-endian PCM on a single-thread executor and
 * notifies a listener on the main thread. start sets the callback and submits a task that reads
 * 320-byte frames from the given stream or a microphone stream, feeds them as 160 shorts to
 * HotwordDetector, and on a detection reads on until the audio gets quiet, posts the detected
 * frame to the callback and resets the detector. stop and openStream clear running, which ends the
 * read loop, and cancel the task; stop closes the stream, while openStream returns it for reuse.
 * With audio dumping enabled, frames go into a ring buffer whose contents at a detection are kept
 * in static fields and uploaded as gzipped JSON on a second executor the next time start runs.
 */
package com.torsazo.speech.hotword;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.speech.audio.AudioInputStream;
import com.torsazo.speech.audio.BufferedMicrophoneStream;
import com.torsazo.speech.audio.RingBuffer;
import com.torsazo.speech.audio.WaitableInputStream;
import com.torsazo.speech.audio.PriorityThreadFactory;
import com.torsazo.speech.audio.WavHeader;
import com.torsazo.speech.util.AudioUtils;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.ServerConfig;
import com.torsazo.speech.util.StringUtils;
import com.torsazo.speech.util.ZipUtils;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hotword detector.
 *
 */
public class TorsazoHotwordDetector implements HotwordRecognizer {
    private static final String TAG = "[SpeechSDK]TorsazoHotwordDetector";

    /**
     * Computed once when the class loads and attached as the id of each captured hotword audio.
     */
    public static String argv0Name = SdkConfig.encode(SdkConfig.getArgv0());
    /**
     * Static, so a capture taken by one instance is uploaded by the next start of any instance.
     */
    private static String cachedHotwordId = SdkConfig.encode(SdkConfig.getArgv0());
    private static byte[] cachedAudio = null;

    /**
     * Hotword results are delivered on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // this lock protects all fields
    private final ReentrantLock lock = new ReentrantLock(true);

    private HotwordListener callback;

    // audioStream is either wrapped from the stream given to start or opened from the microphone
    private WaitableInputStream audioStream;
    /**
     * Non-null while a task is active and not cancelled; start does nothing while it is set.
     */
    private Future<?> hotwordFuture;
    /**
     * Volatile because stop and openStream clear it before taking the lock, so the read loop sees
     * the change even while it holds the lock.
     */
    volatile boolean running = false;

    ExecutorService executor;
    ExecutorService cacheExecutor;

    /**
     * Each executor has one thread, so recognition tasks run one after another and uploads run in
     * order.
     */
    public TorsazoHotwordDetector() {
        // expose a RingBuffer for caching audio.
        executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory("Hotword", -2));
        audioCache = new RingBuffer();
        cacheExecutor = Executors.newSingleThreadExecutor(new PriorityThreadFactory("HotwordCache", -2));
    }

    @Override
    public void setCallback(HotwordListener callback) {
        start(null, callback);
    }

    /**
     * Sets the hotword callback and starts listening.
     * @param callback May not be null
     */
    @Override
    public void start(AudioInputStream stream, HotwordListener callback) {
        lock.lock();
        try {
            // A null callback throws before any state changes; the finally block still releases
            // the lock.
            if (callback == null) {
                Logger.d(TAG, "mCallback is null: ");
                throw new RuntimeException("Starting hotword without callback, WTF?");
            }
            // A second start while a task exists is ignored, even with a different callback or
            // stream.
            if (hotwordFuture != null) {
                return;
            }
            // The pending capture is taken and cleared under the lock, so a later start does not
            // queue the same audio again.
            if (SdkConfig.isAudioDumpEnabled() && cachedAudio != null) {
                final byte[] bufferWav = WavHeader.wrap(cachedAudio);
                final String hotwordId = cachedHotwordId;
                cachedAudio = null;

                cacheExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadAudio(bufferWav, hotwordId);
                    }
                });
            }
            this.callback = callback;
            hotwordFuture = startRecognition(stream);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stops hotwording.
     */
    @Override
    public void stop() {
        // when this is set to false, the hotword reading loop will stop
        running = false;
        //lock
        lock.lock();
        try {
            // With no task there is nothing to stop, so a stream returned earlier by openStream
            // stays open here.
            if (hotwordFuture == null) {
                return;
            }
            Logger.w(TAG, "try close audio stream");
            // A result already posted to the main thread finds a null callback and is dropped.
            callback = null;
            cancelRecognition();
            // close audio stream
            if (audioStream != null) {
                try {
                    audioStream.close();
                } catch (IOException e) {
                    Logger.w(TAG, "cannot close audio stream", e);
                }
                audioStream = null;
            }

        } finally {
            // release this lock
            lock.unlock();
        }
    }

    /**
     * Stops hotwording and returns an open audio stream, creating one if needed
     */
    @Override
    public AudioInputStream openStream() {
        // stop the hotword reading loop
        running = false;
        lock.lock();
        try {
            // Unlike stop, this keeps the callback and leaves the stream open; a later start
            // without a stream waits up to 3000 ms for this stream to be closed by its user.
            if (hotwordFuture != null || running) {
                cancelRecognition();
            }
            if (audioStream == null || audioStream.isClosed()) {
                audioStream = createAudioStream();
            }
            return audioStream;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called from start with the lock already held; ReentrantLock lets the same thread lock it
     * again.
     */
    private Future<?> startRecognition(AudioInputStream stream) {
        lock.lock();
        try {
            // A supplied stream replaces audioStream at once, while without one the previous
            // stream must close within 3000 ms or the exception leaves start with hotwordFuture
            // still null.
            if (stream != null) {
                audioStream = new WaitableInputStream(stream);
            } else if (audioStream == null || audioStream.awaitClosed(3000L)) {
                // if no parameter passing and input stream, create audio stream myself
                audioStream = createAudioStream();
            } else {
                throw new RuntimeException("cannot start hotword because previous audio input stream is not closed");
            }
        } finally {
            lock.unlock();
        }
        // change running to true
        running = true;
        // running is set before submission so the loop condition holds when the task begins.
        return executor.submit(new Runnable() {

            // A fresh detector per task; init and loadModel run on the executor thread, not on the
            // caller's.
            private HotwordDetector hotwordDetector = new HotwordDetector();

            @Override
            public void run() {
                try {
                    // 320 bytes are 160 samples of 16-bit audio.
                    byte[] buff = new byte[320];

                    hotwordDetector.init();
                    hotwordDetector.loadModel();

                    hotwordDetector.startDetecting();
                    // check running value for canceling audio input stream reading.
                    while (running) {
                        // The lock is held for one frame at a time, so stop and openStream can
                        // take it between frames.
                        lock.lock();
                        int read = 0;
                        try {
                            // Clearing running mid-frame ends this loop with a partly filled
                            // buffer.
                            while (read < buff.length && running) {
                                int ret = audioStream.read(buff, read, buff.length - read);
                                // A negative count means end of stream; the exception ends the
                                // task through the catch below.
                                if (ret < 0) {
                                    throw new RuntimeException("Hotword recognizer read EOF");
                                }
                                read += ret;
                            }
                        } finally {
                            lock.unlock();
                        }

                        if (SdkConfig.isAudioDumpEnabled()) {
                            audioCache.write(buff, 0);
                        }

                        // Pairs of bytes become shorts low byte first: bytes 0x34, 0x12 give
                        // 0x1234, which is 4660.
                        short[] shortDst = new short[buff.length / 2];
                        ByteBuffer buf = ByteBuffer.wrap(buff);
                        buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortDst);
                        hotwordDetector.sendSpeechFrame(shortDst);

                        if (hotwordDetector.isHotwordDetected()) {
                            Logger.i(TAG, "hotword detected");
                            // Up to 20 more frames are read here and never passed to the detector,
                            // and the callback is posted only afterwards.
                            awaitVoice();
                            // send result signal to the callback
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onResult(hotwordDetector.getDetectedFrame());
                                    }
                                }
                            });
                            hotwordDetector.clearDetectorState();
                            if (SdkConfig.isAudioDumpEnabled()) {
                                // Each detection replaces any pending capture, so only the latest
                                // one is uploaded at the next start.
                                cachedAudio = audioCache.drain();
                                cachedHotwordId = argv0Name;
                                audioCache.clear();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including end of stream, ends the task; it is only logged and
                    // the callback is not told.
                    Logger.w(TAG, "caught exception while waiting on hotword", e);
                } finally {
                    // Runs on every exit, so the detector is reset and stopped even after an
                    // exception.
                    hotwordDetector.clearDetectorState();
                    hotwordDetector.stopDetecting();
                }
            }
        });
    }

    /**
     * Cancels the running hotword task
     */
    private void cancelRecognition() {
        lock.lock();
        try {
            if (hotwordFuture != null) {
                if (!hotwordFuture.isDone()) {
                    // Passing true interrupts the executor thread; the future is cleared either
                    // way, and because the executor has one thread a new task waits for the old
                    // one to finish.
                    hotwordFuture.cancel(true);
                }
                hotwordFuture = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Creates a new audio stream from the microphone
     */
    private WaitableInputStream createAudioStream() {
        return new WaitableInputStream(BufferedMicrophoneStream.openDefault());
    }

    /**
     * Reads audio after a detected hotword until its volume drops below a threshold,
     * at most 20 frames.
     */
    private void awaitVoice() {
        try {
            // After stop or openStream nothing more is read.
            if (!running) {
                return;
            }

            byte[] buffer = new byte[320];
            for (int i = 0; i < 20; i++) {
                //lock
                lock.lock();
                int read = 0;
                try {
                    // Unlike the main loop, this does not check running, so each frame is filled
                    // completely.
                    while (read < buffer.length) {
                        int ret = audioStream.read(buffer, read, buffer.length - read);
                        if (ret < 0) {
                            throw new RuntimeException("Hotword recognizer read EOF");
                        }
                        read += ret;
                    }
                } finally {
                    //unlock
                    lock.unlock();
                }
                float rms = AudioUtils.computeRms(buffer, 0, read);

                // A frame below 500 ends the wait early; for example, an all-zero frame gives 0
                // and returns after the first read.
                if (rms < 500) {
                    return;
                }

            }
        } catch (IOException e) {
            Logger.w(TAG, "IOException ", e);
        }
    }

    // caches recent audio; the audio of a detected hotword is uploaded on the next start
    private RingBuffer audioCache;

    // uploads the hotword audio
    private void uploadAudio(byte[] wavData, String argv1) {
        // Empty audio is skipped; on any failure below the capture is dropped and not retried.
        if (wavData == null || wavData.length == 0) {
            return;
        }
        byte[] data = buildUploadJson(wavData, argv1);
        if (data == null || data.length == 0) {
            return;
        }
        HttpURLConnection connection = null;
        String urlString = ServerConfig.getUploadUrl();
		/* 构造URL */
        URL url = null;
        try {
            // A malformed URL from ServerConfig leaves url null, which is logged and nothing is
            // sent.
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            Logger.e(TAG, "MalformedURLException");
        }
        if (url != null) {
            try {
                connection = (HttpURLConnection) url.openConnection();
                /* 设置请求的参数 */
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                // The body is the gzip of the JSON bytes, so this header matches what is written
                // below.
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Content-type", "application/json");
                connection.setDoOutput(true);
                /* 获得上传信道的io，并写入数据 */
                connection.getOutputStream().write(ZipUtils.gzipCompress(data));
                connection.getOutputStream().flush();
                /* 写入数据结束 */

				/* 获得Http返回的状态码 */
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Logger.e(TAG, "Http post audio data failed " + connection.getResponseCode());
                } else {
                    Logger.i(TAG, "Http post audio data success " + connection.getResponseCode());
                }
            } catch (IOException e) {
                Logger.w(TAG, "IOException ", e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            Logger.e(TAG, "Url is null");
        }

    }

    /**
     * Builds {"file": {"files": {argv1 + ".wav": audio}, deviceId, msgId, wwid, type, argv0,
     * argv1}}, and returns null on a JSON error so the upload is skipped.
     */
    private byte[] buildUploadJson(byte[] audioBytes, String argv1) {
        JSONObject json = new JSONObject();
        JSONObject metaJson = new JSONObject();
        JSONObject fileJson = new JSONObject();

        try {
            fileJson.put(argv1 + ".wav", audioBytes);
            metaJson.put("files", fileJson);

            metaJson.put("deviceId", SdkConfig.getDeviceId());
            // A random UUID gives each upload its own message id.
            metaJson.put("msgId", StringUtils.randomUuid());
            metaJson.put("wwid", SdkConfig.getWwid());
            metaJson.put("type", "hotword");
            metaJson.put("argv0", SdkConfig.getArgv0());
            metaJson.put("argv1", argv1);
            json.put("file", metaJson);
        } catch (JSONException e) {
            Logger.w(TAG, "JSON Exception ", e);
            return null;
        }

        // getBytes uses the platform default charset.
        return json.toString().getBytes();
    }
}
