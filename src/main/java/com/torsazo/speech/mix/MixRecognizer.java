/*
 * Runs an online and an offline recognizer side by side on the same audio and merges their outputs
 * into one stream of events for the caller's listener. start, feedAudio and stop forward to both
 * engines. Each engine reports through its own CallerListener, which records that engine's texts
 * and active flag in fields shared by both. When an engine's onResult arrives, rules over both
 * results pick one engine, a merge, or a short timed wait for the other engine. finishWith then
 * cancels both engines and dispatches the outcome.
 */
package com.torsazo.speech.mix;

import android.text.TextUtils;

import com.torsazo.speech.AudioRecognizer;
import com.torsazo.speech.RecognitionEventListener;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.offline.DefaultRecognizerFactory;
import com.torsazo.speech.offline.lookup.ContactManager;
import com.torsazo.speech.offline.recognizer.OfflineRecognizer;
import com.torsazo.speech.offline.semantic.ProtocolUtils;
import com.torsazo.speech.online.recognizer.AbstractRecognizer;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MixRecognizer implements AudioRecognizer {
    /**
     * Wait in milliseconds for the offline result once the online result is in but not chosen: 500
     * when the short mix timeout is on, 1000 otherwise. The reverse wait, after the offline
     * result, is a fixed 1000 in onResult.
     */
    private static final int resultDelayMs = SdkConfig.shortMixTimeout.booleanValue() ? 500 : 1000;
    private boolean errorDispatched;
    private boolean finalDispatched;
    /**
     * Stays true until the offline engine gives its result or error, or is cancelled. Handlers
     * read it, with onlineActive, to tell whether the other engine may still answer.
     */
    private boolean offlineActive;
    /**
     * Transcripts from each engine's onFinalResult, kept apart from the semantic results that
     * onResult stores in offlineResult and onlineResult.
     */
    private String offlineFinal;
    /**
     * A TimerTask can be scheduled only once, so each fallback task can run at most once per
     * instance.
     */
    private TimerTask offlineFallbackTask;
    private OfflineRecognizer offlineRecognizer;
    private Timer offlineTimer;
    private String offlineResult;
    private boolean onlineActive;
    private String onlineFinal;
    private TimerTask onlineFallbackTask;
    private AbstractRecognizer onlineRecognizer;
    private Timer onlineTimer;
    private String onlineResult;
    /**
     * Latest online partial text, overwritten by the online final transcript; read by the offline
     * fallback check.
     */
    private String partialTranscript;
    private RecognitionEventListener listener;
    private boolean resultDispatched;
    /**
     * -1 means no online error is recorded. Only codes 1, 2 and 7 from the online engine are
     * stored, and the dispatch methods report a stored code instead of an empty result.
     */
    private int lastErrorCode;

    /**
     * Both engines get copies of params whose listener is a CallerListener tagged 0 for online and
     * 1 for offline, so their callbacks come back here rather than to the caller. Throws if the
     * online type is not ONEBOX, or if either engine or the caller's listener is null.
     */
    public MixRecognizer(RecognizerParams params) {
        this.listener = null;
        this.offlineResult = null;
        this.onlineResult = null;
        this.onlineActive = true;
        this.offlineActive = true;
        this.lastErrorCode = -1;
        this.onlineTimer = new Timer();
        this.offlineTimer = new Timer();
        this.partialTranscript = null;
        this.onlineFinal = null;
        this.offlineFinal = null;
        this.resultDispatched = false;
        this.finalDispatched = false;
        this.errorDispatched = false;
        this.offlineFallbackTask = new TimerTask() {
            @Override
            public void run() {
                // When the check below is true this task does nothing, leaving the session to the
                // online onResult or online onError.
                if (isOnlineResultAmbiguous()) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "Online result contains number, wait for online result although it is slow");
                    return;
                }
                Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use offline result");
                finishWith(offlineResult);
            }

            private boolean isOnlineResultAmbiguous() {
                // True when the partial online text is longer than 6 characters and contains
                // neither "电话" nor "短信", when it holds a digit, when the offline transcript holds
                // "打开" or "关闭", or when the offline transcript is empty. Example: an 8-character
                // partial with neither phone word is true at the first test.
                return (partialTranscript != null && partialTranscript.length() > 6 && !partialTranscript.contains("电话") && !partialTranscript.contains("短信")) || offlineFinal.contains("打开") || offlineFinal.contains("关闭") || StringUtils.containsDigit(partialTranscript) || TextUtils.isEmpty(offlineFinal);
            }
        };
        this.onlineFallbackTask = new TimerTask() {
            @Override
            public void run() {
                Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use online result");
                finishWith(onlineResult);
            }
        };
        if (params.recognizerType != OnlineRecognizerFactory.RecognizerType.ONEBOX) {
            throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Only ONEBOX online recognizer is supported!");
        }
        this.listener = params.eventListener;
        RecognizerParams onlineParams = new RecognizerParams(params);
        RecognizerParams offlineParams = new RecognizerParams(params);
        onlineParams.eventListener = new CallerListener(0);
        offlineParams.eventListener = new CallerListener(1);
        this.onlineRecognizer = OnlineRecognizerFactory.create(params.recognizerType, onlineParams);
        this.offlineRecognizer = new OfflineRecognizer(new DefaultRecognizerFactory(), offlineParams);
        if (this.onlineRecognizer == null || this.offlineRecognizer == null || this.listener == null) {
            throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Failed to construct TorsazoOnlineOfflineMixRecognizer");
        }
    }

    @Override
    public void start() {
        this.onlineRecognizer.start();
        this.offlineRecognizer.start();
    }

    @Override
    public void feedAudio(byte[] data) {
        // Each chunk goes to both engines, so they decode the same audio.
        this.onlineRecognizer.feedAudio(data);
        this.offlineRecognizer.feedAudio(data);
    }

    @Override
    public void stop() {
        this.onlineRecognizer.stop();
        this.offlineRecognizer.stop();
    }

    @Override
    public void cancel() {
        Logger.log("[SpeechSDK]TorsazoMixRecognizer", "cancel()");
        // An engine is cancelled only while its flag is set, and the flag is then cleared so
        // CallerListener.onCancel can see both engines done. The timers are cancelled either way,
        // which drops any pending fallback and makes later schedule calls on them throw.
        if (this.onlineActive) {
            this.onlineRecognizer.cancel();
            this.onlineActive = false;
        }
        this.onlineTimer.cancel();
        if (this.offlineActive) {
            this.offlineRecognizer.cancel();
            this.offlineActive = false;
        }
        this.offlineTimer.cancel();
    }

    /**
     * Reports the transcript-level outcome at most once. An empty result after a recorded online
     * error becomes onError with that code; anything else goes to onFinalResult. It is
     * synchronized because timer threads and engine callbacks can both reach it.
     */
    private synchronized void dispatchResult(String result) {
        if (!this.resultDispatched) {
            if (TextUtils.isEmpty(result) && this.lastErrorCode != -1) {
                this.listener.onError(this.lastErrorCode);
            } else {
                this.listener.onFinalResult(result);
            }
            this.resultDispatched = true;
        }
    }

    /**
     * Same rule as dispatchResult, applied to the semantic result sent through onResult and
     * guarded by its own flag, so the transcript and the result are each delivered independently.
     */
    private synchronized void dispatchFinalResult(String result) {
        if (!this.finalDispatched) {
            if (TextUtils.isEmpty(result) && this.lastErrorCode != -1) {
                this.listener.onError(this.lastErrorCode);
            } else {
                this.listener.onResult(result);
            }
            this.finalDispatched = true;
        }
    }

    /**
     * Cancelling first stops both engines and timers before anything is sent. When no online
     * transcript arrived, the caller gets onRemoteSilence and the offline transcript is dispatched
     * instead.
     */
    private void finishWith(String result) {
        cancel();
        if (this.onlineFinal == null) {
            this.listener.onRemoteSilence();
        }
        dispatchResult(this.onlineFinal == null ? this.offlineFinal : this.onlineFinal);
        dispatchFinalResult(result);
    }

    /**
     * Takes the contact name from the offline result and writes it into the online result. If no
     * name is found, or the replacement returns null, the online result is returned unchanged.
     */
    private String mixResults(String ont, String oft) {
        String contactName = ProtocolUtils.extractContactName(oft);
        if (!TextUtils.isEmpty(contactName)) {
            String updatedOnlineResult = ProtocolUtils.replaceContactName(ont, contactName);
            if (updatedOnlineResult != null) {
                Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use mixed result");
                return updatedOnlineResult;
            }
        }
        Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use online result");
        return ont;
    }

    /**
     * Returns the non-null side when the other is null. It returns the offline transcript when the
     * online text contains "打电话", and otherwise the online one.
     */
    private String selectResult(String ont, String oft) {
        if (ont == null) {
            return oft;
        }
        if (oft == null) {
            return ont;
        }
        if (ont.contains("打电话")) {
            return oft;
        }
        return ont;
    }

    /**
     * A null side yields the other side, and both null yields null. When the offline result
     * contains the SMS action, mixResults combines the two; otherwise the online result wins.
     */
    private String mergeWithOffline(String ont, String oft) {
        String smsAction = ProtocolUtils.getSmsAction();
        if (ont == null) {
            return oft;
        }
        if (oft == null) {
            return ont;
        }
        if (oft.contains(smsAction)) {
            return mixResults(ont, oft);
        }
        Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use online result");
        return ont;
    }

    /**
     * Decides whether the online result alone can end the session. It is true when the result has
     * no call, SMS or control action, the online transcript has neither "打开" nor "关闭", and the
     * contact action is undefined or absent. It is also true for a call or SMS result whose
     * contact name ContactManager finds, or whose transcript contains a digit. With no online
     * result it returns false.
     */
    private boolean shouldUseOnline() {
        String contactAction = ProtocolUtils.getContactAction();
        String smsAction = ProtocolUtils.getSmsAction();
        String callAction = ProtocolUtils.getCallAction();
        String controlAction = ProtocolUtils.getControlAction();
        if (this.onlineResult != null) {
            Logger.log("[SpeechSDK]TorsazoMixRecognizer", "query " + this.onlineFinal);
            if (!(this.onlineResult.contains(callAction) || this.onlineResult.contains(smsAction) || this.onlineResult.contains(controlAction) || (this.onlineFinal != null && (this.onlineFinal.contains("打开") || this.onlineFinal.contains("关闭"))))) {
                if (contactAction == null) {
                    return true;
                }
                if (contactAction != null && !this.onlineResult.contains(contactAction)) {
                    return true;
                }
            }
            if (this.onlineResult.contains(callAction) || this.onlineResult.contains(smsAction)) {
                if (ContactManager.getInstance().search(ProtocolUtils.extractContactName(this.onlineResult)).size() > 0) {
                    return true;
                }
                if (StringUtils.containsDigit(this.onlineFinal)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The offline result ends the session on its own when it contains the call, contact or control
     * action; any action that is null is skipped. offlineResult must be set, which onResult does
     * just before calling this.
     */
    private boolean shouldUseOffline() {
        String callAction = ProtocolUtils.getCallAction();
        String contactAction = ProtocolUtils.getContactAction();
        String controlAction = ProtocolUtils.getControlAction();
        if (callAction != null && this.offlineResult.contains(callAction)) {
            return true;
        }
        if (contactAction != null && this.offlineResult.contains(contactAction)) {
            return true;
        }
        if (controlAction == null || !this.offlineResult.contains(controlAction)) {
            return false;
        }
        return true;
    }

    // Forwards events of one recognizer; source 0 is the online one, 1 the offline one.
    private class CallerListener implements RecognitionEventListener {
        private int source;

        public CallerListener(int source) {
            this.source = source;
        }

        @Override
        public void onPartialResult(String partial) {
            // Offline partials never reach the caller; online partials are forwarded and also kept
            // for the fallback check.
            if (this.source == 1) {
                Logger.log("[SpeechSDK]TorsazoMixRecognizer", "Skip offline partial transcript partial: " + partial);
            } else if (this.source != 0) {
                throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Unrecognized caller");
            } else {
                MixRecognizer.this.listener.onPartialResult(partial);
                MixRecognizer.this.partialTranscript = partial;
            }
        }

        @Override
        public void onRemoteSilence() {
            if (this.source == 1) {
                Logger.log("[SpeechSDK]TorsazoMixRecognizer", "Ignore offline recognizer's silence since it's not accurate");
            } else if (this.source != 0) {
                throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Unrecognized caller");
            } else {
                // Online end-of-speech is passed on and also stops the offline engine, so both
                // finish on the same audio.
                MixRecognizer.this.listener.onRemoteSilence();
                if (MixRecognizer.this.offlineActive) {
                    MixRecognizer.this.offlineRecognizer.stop();
                }
            }
        }

        @Override
        public void onFinalResult(String finalResult) {
            Logger.log("[SpeechSDK]TorsazoMixRecognizer", "onFinalTranscription: " + finalResult);
            if (this.source == 1) {
                // The offline transcript is stored even when skipped, so a later finishWith or
                // online final can use it. It is dispatched here only when the online engine is no
                // longer active.
                MixRecognizer.this.offlineFinal = finalResult;
                if (MixRecognizer.this.onlineActive) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "Skip offline final transcript " + finalResult);
                    return;
                }
                MixRecognizer.this.dispatchResult(MixRecognizer.this.selectResult(MixRecognizer.this.onlineFinal, MixRecognizer.this.offlineFinal));
            } else if (this.source != 0) {
                throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Unrecognized caller");
            } else {
                // The online final replaces partialTranscript, so the offline fallback check sees
                // the full text.
                MixRecognizer.this.partialTranscript = finalResult;
                MixRecognizer.this.onlineFinal = finalResult;
                MixRecognizer.this.dispatchResult(MixRecognizer.this.selectResult(MixRecognizer.this.onlineFinal, MixRecognizer.this.offlineFinal));
            }
        }

        @Override
        public void onResult(String result) {
            if (this.source == 1) {
                // The offline engine is done. An offline result accepted by shouldUseOffline ends
                // the session at once. If the online engine has answered or failed, the two
                // results are merged; otherwise the session waits 1000 ms for online. Example:
                // online failed earlier, so onlineResult is null and mergeWithOffline returns the
                // offline result.
                MixRecognizer.this.offlineResult = result;
                MixRecognizer.this.offlineActive = false;
                if (MixRecognizer.this.shouldUseOffline()) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use offline result");
                    MixRecognizer.this.finishWith(MixRecognizer.this.offlineResult);
                } else if (MixRecognizer.this.onlineResult != null || !MixRecognizer.this.onlineActive) {
                    MixRecognizer.this.finishWith(MixRecognizer.this.mergeWithOffline(MixRecognizer.this.onlineResult, MixRecognizer.this.offlineResult));
                } else {
                    try {
                        // This is scheduled on the online timer, which an online error or
                        // finishWith cancels. Scheduling on a cancelled timer, or reusing the
                        // task, throws, and the exception is only logged.
                        MixRecognizer.this.onlineTimer.schedule(MixRecognizer.this.offlineFallbackTask, 1000);
                    } catch (Exception e) {
                        Logger.log("[SpeechSDK]TorsazoMixRecognizer", e.toString());
                    }
                }
            } else if (this.source != 0) {
                throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Unrecognized caller");
            } else {
                // Mirror of the offline branch. If offline is still running, it is stopped so it
                // finalises the audio it has, then the session waits resultDelayMs.
                // onlineFallbackTask then finishes with the online result unless the offline
                // onResult finished first, because finishWith cancels the offline timer.
                MixRecognizer.this.onlineResult = result;
                MixRecognizer.this.onlineActive = false;
                if (MixRecognizer.this.shouldUseOnline()) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use online result");
                    MixRecognizer.this.finishWith(MixRecognizer.this.onlineResult);
                } else if (MixRecognizer.this.offlineResult != null || !MixRecognizer.this.offlineActive) {
                    MixRecognizer.this.finishWith(MixRecognizer.this.mergeWithOffline(MixRecognizer.this.onlineResult, MixRecognizer.this.offlineResult));
                } else {
                    MixRecognizer.this.offlineRecognizer.stop();
                    try {
                        MixRecognizer.this.offlineTimer.schedule(MixRecognizer.this.onlineFallbackTask, MixRecognizer.resultDelayMs);
                    } catch (Exception e2) {
                        Logger.log("[SpeechSDK]TorsazoMixRecognizer", e2.toString());
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode) {
            Logger.log("[SpeechSDK]TorsazoMixRecognizer", "onError " + errorCode);
            if (this.source == 1) {
                // An offline error cancels the offline timer, dropping any pending online
                // fallback. It finishes with the online result if that result already arrived.
                MixRecognizer.this.offlineTimer.cancel();
                MixRecognizer.this.offlineActive = false;
                if (MixRecognizer.this.onlineResult != null) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use online result");
                    MixRecognizer.this.finishWith(MixRecognizer.this.onlineResult);
                }
            } else if (this.source != 0) {
                throw new RuntimeException("[SpeechSDK]TorsazoMixRecognizer Unrecognized caller");
            } else {
                // Other online error codes leave lastErrorCode unchanged.
                if (2 == errorCode || 7 == errorCode || 1 == errorCode) {
                    MixRecognizer.this.lastErrorCode = errorCode;
                }
                MixRecognizer.this.onlineTimer.cancel();
                MixRecognizer.this.onlineActive = false;
                if (MixRecognizer.this.offlineResult != null) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "[MIX RESULT] use offline result");
                    MixRecognizer.this.finishWith(MixRecognizer.this.offlineResult);
                }
            }
            // The raw error reaches the caller only when both engines are done, neither produced a
            // result and no error was sent yet. Example: online fails with 2, so the code is
            // stored but nothing is sent because offline is still active. Offline then fails with
            // 5, and the caller gets onError(2).
            synchronized (MixRecognizer.this) {
                if (MixRecognizer.this.onlineActive || MixRecognizer.this.offlineActive || MixRecognizer.this.errorDispatched || MixRecognizer.this.onlineResult != null || MixRecognizer.this.offlineResult != null) {
                    Logger.log("[SpeechSDK]TorsazoMixRecognizer", "not call on error, because: mOnlineRecognizerActive = " + MixRecognizer.this.onlineActive + " mOfflineRecognizerActive = " + MixRecognizer.this.offlineActive + " mErrorSent = " + MixRecognizer.this.errorDispatched + " mOnlineResult = " + MixRecognizer.this.onlineResult + " mOnlineResult = " + MixRecognizer.this.offlineResult);
                } else {
                    if (this.source == 1 && MixRecognizer.this.lastErrorCode != -1) {
                        MixRecognizer.this.listener.onError(MixRecognizer.this.lastErrorCode);
                    } else {
                        MixRecognizer.this.listener.onError(errorCode);
                    }
                    MixRecognizer.this.errorDispatched = true;
                }
            }
        }

        @Override
        public void onCancel() {
            // The caller's onCancel is forwarded only while neither engine is marked active;
            // cancel() clears both flags.
            if (MixRecognizer.this.onlineActive || MixRecognizer.this.offlineActive) {
                return;
            }
            MixRecognizer.this.listener.onCancel();
        }
    }
}
