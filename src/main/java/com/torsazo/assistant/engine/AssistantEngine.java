/*
 * Singleton speech-assistant engine that runs all of its work on one background thread named
 * "RequestHandler" and reports events to dialog listeners on a callback looper taken from the
 * settings. Public methods post numbered messages to the request handler, and handleRequestMessage
 * carries them out by driving the recognizer, the TTS synthesizer, the hotword detector and the
 * two interrupt holders. Engine and TTS callbacks are re-posted to the callback handler so
 * listeners hear of them, and also to the request handler when the engine must react. The
 * request-thread state in recognizing, cancelled and currentAnswer decides whether, after an
 * answer is spoken, listening restarts or the hotword detector resumes. init must run first,
 * because message 1 is what builds the handlers and components.
 */
package com.torsazo.assistant.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.answer.Answer;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.Rank;
import com.torsazo.assistant.engine.contact.ContactNamesUploader;
import com.torsazo.assistant.engine.hotword.HotwordDetector;
import com.torsazo.assistant.engine.hotword.HotwordDetectorControl;
import com.torsazo.assistant.engine.online.EngineCallback;
import com.torsazo.assistant.engine.online.EngineHolder;
import com.torsazo.assistant.engine.online.OnlineDialogEngine;
import com.torsazo.assistant.engine.tts.DefaultTtsOutput;
import com.torsazo.assistant.engine.tts.SdkTtsEngine;
import com.torsazo.assistant.engine.tts.TtsCallback;
import com.torsazo.assistant.engine.tts.TtsEngine;
import com.torsazo.assistant.engine.tts.TtsOutput;
import com.torsazo.assistant.engine.tts.TtsSession;
import com.torsazo.assistant.engine.util.LocationUtils;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.VadType;
import com.torsazo.speech.tts.TTSRequest;

import java.util.ArrayList;
import java.util.List;

@RestrictTo({android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP})
public class AssistantEngine implements Handler.Callback, EngineCallback, TtsCallback, TtsSession {
    // Created lazily by getInstance under the class lock.
    private static AssistantEngine instance;

    // Guarded by its own monitor. Dispatch loops iterate over a copy, so a listener may add or
    // remove listeners from inside a callback.
    private final List<DialogListener> dialogListeners = new ArrayList();
    private Context context;
    // Bound to the thread named "RequestHandler", which is the name assertRequestThread checks.
    private Handler requestHandler;
    // Created by message 1 on the looper from the settings, with this object's handleMessage as
    // its callback.
    private Handler callbackHandler;
    private EngineSettings settings;
    private TtsEngine ttsSynthesizer;
    private OnlineDialogEngine asrController;
    private EngineHolder answerHandler;
    private TtsOutput dialogController;
    // Despite its name, message 1 assigns the hotword detector to this field.
    private HotwordDetectorControl ttsController;
    // The last answer given to processAnswer. Message 10 passes it to processTtsEnd once speech
    // finishes.
    private Answer currentAnswer;
    // Set when a recognizer is started. A result, an error, stop, pause or a resume-speech request
    // clears it. While it is set, processTtsEnd leaves the recognizer and the detector alone.
    private boolean recognizing;
    // Set by stop (message 14) and cleared by each new listening request. While it is set,
    // processTtsEnd does not restart the hotword detector.
    private boolean cancelled;
    // Loaded from settings by message 1 and changed directly by enableTts. playTts reads it on the
    // caller's thread.
    private boolean ttsEnabled;

    // The one engine of the app; init must be called on it before anything else.
    public static synchronized AssistantEngine getInstance() {
        if (instance == null) {
            instance = new AssistantEngine();
        }
        return instance;
    }

