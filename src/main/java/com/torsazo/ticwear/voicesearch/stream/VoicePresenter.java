/*
 * Runs the voice-search conversation screen. It drives the assistant engine, or a local
 * StreamSimulator when the region check picks it, to listen. It receives recognition, answer,
 * error, hotword and TTS events through its listener callbacks, and turns each answer into stream
 * items that are shown in the UI and saved to a dialogue store. showText starts listening in the
 * recognizer chosen by startMode. onOnlineAnswer leads to handleAnswer, which builds the items and
 * speaks them. enqueueAnswer queues the item batches that queueCallback shows one at a time, and
 * once the queue drains, finishStreamPlayback acts on the answer's control codes. ttsBusy and
 * pendingServerStart, guarded by stateLock, defer a listening restart until speech ends, and
 * onAttach/onDetach, reached through onResumed/onPaused, register and unregister the engine
 * listeners.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.wearable.view.SimpleAnimatorListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.assistant.engine.DialogListener;
import com.torsazo.assistant.engine.EngineError;
import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.assistant.engine.HotwordEvent;
import com.torsazo.assistant.engine.HotwordListener;
import com.torsazo.assistant.engine.QueryRequest;
import com.torsazo.assistant.engine.SpeechResult;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientAction;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;
import com.torsazo.assistant.engine.answer.OnlineAnswer.LanguageOutput;
import com.torsazo.assistant.engine.answer.Rank;
import com.torsazo.assistant.engine.answer.action.IotControlAction;
import com.torsazo.assistant.engine.answer.data.TranslateAnswer;
import com.torsazo.speech.audio.AudioInjector;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.PermissionConstants;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.actions.ContactActionHandler;
import com.torsazo.ticwear.voicesearch.actions.OfflineMusicHandler;
import com.torsazo.ticwear.voicesearch.iot.IotExecutor;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.model.StreamItemBuilder;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;
import com.torsazo.ticwear.voicesearch.storage.DialogueStream;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;
import com.torsazo.ticwear.voicesearch.utils.PermissionUtils;
import com.torsazo.ticwear.voicesearch.utils.TtsPlayer;
import com.torsazo.wear.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the engine's dialog and hotword listener and as the query view the UI calls into;
 * it is built per activity with that activity's start mode and launch flag.
 */
