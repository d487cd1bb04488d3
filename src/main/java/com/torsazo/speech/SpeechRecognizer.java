/*
 * Runs speech recognition and hotword detection by funnelling each public call except release
 * through one single-thread executor, so starts, stops, cancels and hotword changes take effect
 * one at a time in call order. A start builds a recognizer from params.taskType, opens an audio
 * source, may wrap it through VadFactory, and runs it in a RecognitionTask; stop and cancel end
 * that task and wait for it. A new RecognizerCallback per run turns recognition events into
 * listener calls and can itself call stopRecognition or cancelRecognition. The volatile
 * stoppedByUser flag is written on the caller's thread before queuing, which lets a later stop or
 * cancel prevent a queued start.
 */
package com.torsazo.speech;

import android.content.Intent;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.torsazo.speech.audio.AudioInjector;
import com.torsazo.speech.audio.AudioInputStream;
import com.torsazo.speech.audio.BufferedMicrophoneStream;
import com.torsazo.speech.audio.PriorityThreadFactory;
import com.torsazo.speech.audio.RecognitionTask;
import com.torsazo.speech.audio.VadFactory;
import com.torsazo.speech.audio.WrappedInputStream;
import com.torsazo.speech.hotword.HotwordFactory;
import com.torsazo.speech.hotword.HotwordListener;
import com.torsazo.speech.hotword.HotwordRecognizer;
import com.torsazo.speech.hotword.HotwordResetable;
import com.torsazo.speech.mix.MixRecognizer;
import com.torsazo.speech.offline.DefaultRecognizerFactory;
import com.torsazo.speech.offline.recognizer.OfflineModelManager;
import com.torsazo.speech.offline.recognizer.OfflineRecognizer;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;
import com.torsazo.speech.util.Logger;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SpeechRecognizer {
    private static final String TAG = "[SpeechSDK]Recognizer";

    private final Object lock = new Object();
    /**
     * One worker thread runs every submitted task in submission order, so startTask, stopTask,
     * cancelTask and the hotword changes never overlap. Exceptions thrown inside these tasks are
     * kept in the Future that submit returns, and every Future here is discarded, so they never
     * reach the caller.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(
            new PriorityThreadFactory("Recognizer", -2));
    private RecognizerCallback callback = null;
    AudioInputStream inputSource;

    /**
     * Points inputSource at hotwordHelper's audio stream.
     */
    private final Runnable openHotwordStream = new Runnable() {
        @Override
        public void run() {
            inputSource = hotwordHelper.openStream();
        }
    };
    private RecognitionTask recognitionThread = null;
    /**
     * Written only on the worker thread; true from the moment a RecognitionTask is started until
     * stopTask or cancelTask has joined it.
     */
    private volatile boolean recognizing = false;
    // Indicate state if the recognition task is cancelled or stopped, recognition
    // task cannot be started after it's cancelled or stopped by user.
    private volatile boolean stoppedByUser = false;
    HotwordRecognizer hotwordHelper = HotwordFactory.createByType("HOTWORD_AP");
    private HotwordDetectionHandler hotwordDetectionHandler = new HotwordDetectionHandler();
    private HotwordResetable hotwordListener;
    private volatile SpeechCallback pendingCallback;

    /**
     * The listener, if any, is told before the lock is taken. Inside the lock, a pending callback
     * fires at most once and then is cleared.
     */
    private class HotwordDetectionHandler implements HotwordListener {
        @Override
        public void onResult(final int result) {
            Logger.debug(TAG, "Hotword Detected!");

            if (hotwordListener != null) {
                hotwordListener.onHotwordDetected();
                Logger.debug(TAG, "Hotword Use Listener");
            }

            synchronized (lock) {
                // without a listener or a pending callback, the detection is broadcast
                if (hotwordListener == null && pendingCallback == null) {
                    Intent intent = new Intent("com.torsazo.broadcast.hotword");
                    SpeechService.getAppContext().sendBroadcast(intent);
                    Logger.debug(TAG, "Hotword Use Broadcast");
                }

                // A second detection after the callback has fired finds it null and, with no
                // listener registered, is broadcast instead.
                if (pendingCallback != null) {
                    pendingCallback.onEvent();
                    pendingCallback = null;
                }
            }
        }
    };

    public void setHotwordListener(final HotwordResetable listener) {
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the worker thread, so a null listener does not throw
                    // at the call site; the task fails inside its Future and the previous listener
                    // stays registered.
                    Preconditions.checkNotNull(listener, "HotwordListener must be not null.");
                    hotwordListener = listener;
                }
            });
    }

    public void removeHotwordListener(final HotwordResetable listener) {
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (hotwordListener == null) {
                        Log.w(TAG, "Hotword is not running, why remove listener?");
                        return;
                    }

                    // Comparison is by identity: removing a different instance fails the task and
                    // leaves the registered listener in place.
                    Preconditions.checkState(hotwordListener == listener, "The callback to remove is not the one registered before");
                    hotwordListener = null;
                }
            });
    }

    public void startHotword(final RecognizerParams params) {
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "startHotword()");
                    // Without params or an audio stream the detector only gets its callback set;
                    // with a stream it is started on that stream wrapped in WrappedInputStream.
                    if (params == null || params.audioStream == null) {
                        hotwordHelper.setCallback(hotwordDetectionHandler);
                    } else {
                        hotwordHelper.start(new WrappedInputStream(params.audioStream), hotwordDetectionHandler);
                    }
                }
            });
    }

    public void stopHotword() {
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "stopHotword()");
                    hotwordHelper.stop();
                }
            });
    }

    public void cancelRecognition() {
        // Both writes happen on the caller's thread before the task is queued: the flag stops any
        // start still waiting in the queue, and callback.cancel() drops events that arrive before
        // cancelTask runs.
        stoppedByUser = true;
        if (callback != null) {
            callback.cancel();
        }
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "cancelRecognitionTask");
                    cancelTask();
                }
            });
    }

    /**
     * Ends the worker thread once the tasks already queued have run.
     */
    public void release() {
        // After shutdown, every public method here that submits work throws
        // RejectedExecutionException.
        executor.shutdown();
    }

    public void stopRecognition() {
        // Unlike cancelRecognition, the callback is left active, so results produced while the
        // task winds down still reach the listener.
        stoppedByUser = true;
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "stopRecognitionTask");
                    stopTask();
                }
            });
    }

    public void startRecognition(final RecognizerParams params) {
        // Cleared before queuing; if a stop or cancel follows before the queued start runs, it
        // sets the flag again and startTask returns without starting anything.
        stoppedByUser = false;
        executor.submit(new Runnable() {
                @Override
                public void run() {
                    Logger.info(TAG, "startRecognitionTask " + params.taskType + " " + params.recognizerType);
                    startTask(params);
                }
            });
    }

    private void cancelTask() {
        if (!recognizing) {
            return;
        }

        // Cancel, then join, so the next queued task cannot start a recognition while this one
        // still runs. If the join is interrupted, recognizing is still cleared, and a later
        // startTask throws when it finds the old task unfinished.
        long start = System.currentTimeMillis();
        recognitionThread.cancel();
        try {
            recognitionThread.join();
        } catch (InterruptedException e) {
            Logger.debug(TAG, e.toString());
        }
        recognizing = false;
        Logger.debug(TAG, "cancelRecognitionTask() costs " + (System.currentTimeMillis() - start) + " ms");
    }

    private void stopTask() {
        if (!recognizing) {
            return;
        }

        long start = System.currentTimeMillis();
        // The task is told to stop listening and is joined; if it is still not finished
        // afterwards, this throws inside the worker task and recognizing stays true.
        recognitionThread.stopListening();
        try {
            recognitionThread.join();
        } catch (InterruptedException e) {
            Logger.debug(TAG, e.toString());
        }
        if (!recognitionThread.isFinished()) {
            throw new RuntimeException(TAG + " recognition task is still running.");
        }
        recognizing = false;
        Logger.debug(TAG, "stopRecognitionTask() costs " + (System.currentTimeMillis() - start) + " ms");
    }

    private boolean startTask(RecognizerParams params) {
        // a task stopped by the user or already running is not started again
        if (stoppedByUser) {
            Log.d(TAG, "recognition task is already stoped by user");
            return true;
        } else if (recognizing) {
            Log.d(TAG, "recognition task is already started");
            return true;
        }

        // Reached with recognizing false, for example after a cancelTask whose join was
        // interrupted left the old task running.
        if (recognitionThread != null && !recognitionThread.isFinished()) {
            throw new RuntimeException(TAG + " Previous recognition task is still running.");
        }

        // A new callback is made for each run, so the cancelled flag of an earlier run cannot mute
        // this one. params.recognizerListener must be non-null or the constructor throws.
        callback = new RecognizerCallback(params.recognizerListener, this);
        params.eventListener = callback;

        // whether the audio input is wrapped with VAD
        boolean isAddVad = false;

        AudioRecognizer recognizer = null;
        switch (params.taskType) {
        case ONLINE:
            // Online tasks are wrapped through VadFactory except VOICE_INPUT; every offline-model
            // task type below is wrapped, and RECORD_ONLY is not.
            isAddVad = (params.recognizerType == OnlineRecognizerFactory.RecognizerType.VOICE_INPUT)
                ? false : true;
            recognizer = OnlineRecognizerFactory.create(params.recognizerType, params);
            break;
        case OFFLINE:
            // OFFLINE, CONTACT and MIX fall back to a ONEBOX online recognizer when no offline
            // recognizer exists for params.traceId; MULTI_KEYWORDS has no fallback, leaves
            // recognizer null and so fails the check after the switch.
            if (OfflineModelManager.getInstance().hasRecognizer(params.traceId)) {
                recognizer = new OfflineRecognizer(new DefaultRecognizerFactory(), params);
            } else {
                // if no offline model is initialized, use onebox as default
                recognizer = OnlineRecognizerFactory.create(
                    OnlineRecognizerFactory.RecognizerType.ONEBOX, params);
                Logger.warn(TAG, "Use onebox recognizer instead of offline recognizer");
            }
            isAddVad = true;
            break;
        case CONTACT:
            if (OfflineModelManager.getInstance().hasRecognizer(params.traceId)) {
                recognizer = new OfflineRecognizer(new DefaultRecognizerFactory(), params);
            } else {
                recognizer = OnlineRecognizerFactory.create(
                    OnlineRecognizerFactory.RecognizerType.ONEBOX, params);
                Logger.warn(TAG, "Use onebox recognizer instead of contact recognizer");
            }
            isAddVad = true;
            break;
        case MULTI_KEYWORDS:
            if (OfflineModelManager.getInstance().hasRecognizer(params.traceId)) {
                recognizer = new OfflineRecognizer(new DefaultRecognizerFactory(), params);
            } else {
                Logger.error(TAG, "Multi-Keywords model is not yet initialized");
            }
            isAddVad = true;
            break;
        case MIX:
            if (OfflineModelManager.getInstance().hasRecognizer(params.traceId)) {
                recognizer = new MixRecognizer(params);
            } else {
                recognizer = OnlineRecognizerFactory.create(
                    OnlineRecognizerFactory.RecognizerType.ONEBOX, params);
                Logger.warn(TAG, "Use onebox recognizer instead of mix recognizer");
            }
            isAddVad = true;
            break;
        case RECORD_ONLY:
            recognizer = new RecordingRecognizer(params.audioQueue);
            break;
        default:
            throw new RuntimeException(TAG + " Unsupported recognition task type "
                    + params.taskType);
        }

        if (recognizer == null) {
            throw new RuntimeException(TAG + "Failed to create recognizer.");
        }

        AudioInputStream input = null;
        InputStream inputStream = null;

        // An enabled injector wins over inputType. With Data input, noiseSuppression false wraps
        // the stream as an AudioInputStream, while true passes the raw stream straight through, so
        // that case, like injection, skips the VadFactory wrapper below.
        if (AudioInjector.isEnabled()) {
            inputStream = AudioInjector.get().openInjectedStream();
        } else if (params.inputType == RecognizerParams.InputType.Data) {
            if (!params.noiseSuppression) {
                input = new WrappedInputStream(params.audioStream);
            } else {
                inputStream = params.audioStream;
            }
        } else if (params.inputType == RecognizerParams.InputType.Hotword) {
            // Any input type other than Data and Hotword opens BufferedMicrophoneStream with
            // params.audioLevelListener.
            input = hotwordHelper.openStream();
        } else {
            input = BufferedMicrophoneStream.open(params.audioLevelListener);
        }

        // VadFactory gets this run's callback, which is an EndpointListener; without wrapping, the
        // AudioInputStream is used as is. Example: an ONLINE VOICE_INPUT task from the microphone
        // runs on the bare microphone stream.
        if (inputStream == null && isAddVad) {
            inputStream = VadFactory.create(input, callback, params);
        } else if(inputStream == null) {
            inputStream = input;
        }
        recognitionThread = new RecognitionTask(recognizer, inputStream, params);
        recognitionThread.start();
        recognizing = true;
        // A stop or cancel called from another thread while this task was starting sets the flag;
        // then onBegin is skipped and the already queued stop or cancel ends the new task.
        if (!stoppedByUser) {
            params.recognizerListener.onBegin();
        }
        return true;
    }
}