    // Starts the request thread and posts message 1, which builds every component on that thread.
    // When this returns, only requestHandler exists; the other components exist once message 1 has
    // run.
    public void init(Context context, EngineSettings engineSettings) {
        LogUtil.debug("AssistantEngine", "init");
        this.context = context;
        HandlerThread thread = new HandlerThread("RequestHandler");
        thread.start();
        this.requestHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return AssistantEngine.this.handleRequestMessage(message);
            }
        });
        // Stored before message 1 is posted because the handler reads this.settings, not the
        // message object.
        this.settings = engineSettings;
        this.requestHandler.obtainMessage(1, engineSettings).sendToTarget();
    }

    // When TTS is disabled, the text is dropped here on the calling thread. appendSil travels in
    // the message Bundle and becomes the request's cached flag in message 5.
    public void playTts(String text, boolean appendSil) {
        LogUtil.debug("AssistantEngine", "playTts: %s, mTtsEnabled: %s", text, this.ttsEnabled + " appendSil: " + appendSil);
        if (this.ttsEnabled) {
            Message message = this.requestHandler.obtainMessage();
            message.what = 5;
            message.obj = text;
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_append_sil", appendSil);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    public void stopTts() {
        LogUtil.debug("AssistantEngine", "stopTts");
        this.requestHandler.obtainMessage(6).sendToTarget();
    }

    // Disabling also posts stopTts, so any speech in progress is cancelled. Enabling starts
    // nothing.
    public void enableTts(boolean enabled) {
        LogUtil.debug("AssistantEngine", "enableTts: %s", enabled);
        this.ttsEnabled = enabled;
        if (!enabled) {
            this.stopTts();
        }
    }

    public void addDialogListener(DialogListener listener) {
        // getName is called for the log line, so a null listener fails here before it is added.
        LogUtil.debug("AssistantEngine", "addDialogListener: %s", listener.getName());
        synchronized (this.dialogListeners) {
            this.dialogListeners.add(listener);
        }
    }

    public void removeDialogListener(DialogListener listener) {
        LogUtil.debug("AssistantEngine", "removeDialogListener: %s", listener.getName());
        synchronized (this.dialogListeners) {
            this.dialogListeners.remove(listener);
        }
    }

    // The detector is built on the request thread, so registration runs there too.
    public void addHotwordListener(final HotwordListener listener) {
        this.requestHandler.post(new Runnable() {
            @Override
            public void run() {
                AssistantEngine.this.ttsController.addListener(listener);
            }
        });
    }

    // Posted to the request thread for the same reason addHotwordListener is.
    public void removeHotwordListener(final HotwordListener listener) {
        this.requestHandler.post(new Runnable() {
            @Override
            public void run() {
                AssistantEngine.this.ttsController.removeListener(listener);
            }
        });
    }

    // Takes a snapshot under the lock so listener callbacks run without holding it.
    private List<DialogListener> copyDialogListeners() {
        synchronized (this.dialogListeners) {
            return new ArrayList(this.dialogListeners);
        }
    }

    // Unlike the queued requests, this method and the SpeechClient setters below act at once on
    // the calling thread.
    public void logEvent(EngineEvent engineEvent) {
        SpeechClient.getInstance().setLocation("AssistantEngine", LocationUtils.toSpeechLocation(engineEvent));
    }

    public void logMessage(String message) {
        SpeechClient.getInstance().setSessionId("AssistantEngine", message);
    }

    public void setSpeechParam(String key, String value) {
        SpeechClient.getInstance().addExtraHeader(key, value);
    }

    public void setTtsStreamType(int streamType) {
        LogUtil.debug("AssistantEngine", "setTtsStreamType: %s", streamType);
        this.settings.setTtsStreamType(streamType);
    }

    public void setWords(String[] words) {
        SpeechClient.getInstance().setAppList(words);
    }

    public void setContactNames(String[] names) {
        SpeechClient.getInstance().setContactList(names);
    }

    public void setAudioSource(int source) {
        SpeechClient.getInstance().setRecordMode(source);
    }

    // Message 16 drops the interrupt hooks and cancels speech before sending the query. The answer
    // comes back through onResult.
    public void query(QueryRequest queryRequest) {
        LogUtil.debug("AssistantEngine", "query: %s", queryRequest);
        this.requestHandler.obtainMessage(16, queryRequest).sendToTarget();
    }

    // Message 21 does the same preparation as query but sends a onebox query instead.
    public void processTask(TaskRequest taskRequest) {
        this.requestHandler.obtainMessage(21, taskRequest).sendToTarget();
    }

    public void enableContactNamesUpload() {
        LogUtil.debug("AssistantEngine", "enableContactNamesUpload");
        ContactNamesUploader.getInstance(this.context).enableUpload();
    }

    // Records the answer, then speaks its text when TTS is enabled and the text is non-empty.
    // Otherwise it goes straight to processTtsEnd, so the follow-up of listening or hotword
    // detection happens immediately.
    private void processAnswer(Answer answer) {
        LogUtil.debug("AssistantEngine", "processAnswer: %s", answer);
        this.assertRequestThread();
        this.currentAnswer = answer;
        String text = answer.getTts();
        if (this.ttsEnabled && !TextUtils.isEmpty(text)) {
            if (this.settings.isAnswerTtsEnabled()) {
                TTSRequest request = new TTSRequest(text);
                request.setSpeaker(this.settings.getTtsSpeaker());
                request.setSpeed(this.settings.getTtsSpeed());
                request.setVolume(this.settings.getTtsVolume());
                // This object is the callback. Its onDone posts message 10, which runs
                // processTtsEnd with currentAnswer.
                this.ttsSynthesizer.speak(request, this);
            }

            // Only an interruptible answer, with interruption enabled in settings, is registered
            // with both holders. cleanupTtsInterrupt undoes both registrations.
            if (this.settings.isTtsInterruptEnabled() && answer.isTtsInterruptible()) {
                this.answerHandler.setEngine(answer);
                this.dialogController.setSession(this);
            }
        } else {
            this.processTtsEnd(answer);
        }

    }

    // Always clears the interrupt hooks first, and does nothing more while recognizing. An answer
    // that asks for voice restarts recognition only when auto-listen is on, so with auto-listen
    // off both the recognizer and the detector stay idle. Without such an answer, the hotword
    // detector resumes unless stop was called.
    private void processTtsEnd(Answer answer) {
        LogUtil.debug("AssistantEngine", "processTtsEnd");
        this.assertRequestThread();
        this.cleanupTtsInterrupt();
        if (!this.recognizing) {
            if (answer != null && answer.shouldStartVoice()) {
                if (this.settings.isAutoListenEnabled()) {
                    // A null request leaves the recognizer to its own defaults.
                    this.asrController.startRecognition((SpeechRequest) null);
                    this.recognizing = true;
                }
            } else if (!this.cancelled) {
                this.ttsController.start();
            }
        }

    }

    // Message 3 clears cancelled, stops the hotword detector, drops the interrupt hooks and
    // cancels speech before it starts recognition with this request.
    public void startSpeechRecognition(SpeechRequest speechRequest) {
        LogUtil.debug("AssistantEngine", "startSpeechRecognition: %s", speechRequest);
        this.requestHandler.obtainMessage(3, speechRequest).sendToTarget();
    }

    // Messages 22, 23 and 24 make the same preparation as message 3 and differ only in which
    // recognizer start they call.
    public void startAsrRecognizer() {
        LogUtil.debug("AssistantEngine", "startAsrRecognizer");
        this.requestHandler.obtainMessage(22).sendToTarget();
    }

    public void startVoiceInput() {
        LogUtil.debug("AssistantEngine", "startVoiceInput");
        this.requestHandler.obtainMessage(23).sendToTarget();
    }

    public void startContactRecognizer() {
        LogUtil.debug("AssistantEngine", "startContactRecognizer");
        this.requestHandler.obtainMessage(24).sendToTarget();
    }

    // Message 4 acts only while recognizing: it stops the recognizer, restarts the hotword
    // detector and clears recognizing.
    public void resumeSpeech() {
        this.requestHandler.obtainMessage(4).sendToTarget();
    }

    // Message 14 stops speech, recognition and the hotword detector until the next listening
    // request.
    public void stop() {
        this.requestHandler.obtainMessage(14).sendToTarget();
    }

    // Message 15 only calls queryOneboxDefault and leaves the recognition state unchanged.
    public void releaseRecognizer() {
        this.requestHandler.obtainMessage(15).sendToTarget();
    }

    // Clears the answer in the holder and unregisters this session from the output, so the
    // previous answer stays registered for interruption no longer.
    private void cleanupTtsInterrupt() {
        LogUtil.debug("AssistantEngine", "cleanupTtsInterrupt");
        this.assertRequestThread();
        this.answerHandler.setEngine((Answer) null);
        this.dialogController.clearSession(this);
    }

    // Both branches first drop the interrupt hooks and cancel speech. A score of 1 then starts
    // listening. Any other score, for example 3, treats the rank as an Answer and speaks it
    // through processAnswer, so the cast requires the rank to be an Answer.
    private void processOfflineAnswer(Rank rankItem) {
        int score = rankItem.getScore();
        LogUtil.debug("AssistantEngine", "processOfflineAnswer: %d", score);
        this.assertRequestThread();
        if (score == 1) {
            this.cleanupTtsInterrupt();
            this.ttsSynthesizer.cancel();
            this.asrController.startRecognition((SpeechRequest) null);
            this.recognizing = true;
        } else {
            this.cleanupTtsInterrupt();
            this.ttsSynthesizer.cancel();
            this.processAnswer((Answer) rankItem);
        }

    }

    // TTS start only notifies listeners (callback code 4). The engine's state is unchanged.
    @Override
    public void onStart() {
        LogUtil.debug("AssistantEngine", "onTtsStart");
        this.callbackHandler.obtainMessage(4).sendToTarget();
    }

    // Notifies listeners (code 5) and posts request 10, so processTtsEnd runs on the request
    // thread.
    @Override
    public void onDone() {
        LogUtil.debug("AssistantEngine", "onTtsEnd");
        this.callbackHandler.obtainMessage(5).sendToTarget();
        this.requestHandler.obtainMessage(10).sendToTarget();
    }

    // Only listeners hear of a TTS error. No request message is posted, so processTtsEnd is not
    // triggered from here.
    @Override
    public void onError(EngineError engineError) {
        LogUtil.error("AssistantEngine", "onTtsError: %s", engineError);
        this.callbackHandler.obtainMessage(1, engineError).sendToTarget();
    }

    @Override
    public void onTranscript(SpeechResult result) {
        LogUtil.debug("AssistantEngine", "onSpeechRecognition: %s", result);
        this.callbackHandler.obtainMessage(6, result).sendToTarget();
    }

    // The volume is boxed to a Double here and unboxed in handleMessage. Code 7 is the one message
    // handleMessage does not log.
    @Override
    public void onVolumeChanged(double volume) {
        this.callbackHandler.obtainMessage(7, volume).sendToTarget();
    }

    // Both values are packed into an array for listeners (code 2). The answer is also posted as
    // request 12, which clears recognizing and processes it.
    @Override
    public void onResult(OnlineAnswer onlineAnswer, String imageBase64) {
        LogUtil.debug("AssistantEngine", "onOnlineAnswer: %s", onlineAnswer);
        Object[] objs = new Object[]{onlineAnswer, imageBase64};
        this.callbackHandler.obtainMessage(2, objs).sendToTarget();
        this.requestHandler.obtainMessage(12, onlineAnswer).sendToTarget();
    }

    // Listeners get the error (code 1), and request 13 clears recognizing and restarts the hotword
    // detector.
    @Override
    public void onDialogError(EngineError engineError) {
        LogUtil.debug("AssistantEngine", "onDialogError: %s", engineError);
        this.callbackHandler.obtainMessage(1, engineError).sendToTarget();
        this.requestHandler.obtainMessage(13).sendToTarget();
    }

    // Runs on the callback looper and forwards engine events to the dialog listeners.
    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 7) {
            LogUtil.debug("AssistantEngine", "CallbackHandler, handleMessage: %s", message);
        }

        List listeners;
        switch (message.what) {
            case 1: {
                listeners = this.copyDialogListeners();
                EngineError engineError = (EngineError) message.obj;

                for (Object listener : listeners) {
                    ((DialogListener) listener).onError(engineError);
                }

                return true;
            }
            case 2: {
                listeners = this.copyDialogListeners();
                Object[] objs = (Object[]) message.obj;
                OnlineAnswer answer = (OnlineAnswer) objs[0];
                String imageBase64 = (String) objs[1];

                for (Object listener : listeners) {
                    ((DialogListener) listener).onOnlineAnswer(answer, imageBase64);
                }

                return true;
            }
            case 3: {
                listeners = this.copyDialogListeners();
                Rank rank = (Rank) message.obj;

                for (Object listener : listeners) {
                    ((DialogListener) listener).onOfflineAnswer(rank);
                }

                return true;
            }
            case 4: {
                listeners = this.copyDialogListeners();

                for (Object listener : listeners) {
                    ((DialogListener) listener).onTtsStart();
                }

                return true;
            }
            case 5: {
                listeners = this.copyDialogListeners();

                for (Object listener : listeners) {
                    ((DialogListener) listener).onTtsEnd();
                }

                return true;
            }
            case 6: {
                listeners = this.copyDialogListeners();
                SpeechResult result = (SpeechResult) message.obj;

                for (Object listener : listeners) {
                    ((DialogListener) listener).onSpeechRecognition(result);
                }

                return true;
            }
            case 7: {
                listeners = this.copyDialogListeners();
                // The object must be a Double. Any other type fails the cast on the callback
                // thread.
                double volume = (Double) message.obj;

                for (Object listener : listeners) {
                    ((DialogListener) listener).onVolume(volume);
                }

                return true;
            }
            default: {
                // An unknown code throws on the callback looper's thread.
                throw new RuntimeException("not handled message: " + message);
            }
        }
    }

    // Runs on the RequestHandler thread; each message code is one engine request.
    private boolean handleRequestMessage(Message message) {
        LogUtil.debug("AssistantEngine", "RequestHandler, handleMessage: %s", message);
        Answer answer;
        switch (message.what) {
            // Builds every component on this thread. It also resets ttsEnabled from settings.
            case 1:
                this.callbackHandler = new Handler(this.settings.getCallbackLooper(), this);
                this.ttsController = new HotwordDetector(this.settings);
                this.ttsController.setEnabled(this.settings.isHotwordEnabled());
                this.ttsSynthesizer = new SdkTtsEngine();
                this.ttsEnabled = this.settings.isTtsEnabled();
                this.asrController = new OnlineDialogEngine(this, this.settings.getEnvironment());
                this.answerHandler = new EngineHolder();
                this.dialogController = new DefaultTtsOutput();
                SpeechClient.getInstance().setUserInfo("AssistantEngine", "lite");
                SpeechClient.getInstance().setVad("AssistantEngine", VadType.SnrVad, 60, this.settings.getVadTimeout());
                // Initialized only after its user info and VAD have been set.
                SpeechClient.getInstance().init(this.context, this.settings.getAppKey(), true, this.settings.getEnvironment());
                this.ttsSynthesizer.prepare();
                this.asrController.initialize();
                this.dialogController.start();
                break;
            // Tears down every component and nulls the fields, so a new init is needed before
            // further requests. The request thread itself keeps running.
            case 2:
                synchronized (this.dialogListeners) {
                    this.dialogListeners.clear();
                }

                // Quitting the callback looper discards callback messages that are still queued.
                this.callbackHandler.getLooper().quit();
                this.dialogController.stop();
                this.ttsController.stop();
                this.asrController.destroy();
                this.ttsSynthesizer.release();
                SpeechClient.getInstance().unInit();
                this.answerHandler = null;
                this.dialogController = null;
                this.asrController = null;
                this.ttsSynthesizer = null;
                this.ttsController = null;
                this.callbackHandler = null;
                this.settings = null;
                break;
            case 3:
                this.cancelled = false;
                this.ttsController.stop();
                this.cleanupTtsInterrupt();
                this.ttsSynthesizer.cancel();
                SpeechRequest speechRequest = (SpeechRequest) message.obj;
                this.asrController.startRecognition(speechRequest);
                this.recognizing = true;
                break;
            case 4:
                if (this.recognizing) {
                    this.asrController.stopRecognition();
                    this.ttsController.start();
                    this.recognizing = false;
                }
                break;
            // Stops the hotword detector before speaking. A null text is spoken as an empty
            // string.
            case 5:
                String text = (String) message.obj;
                this.ttsController.stop();
                TTSRequest ttsRequest = new TTSRequest(text == null ? "" : text);
                ttsRequest.setSpeaker(this.settings.getTtsSpeaker());
                ttsRequest.setSpeed(this.settings.getTtsSpeed());
                ttsRequest.setVolume(this.settings.getTtsVolume());
                Bundle data = message.getData();
                if (data != null) {
                    // The appendSil flag becomes the request's cached flag. A missing key reads as
                    // false.
                    ttsRequest.setCached(data.getBoolean("key_append_sil"));
                }

                this.ttsSynthesizer.speak(ttsRequest, this);
                break;
            case 6:
                this.ttsSynthesizer.cancel();
                break;
            case 7:
                // The object must be a Boolean. A null object fails on unboxing.
                boolean enabled = (Boolean) message.obj;
                this.ttsController.setEnabled(enabled);
                break;
            case 10:
                this.processTtsEnd(this.currentAnswer);
                break;
            case 11:
                this.processOfflineAnswer((Rank) message.obj);
                break;
            case 12:
                answer = (Answer) message.obj;
                this.recognizing = false;
                this.processAnswer(answer);
                break;
            case 13:
                this.recognizing = false;
                this.ttsController.start();
                break;
            // cancelled stays true until a listening request (3, 18, 22 to 24) clears it. Speech
            // is cancelled only if TTS is enabled.
            case 14:
                this.cancelled = true;
                this.recognizing = false;
                if (this.ttsEnabled) {
                    this.ttsSynthesizer.cancel();
                }

                this.asrController.stopRecognition();
                this.ttsController.stop();
                break;
            case 15:
                SpeechClient.getInstance().queryOneboxDefault();
                break;
            case 16:
                this.cleanupTtsInterrupt();
                this.ttsSynthesizer.cancel();
                this.asrController.sendQuery((QueryRequest) message.obj);
                break;
            // Releases the recognizer only while recognizing.
            case 17:
                if (this.recognizing) {
                    this.asrController.releaseRecognition();
                    this.recognizing = false;
                }
                break;
            // Starts the hotword detector only when not recognizing, and clears cancelled.
            case 18:
                if (!this.recognizing) {
                    this.cancelled = false;
                    this.ttsController.start();
                }
                break;
            case 19:
                this.ttsController.stop();
                break;
            // Stops and restarts the detector around the content change, so a detector that was
            // running runs again afterwards and one that was stopped stays stopped.
            case 20:
                String hotwordContent = (String) message.obj;
                boolean running = this.ttsController.isRunning();
                if (running) {
                    this.ttsController.stop();
                }

                SpeechClient.getInstance().setHotwordContent(hotwordContent);
                if (running) {
                    this.ttsController.start();
                }
                break;
            case 21:
                this.cleanupTtsInterrupt();
                this.ttsSynthesizer.cancel();
                this.asrController.sendOneboxQuery((TaskRequest) message.obj);
                break;
            case 22:
                this.cancelled = false;
                this.ttsController.stop();
                this.cleanupTtsInterrupt();
                this.ttsSynthesizer.cancel();
                this.asrController.startAsrRecognizer();
                this.recognizing = true;
                break;
            case 23:
                this.cancelled = false;
                this.ttsController.stop();
                this.cleanupTtsInterrupt();
                this.ttsSynthesizer.cancel();
                this.asrController.startVoiceInput();
                this.recognizing = true;
                break;
            case 24:
                this.cancelled = false;
                this.ttsController.stop();
                this.cleanupTtsInterrupt();
                this.ttsSynthesizer.cancel();
                this.asrController.startContactRecognizer();
                this.recognizing = true;
                break;
            // Messages 25 and 26 pause and resume the recognizer and set recognizing to match.
            case 25:
                this.asrController.pauseRecognition();
                this.recognizing = false;
                break;
            case 26:
                this.asrController.resumeRecognition();
                this.recognizing = true;
                break;
            // An unknown code throws on the request thread.
            default:
                throw new RuntimeException("not handled message: " + message);
        }

        return true;
    }

    // Checks only the thread name, so any thread named "RequestHandler" passes. A call from the
    // main thread throws.
    private void assertRequestThread() {
        if (!"RequestHandler".equals(Thread.currentThread().getName())) {
            throw new RuntimeException("Please invoke this method in RequestHandler");
        }
    }
}