public class VoicePresenter implements
        DialogListener,
        HotwordListener, TextQueryContract.QueryView {
    private static final String TAG = "VoicePresenter";
    /**
     * Milliseconds after listening starts before timeoutRunnable shows the recognizing prompt;
     * recognition text, an answer, an error or stopListening removes it first.
     */
    private static final long TIMEOUT_RECOGNIZING_TIP = 5000;
    /**
     * Milliseconds the change-hotword tip stays on the title before welcomeRunnable puts the
     * normal welcome text back.
     */
    private static final long TIMEOUT_SHOW_HOTWORD_TIP = 1800;

    private final Activity activity;
    private final Handler handler;
    private final Vibrator vibrator;
    private final TextQueryContract.StreamView2 ui;
    private final VoiceSearchAnalytics analytics;
    private final AssistantEngine engine;
    /**
     * Fixed at construction; when true, start and stop go to localEngine, and showText skips its
     * connection and microphone-permission checks.
     */
    private final boolean useLocalEngine;
    /**
     * Assigned only when useLocalEngine is true, and every use is behind that flag.
     */
    private StreamSimulator localEngine;

    /**
     * stateLock keeps the read of ttsBusy and the set of pendingServerStart together, so
     * onTtsEnd cannot miss a restart requested while speech is playing.
     */
    private final Object stateLock = new Object();
    // accessed from multiple threads
    private volatile boolean ttsBusy;
    /**
     * Set when a "server" restart is requested while TTS is busy. onTtsEnd then replays
     * showText(pendingSource) on the handler.
     */
    private boolean pendingServerStart;
    /**
     * Replayed by retryPending after speech ends; finishStreamPlayback is the only place that sets
     * it, always to "server".
     */
    private String pendingSource;

    /**
     * Opened lazily by ensureDialogueStore and closed and nulled by onDetach, so every method that
     * touches it calls ensureDialogueStore first.
     */
    private DialogueStore dialogueStore;
    private OnlineAnswer currentAnswer; // answer to the last query
    private String rawResult; // JSON result of the current answer
    private StreamItem pendingItem;

    /**
     * First-in, first-out batches of answer items; each inner list goes to the view in a single
     * addStreams call when queueCallback advances.
     */
    private final List<List<StreamItem>> streamQueue = new ArrayList<>();
    private OfflineMusicHandler voiceActionHandler;
    /**
     * When set, handleAnswer and showFinalResult hand their results to this listener instead of
     * adding items to the stream.
     */
    private TextQueryContract.StreamClickListener resultView;
    private String lastRecognizedText;
    private String startMode = "start_mode_with_result";
    /**
     * Cleared as soon as a user item is queued for animation and set again only by a non-server
     * showText; isActive reports it.
     */
    private boolean inputEnabled = true;
    /**
     * Counts retries since the last answer or reset. Because a retry happens only while it is
     * below 1, a run of retryable errors goes like this: the first error schedules a retry and
     * makes it 1; the second resets it to 0 and just hides loading.
     */
    private int errorCount = 0;
    /**
     * Makes startQuery clear the history, and makes finishStreamPlayback close the activity after
     * playback unless listening restarts.
     */
    private boolean externalLaunch;
    /**
     * Created on the first translation answer that has audio, using the manager's mode, and reused
     * afterwards.
     */
    private TtsPlayer cardHelper;

    /**
     * Passed along with each batch to ui.addStreams, so each advance shows the next queued batch.
     * Once the queue is empty, it hands over to finishStreamPlayback to act on the answer.
     */
    private StreamItemCallback queueCallback = new StreamItemCallback() {
        @Override
        public void advance() {
            if (!streamQueue.isEmpty()) {
                List<StreamItem> topItems = streamQueue.remove(0);
                // Converted to an array to fit the varargs parameter of addStreams.
                StreamItem[] item = topItems.toArray(new StreamItem[topItems.size()]);
                ui.addStreams(queueCallback, true, item);
            } else {
                finishStreamPlayback();
            }
        }
    };
    /**
     * Title restored by welcomeRunnable; it is set only on the old_hotword path.
     */
    private String welcomeText;
    /**
     * True while welcomeRunnable may still be pending, so cancelPendingCallbacks removes it only
     * once.
     */
    private boolean hotwordTipShown;
    private Runnable welcomeRunnable = new Runnable() {
        @Override
        public void run() {
            ui.setTitle(welcomeText);
        }
    };
    private String inputText;
    private String queryText;

    /**
     * The handler is the manager's main handler, so every runnable this class posts, including
     * restarts requested from TTS callbacks, runs on that thread.
     */
    VoicePresenter(Activity activity, TextQueryContract.StreamView2 ui, String startMode,
            boolean externalLaunch) {
        this.ui = ui;
        this.externalLaunch = externalLaunch;
        this.analytics = VoiceSearchAnalytics.getInstance(activity);
        this.activity = activity;
        this.startMode = startMode;
        this.handler = VoiceSearchManager.getInstance(activity).getMainHandler();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        engine = AssistantEngine.getInstance();
        useLocalEngine = VoiceSearchManager.isGlobalRegion(activity);
        if (useLocalEngine) {
            localEngine = new StreamSimulator(this);
        }
    }

    private void ensureDialogueStore() {
        if (dialogueStore == null) {
            dialogueStore = new DialogueStore(activity);
        }
    }

    /**
     * With the local engine, stored streams are always cleared and nothing is loaded. Otherwise
     * the history is cleared only for an external launch, and then the recent streams are reloaded
     * into the view.
     */
    @Override
    public void startQuery() {
        ensureDialogueStore();
        if (useLocalEngine) {
            dialogueStore.clearDialogueStreams();
        } else {
            if (externalLaunch) {
                dialogueStore.clearDialogueStreams();
            }
            showIdlePrompt();
        }
    }

    /**
     * The item's data is only the clientData.dataSummary object serialized as JSON text, while the
     * result keeps the whole raw JSON; data is null when the summary cannot be read.
     */
    public static StreamItem createStreamItem(String type, String rawData) {
        String dataSummary = summarizeClientData(rawData);
        LogUtil.verbose(TAG, "createStreamItem: summary %s", dataSummary);
        return new StreamItemBuilder()
                .setRole("robot")
                .setType(type)
                .setData(dataSummary)
                .setResult(rawData)
                .build();
    }

    /**
     * Any failure is caught and yields null: bad JSON, a non-object root, a missing clientData or
     * dataSummary (Gson returns null and the next call throws), or a member that is not an object.
     * For example, {"clientData":{"dataSummary":{"a":1}}} gives {"a":1}.
     */
    private static String summarizeClientData(String rawData) {
        try {
            JsonObject json = new JsonParser().parse(rawData).getAsJsonObject();
            return json.getAsJsonObject("clientData").getAsJsonObject("dataSummary").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setListener(TextQueryContract.StreamClickListener listener) {
        resultView = listener;
    }

    /**
     * The pending restart is dropped before listening stops, so a later onTtsEnd cannot start
     * it again.
     */
    @Override public void clearQuery() {
        if (pendingServerStart) {
            synchronized (stateLock) {
                pendingServerStart = false;
            }
        }
        clearKeepScreenOn();
        resetState();
        stopListening();
        ui.hideLoading();
    }

    /**
     * Sends typed text with the manager's engine config, and the answer returns through
     * onOnlineAnswer. No connection check is made here; onTextSubmit makes it before calling.
     */
    public void startTextQuery(String query) {
        VoiceSearchManager manager = VoiceSearchManager.getInstance(activity);
        final EngineEvent config = manager.getEngineConfig();
        engine.query(new QueryRequest(query, config));
        LogUtil.warn(TAG, "startTextQuery query %s", query);
    }

    /**
     * The text pair counts as an external launch, so the activity closes after playback. An empty
     * answer is stored as a single space. handleAnswer takes that marker to mean "show queryText
     * as the user's words". Empty text is then ignored by onSpeechRecognition, and queryText is
     * sent to the engine.
     */
    @Override
    public void showTextPair(String queryText, String answerText) {
        externalLaunch = true;
        this.queryText = queryText;
        if (TextUtils.isEmpty(answerText)) {
            inputText = " ";
        } else {
            inputText = answerText;
        }
        ui.showError();
        // The result is non-partial, so in the default modes answerText goes through
        // showPartialResult and becomes lastRecognizedText. In voice-only modes it becomes the
        // final title and goes to resultView.
        onSpeechRecognition(new SpeechResult(answerText, false));
        startTextQuery(queryText);
    }

    @Override
    public boolean isActive() {
        return inputEnabled;
    }

    // true when no network connection is available
    private boolean canUseNetwork() {
        return !NetworkUtils.isConnected(activity.getApplicationContext());
    }

    /**
     * Starts a listening session. The source can be "server" for a restart after an answer, or
     * "retry", "hotword", "old_hotword" or any other caller value. Without the local engine, it
     * returns early with only loading hidden when offline (plus a check-connection title) or when
     * RECORD_AUDIO is missing.
     */
    @Override
    public void showText(String source) {
        Resources resources = activity.getResources();

        if (!useLocalEngine) {
            if (canUseNetwork()) {
                ui.setTitle(resources.getString(R.string.check_connection));
                ui.hideLoading();
                return;
            } else if (!PermissionUtils.hasAllPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
                ui.hideLoading();
                return;
            }
        }

        // A server restart keeps the current stream, title and input state, so the conversation
        // continues; every other source stops speech, empties the view and shows a welcome title.
        if (!"server".equals(source)) {
            stopEngineForReset();
            ui.showEmpty();
            inputEnabled = true;
            if ("start_mode_with_voice_input".equals(startMode) ||
                    "start_mode_only_voice_result".equals(startMode)) {
                ui.setTitle(resources.getString(R.string.voice_input_welcome));
            } else if ("start_mode_with_result_contact_only".equals(startMode)) {
                ui.setTitle(resources.getString(R.string.voice_contact_input_welcome));
            } else if ("old_hotword".equals(source)) {
                final String tips = resources.getString(R.string.change_hotword_tips);
                ui.setTitle(Html.fromHtml(tips));
                welcomeText = resources.getString(R.string.voice_search_welcome);
                hotwordTipShown = true;
                handler.postDelayed(welcomeRunnable, TIMEOUT_SHOW_HOTWORD_TIP);
            } else {
                ui.setTitle(resources.getString(R.string.voice_search_welcome));
            }
        }
        // This call is itself the restart, so the pending one is dropped and a later onTtsEnd does
        // not start listening a second time.
        if (pendingServerStart) {
            synchronized (stateLock) {
                pendingServerStart = false;
            }
        }
        keepScreenOn();
        // Clears the previous answer and recognized text, so a stale answer cannot drive
        // finishStreamPlayback during the new session.
        resetState();
        LogUtil.info(TAG, "startVoiceSearch: %s", source);
        // The recognizer follows startMode: the ASR-only, voice-input and contact modes each have
        // their own start call, and any other mode uses general speech recognition.
        if (useLocalEngine) {
            localEngine.start();
        } else if ("start_mode_only_voice_result".equals(startMode)) {
            engine.startAsrRecognizer();
        } else if ("start_mode_with_voice_input".equals(startMode)) {
            engine.startVoiceInput();
        } else if ("start_mode_with_result_contact_only".equals(startMode)) {
            engine.startContactRecognizer();
        } else {
            engine.startSpeechRecognition(null);
        }

        ui.scrollToBottom();
        handler.postDelayed(timeoutRunnable, TIMEOUT_RECOGNIZING_TIP);
        if (AudioInjector.isEnabled()) {
            Toast.makeText(activity, R.string.use_audio_injector,
                    Toast.LENGTH_SHORT).show();
        }

    }

    private void clearKeepScreenOn() {
        LogUtil.warn(TAG, " clearKeepScreenFlag " + this);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void keepScreenOn() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private String getStringById(int stringId) {
        return activity.getResources().getString(stringId);
    }

    private boolean hasRecognizerReady() {
        VoiceSearchManager manager = VoiceSearchManager.getInstance(activity);
        return manager.isVoiceAvailable();
    }

    /**
     * ttsBusy is cleared under the lock, so a later finishStreamPlayback restarts immediately
     * instead of waiting for an onTtsEnd that a stopped playback may not send.
     */
    private void stopEngineForReset() {
        engine.stopTts();
        synchronized (stateLock) {
            ttsBusy = false;
        }
    }

    /**
     * ttsBusy is set before playTts() rather than waiting for onTtsStart. A finishStreamPlayback
     * that runs in between then defers the control-type-2 restart instead of listening over the
     * speech. Nothing is spoken when voice is unavailable.
     */
    private void resumeServerAnswer(String speech) {
        if (!hasRecognizerReady()) {
            return;
        }
        engine.stopTts();
        synchronized (stateLock) {
            ttsBusy = true;
        }
        engine.playTts(speech, false);
    }

    /**
     * Ends a voice-only session: the final text becomes the title and is passed to resultView as a
     * click, and no query answer is shown.
     */
    private void showFinalResult(String result) {
        // voice only mode
        ui.setTitle(result);
        ui.hideLoading();
        if (resultView != null) {
            resultView.onStreamClick(result);
        }
        clearKeepScreenOn();
    }

    /**
     * In the default modes, the final recognition is shown as finished text and kept in
     * lastRecognizedText, so that handleAnswer can add it to the stream as the user's item.
     */
    private void showPartialResult(String result) {
        // display voice input results
        ui.setText(result, true);
        ui.showError();
        lastRecognizedText = result;
        if (lastRecognizedText == null) {
            showRecognizingPrompt();
        }
    }

    private void showRecognizingPrompt() {
        final String sentence = getStringById(R.string.voice_recognizing);
        final String[] recognizingWords = activity.getResources()
                .getStringArray(R.array.voice_recognizing_sequenced);
        ui.setOptions(sentence, recognizingWords);
    }

    /**
     * Partial text is shown as unfinished and also stored, so the latest partial serves as the
     * user's item if no final result arrives.
     */
    private void showInterimResult(String result) {
        lastRecognizedText = result;
        ui.setText(result, false);
    }

    /**
     * The retry runs 300 ms later on the handler, going back through showText with the "retry"
     * source.
     */
    private void scheduleRetry() {
        ++errorCount;
        handler.postDelayed(retryRunnable, 300);
    }

    // Removed by stopListening, so a retry never starts listening after a pause or a stop.
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            showText("retry");
        }
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showRecognizingPrompt();
        }
    };

    /**
     * Maps engine error codes to messages. Codes 2 to 5 have their own strings, and every other
     * code falls back to the no-speech text, so code 7 shows the same message as code 2.
     */
    private String errorMessageFor(int e) {
        switch (e) {
            case 2:
                return getStringById(R.string.error_code_no_speech);
            case 3:
                return getStringById(R.string.error_code_no_network);
            case 4:
                return getStringById(R.string.text_network_error);
            case 5:
                return getStringById(R.string.wenwen_not_support);
        }
        return getStringById(R.string.error_code_no_speech);
    }

    /**
     * Covers every mode that is not the general search mode; startMode is dereferenced, so it must
     * be non-null here.
     */
    private boolean isVoiceOnlyMode() {
        return startMode.equals("start_mode_only_voice_result") ||
                startMode.equals("start_mode_with_voice_input") ||
                startMode.equals("start_mode_with_result_contact_only");
    }

    /**
     * Builds the item batch and the speech for an answer. When resultView is set, the whole JSON
     * goes to its long-click, and no items, speech or currentAnswer are produced, so playback-end
     * actions do not follow.
     */
    private void handleAnswer(OnlineAnswer answer, String resultJson) {
        // display complete answers
        vibrator.vibrate(30);
        ui.hideLoading();
        clearKeepScreenOn();

        if (resultView != null) {
            resultView.onStreamLongClick(resultJson);
            return;
        } else if (answer == null) {
            return;
        }

        final List<StreamItem> items = new ArrayList<>();
        final ClientData clientData = answer.getClientData();
        final ClientAction action = answer.getClientAction();
        final LanguageOutput langOutput = answer.getLanguageOutput();
        String ttsText = langOutput.getTts();
        String text = langOutput.getDisplayText();
        // A non-empty display text is added first, so it appears above any card or action item
        // added below.
        if (!TextUtils.isEmpty(text)) {
            StreamItem item = createPromptItem(text, resultJson);
            items.add(item);
        }

        // Execution type 1 maps to "show_onebox", 3 to "voice_action", and 2 or any other value to
        // "prompt".
        String actionTypeString = actionForCode(answer.getControl().getExecType());

        if (OneBoxLauncher.isUnsupported(clientData)) {
            // unsupported answer, show a fallback prompt
            items.clear();
            ttsText = getStringById(R.string.wenwen_not_support);
            items.add(createPromptItem(ttsText, null));
            analytics.logUnsupported();
            resultJson = null;
            // Nulling the answer makes currentAnswer null, so finishStreamPlayback returns early
            // and runs no control action for an unsupported answer.
            answer = null;
        } else if (OneBoxLauncher.isTextAnswer(clientData)) {
            LogUtil.debug(TAG, "treat as text : %s", clientData.type);
        } else if ("voice_action".equals(actionTypeString) && action != null) {
            // Any earlier handler is dropped. A new one is kept only when prepare succeeds, and a
            // non-null title then replaces the spoken text. If prepare fails, a non-empty toast
            // replaces all items and the speech.
            voiceActionHandler = null;
            final OfflineMusicHandler actionHandler = OfflineMusicHandler.createHandler(activity, action);
            if (actionHandler != null) {
                if (actionHandler.prepare(items)) {
                    final String speech = actionHandler.getTitle();
                    ttsText = speech == null ? ttsText : speech;
                    voiceActionHandler = actionHandler;
                } else {
                    final String res = actionHandler.getToast();
                    if (!TextUtils.isEmpty(res)) {
                        items.clear();
                        items.add(createPromptItem(res, null));
                        ttsText = res;
                    }
                }
            }
        } else if (!"prompt".equals(actionTypeString)) {
            // Any other execution type becomes a card item; type 1, for example, yields a
            // "show_onebox" item holding the raw JSON.
            StreamItem item = createStreamItem(actionTypeString, resultJson);
            items.add(item);
        }

        // A translation with an audio URL plays that URL instead of the TTS text, and ttsBusy is
        // not set. Without a URL, or when voice is unavailable, nothing is spoken for it.
        if (clientData instanceof TranslateAnswer) {
            TranslateAnswer translateAnswer = (TranslateAnswer) clientData;
            String textToSpeak = translateAnswer.params.getAudioUrl();
            if (!TextUtils.isEmpty(textToSpeak) && hasRecognizerReady()) {
                if (cardHelper == null) {
                    VoiceSearchManager vsm = VoiceSearchManager.getInstance(activity);
                    int mode = vsm.getMode();
                    cardHelper = new TtsPlayer(activity, mode);
                }
                cardHelper.playUrl(textToSpeak);
            }
        } else if (!TextUtils.isEmpty(ttsText)) {
            resumeServerAnswer(ttsText);
        }
        // Kept for finishStreamPlayback, which runs once the queued batches have been shown.
        currentAnswer = answer;
        rawResult = resultJson;
        // The single-space marker from showTextPair is used once: queryText becomes the user's
        // line instead of the displayed answer text.
        if (externalLaunch && " ".equals(inputText)) {
            inputText = null;
            lastRecognizedText = queryText;
        }
        enqueueAnswer(lastRecognizedText, items);
    }

    /**
     * Runs after the last batch is shown. The checks go in order: text answer, execution type 3,
     * execution type 1, then voice control 2 and voice control 1. So text answers, onebox answers
     * and voice actions never reach the restart or auto-open branches.
     */
    private void finishStreamPlayback() {
        if (currentAnswer == null) {
            return;
        }
        final int controlTarget = currentAnswer.getControl().getExecType();
        final int controlType = currentAnswer.getControl().getVoiceControl();
        final ClientAction action = currentAnswer.getClientAction();
        final ClientData clientData = currentAnswer.getClientData();
        if (OneBoxLauncher.isTextAnswer(clientData)) {
            LogUtil.debug(TAG, "stream treat as text : %s", clientData.type);
        } else if (controlTarget == 3) {
            if (voiceActionHandler != null) {
                // The activity closes only when the action executes and reports ready; the return
                // also skips clearing the answer and the delayed finish.
                if (voiceActionHandler.execute() && voiceActionHandler.isReady()) {
                    activity.finish();
                    return;
                } else {
                    voiceActionHandler = null;
                }
            }
        } else if (controlTarget == 1) {
            openOnebox(rawResult);
        } else if (controlType == 2) {
            // Under the lock, a restart either starts now or is left for onTtsEnd. It cannot
            // fall between the two.
            synchronized (stateLock) {
                if (ttsBusy) {
                    pendingServerStart = true;
                    pendingSource = "server";
                } else {
                    showText("server");
                }
            }
        } else if (controlType == 1) {
            ui.hideLoading();
            if (action != null && action.auto && pendingItem != null) {
                addStream(pendingItem);
                pendingItem = null;
            } else if (controlTarget == 2
                    && currentAnswer.getLanguageOutput().getDisplayText().length() > 27
                    && rawResult != null) {
                openOnebox(rawResult);
            }
        }

        // Cleared so that a later advance on an empty queue returns at the first check.
        currentAnswer = null;
        rawResult = null;
        // An external launch closes 2 seconds later whenever voice control is not 2, whichever
        // branch ran above.
        if (externalLaunch && controlType != 2) {
            handler.postDelayed(activity::finish, 2000);
        }
    }

    /**
     * Prompt items carry the text to show. The raw JSON is attached when the prompt comes from an
     * answer's display text, and it is null for fallback prompts.
     */
    private StreamItem createPromptItem(String text, String resultJson) {
        return new StreamItemBuilder()
                .setRole("robot")
                .setType("prompt")
                .setPrompt(text)
                .setResult(resultJson)
                .build();
    }

    @Override
    public void onResumed() {
        onAttach();
    }

    @Override
    public void onPaused() {
        onDetach();
    }

    /**
     * TTS is enabled only when voice is available. Both listeners are registered, so engine
     * callbacks reach this presenter only between attach and detach.
     */
    @Override
    public void onAttach() {
        engine.enableTts(hasRecognizerReady());
        engine.addDialogListener(this);
        engine.addHotwordListener(this);
        VoiceSearchManager manager = VoiceSearchManager.getInstance(activity);
        final EngineEvent config = manager.getEngineConfig();
        engine.logEvent(config);
    }

    /**
     * Stops the shared engine even when the local engine is in use, and unregisters both
     * listeners; the store is reopened on next use.
     */
    @Override
    public void onDetach() {
        if (dialogueStore != null) {
            dialogueStore.close();
            dialogueStore = null;
        }
        engine.stop();
        engine.removeDialogListener(this);
        engine.removeHotwordListener(this);
    }

    private void showIdlePrompt() {
        ensureDialogueStore();
        List<StreamItem> streams = dialogueStore.loadRecentStreams();
        ui.setStreams(streams);
    }

    /**
     * The user item is stored first, with a divider check, and is shown only after the view's next
     * animation ends, together with queueCallback. The answer batch is queued and stored without a
     * timestamp. With no user text, advance is called directly, so the batch shows at once.
     */
    private void enqueueAnswer(String text, List<StreamItem> answer) {
        analytics.logQuery();
        if (!TextUtils.isEmpty(text)) {
            StreamItem item = new StreamItemBuilder()
                    .setRole("user")
                    .setType("user_voice_input")
                    .setPrompt(text)
                    .build();
            storeItems(true, item);
            animateThenShow(queueCallback, item);
        }
        if (answer != null && !answer.isEmpty()) {
            streamQueue.add(answer);
            storeItems(false, answer.toArray(new StreamItem[answer.size()]));
        }
        if (TextUtils.isEmpty(text)) {
            queueCallback.advance();
        }
    }

    /**
     * This replaces the view's animator listener. The item is added 100 ms after the animation
     * ends, and input stays disabled from this point.
     */
    private void animateThenShow(final StreamItemCallback callback, final StreamItem item) {
        inputEnabled = false;
        ui.setAnimatorListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ui.addStreams(callback, true, item);
                    }
                }, 100);
            }
        });
    }

    /**
     * Only user items (addToStorage true) are checked against the last timestamp. A gap inserts a
     * time marker into the view without storing it, and then advances the timestamp. Every item is
     * saved.
     */
    private void storeItems(boolean addToStorage, StreamItem... item) {
        ensureDialogueStore();
        for (StreamItem it : item) {
            DialogueStream stream = it.getDialogueStream();
            if (addToStorage) {
                long t = stream.getDate().getTime();
                if (dialogueStore.isTimeGapExceeded(t)) {
                    // add divider
                    StreamItem divider = DialogueStore.createTimeMarker(activity, stream.getDate());
                    ui.addStreams(null, false, divider);
                }
                dialogueStore.setLastTimestamp(t);
            }
            dialogueStore.saveStream(stream);
        }
    }

    /**
     * Call items start a delayed contact operation with code 1 and message items with code 2; any
     * other type opens the onebox with the item's raw result.
     */
    @Override public void addStream(StreamItem item) {
        String type = item.getType();
        if ("call".equals(type)) {
            ContactActionHandler.startDelayOperation(activity, item, 1);
        } else if ("send_message".equals(type)) {
            ContactActionHandler.startDelayOperation(activity, item, 2);
        } else {
            openOnebox(item.getResult());
        }
    }

    /**
     * Opens the result screen with a slide-in animation and request code 200; the raw JSON travels
     * as the "raw_result" extra.
     */
    private void openOnebox(String rawResult) {
        final ActivityOptions options = ActivityOptions
                .makeCustomAnimation(activity, R.anim.slide_in_onebox, 0);
        final Intent intent = new Intent(activity, OneboxActivity.class);
        intent.putExtra("raw_result", rawResult);
        activity.startActivityForResult(intent, 200, options.toBundle());
    }

    /**
     * Leaves streamQueue, voiceActionHandler and the TTS flags untouched; only the per-answer
     * fields are cleared.
     */
    private void resetState() {
        currentAnswer = null;
        lastRecognizedText = null;
        rawResult = null;
        pendingItem = null;
    }

    /**
     * The engine reports it has stopped listening; the start tip replaces the title and the screen
     * may turn off again.
     */
    @Override
    public void onIdle() {
        stopListening();
        ui.hideLoading();
        ui.setTitle(getStringById(R.string.voice_start_tip));
        clearKeepScreenOn();
    }

    /**
     * Both pending runnables are removed as well, so neither a prompt nor a retry fires after
     * listening stops.
     */
    private void stopListening() {
        if (useLocalEngine) {
            localEngine.stop();
        } else {
            engine.stop();
        }
        handler.removeCallbacks(timeoutRunnable);
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * canUseNetwork returns true when there is no connection, so that case gets a toast and the
     * query is not sent.
     */
    @Override
    public void onTextSubmit(String query) {
        if (canUseNetwork()) {
            Toast.makeText(activity, R.string.check_connection, Toast.LENGTH_SHORT).show();
        } else {
            startTextQuery(query);
        }
    }

    /**
     * Offline answers are only logged; nothing is shown or stored for them.
     */
    @Override
    public void onOfflineAnswer(Rank rank) {
        LogUtil.info(TAG, "onOfflineAnswer() called with: answer = %s", rank);
    }

    @Override
    public void onTtsStart() {
        ttsBusy = true;
    }

    /**
     * This may run off the main thread, so the deferred restart is posted to the handler;
     * pendingServerStart is left set here and cleared by showText when the restart runs.
     */
    @Override
    public void onTtsEnd() {
        ttsBusy = false;
        synchronized (stateLock) {
            if (pendingServerStart) {
                handler.post(()-> retryPending());
            }
        }
    }

    private void retryPending() {
        showText(pendingSource);
    }

    private void restartHotword() {
        showText("hotword");
    }

    /**
     * A detected hotword restarts listening with the "hotword" source on the main handler.
     */
    @Override
    public void onHotwordDetected(HotwordEvent event) {
        handler.post(()-> restartHotword());
    }

    /**
     * Every error cancels the recognizing prompt and is logged to analytics. Code 1 stops there.
     * Codes 3 and 4 show their message and stop loading without a retry, and other codes retry
     * once.
     */
    @Override
    public void onError(EngineError error) {
        LogUtil.info(TAG, "onError() error = [%s]", error);
        handler.removeCallbacks(timeoutRunnable);
        analytics.logError(error.code);
        if (error.code == 1) {
            return;
        }

        clearKeepScreenOn();
        final String errorMessage = errorMessageFor(error.code);
        ui.setTitle(errorMessage);
        LogUtil.info(TAG, "onError code %d, des %s", error.code, error.message);
        vibrator.vibrate(30);
        if (error.code == 3 || error.code == 4) {
            ui.hideLoading();
        } else if (errorCount < 1) {
            scheduleRetry();
        } else {
            errorCount = 0;
            ui.hideLoading();
        }
    }

    @Override
    public void onSpeechRecognition(SpeechResult result) {
        LogUtil.verbose(TAG, "onSpeechRecognition() result = [%s]", result);
        if (!TextUtils.isEmpty(result.text)) {
            if (result.isPartial) {
                cancelPendingCallbacks();
                showInterimResult(result.text);
            } else {
                cancelPendingCallbacks();
                if (isVoiceOnlyMode()) {
                    showFinalResult(result.text);
                } else {
                    showPartialResult(result.text);
                }
            }
        }
    }

    /**
     * The welcome title is removed only while the tip flag is set, so it is removed once; the
     * recognizing prompt is removed every time.
     */
    private void cancelPendingCallbacks() {
        if (hotwordTipShown) {
            hotwordTipShown = false;
            handler.removeCallbacks(welcomeRunnable);
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * The engine's volume level is passed to the view as a float progress value.
     */
    @Override
    public void onVolume(double v) {
        ui.setProgress((float) v);
    }

    /**
     * The answer is handled first; on error, the smart-home permissions are then requested with
     * request code 1002. That call exists from API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onAnswerWithPermission(boolean error,
            OnlineAnswer answer, String json) {
        onOnlineAnswer(answer, json);
        if (error) {
            activity.requestPermissions(
                    PermissionConstants.SmartHomePermissions.permissions, 1002);
        }
    }

    /**
     * The answer must be non-null. IoT control answers are passed to IotExecutor along with the
     * handler and this presenter. All others cancel the prompt, reset the retry count and show
     * loading before handleAnswer, which hides it again.
     */
    @Override
    public void onOnlineAnswer(OnlineAnswer answer, String json) {
        LogUtil.verbose(TAG, "onOnlineAnswer() ");
        if (answer.getClientAction() instanceof IotControlAction) {
            new IotExecutor(activity.getApplicationContext(), handler, this)
                    .execute(answer, json);
        } else {
            handler.removeCallbacks(timeoutRunnable);
            analytics.logAnswer();
            errorCount = 0;
            ui.showLoading();
            handleAnswer(answer, json);
        }
    }

    /**
     * Unknown codes fall through to "prompt", the same as code 2, so they add no card item.
     */
    private String actionForCode(int code) {
        switch (code) {
            case 1:
                return "show_onebox";
            case 2:
                return "prompt";
            case 3:
                return "voice_action";
            default:
                return "prompt";
        }
    }

    /**
     * The name and the id are both the tag string.
     */
    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public String getId() {
        return TAG;
    }

    /**
     * Lets the view pull the next queued batch once it has shown the current one.
     */
    interface StreamItemCallback {
        void advance();
    }
}
