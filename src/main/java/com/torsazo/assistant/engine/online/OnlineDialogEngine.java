/*
 * Runs speech recognition and text queries through the shared SpeechClient under one fixed client
 * id and turns its callbacks into EngineCallback calls. initialize() registers this object as the
 * recognizer listener, the start methods choose a recognition mode, and recognizer events become
 * SpeechResult transcripts. The boolean in each SpeechResult is true for the begin and partial
 * results and false for the final one. Text queries go to the onebox service with an optional CSV
 * location, and ResponseParser turns the result string into an OnlineAnswer; if it cannot, an
 * EngineError is reported.
 */
package com.torsazo.assistant.engine.online;

import android.support.annotation.RestrictTo;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.EngineError;
import com.torsazo.assistant.engine.QueryRequest;
import com.torsazo.assistant.engine.SpeechRequest;
import com.torsazo.assistant.engine.SpeechResult;
import com.torsazo.assistant.engine.TaskRequest;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.ResponseParser;
import com.torsazo.assistant.engine.util.LocationUtils;
import com.torsazo.speech.RecognizerListener;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.TaskCallback;
import com.torsazo.speech.location.SpeechLocation;
import com.torsazo.speech.onebox.OneboxClient;

/**
 * build online service for DialogEngine.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OnlineDialogEngine implements TaskCallback, RecognizerListener {
  private static final String TAG = "OnlineDialogEngine";

  /**
   * The same id is used for setRecognizerListener and every start, stop and cancel call, so
   * changing it here keeps all of them paired.
   */
  private static final String CLIENT_ID = "AssistantEngine";

  /**
   * Fixed in the constructor: true selects mixed recognition, false selects onebox recognition
   * only.
   */
  private boolean online;
  private SpeechClient speechClient;

  private EngineCallback callback;

  public OnlineDialogEngine(EngineCallback callback, boolean online) {
    this.callback = callback;
    this.online = online;

    this.speechClient = SpeechClient.getInstance();
  }

  /**
   * Must run before any start method, or recognizer callbacks for this client id do not reach this
   * object.
   */
  public void initialize() {
    LogUtil.d(TAG, "init");
    speechClient.setRecognizerListener(CLIENT_ID, this);
  }

  public void destroy() {
    LogUtil.d(TAG, "destroy");
    speechClient.cancelRecognizer(CLIENT_ID);
  }

  public void startRecognition(SpeechRequest request) {
    LogUtil.d(TAG, "startSpeechRecognition: %s", request);
    // Online with a request calls startMixWithKey with request.mode and request.params; online
    // with null calls startMix; offline always calls startOnebox and ignores the request.
    if (online) {
      if (request != null) {
        speechClient.startMixWithKey(CLIENT_ID, request.mode, request.params);
      } else {
        speechClient.startMix(CLIENT_ID);
      }
    } else {
      speechClient.startOnebox(CLIENT_ID);
    }
  }

  public void pauseRecognition() {
    LogUtil.d(TAG, "pauseSpeechRecognition");
    speechClient.pause();
  }

  public void resumeRecognition() {
    LogUtil.d(TAG, "resumeSpeechRecognition");
    speechClient.resume();
  }

  public void startAsrRecognizer() {
    LogUtil.d(TAG, "startAsrRecognizer");
    speechClient.startRecordRecognizer(CLIENT_ID);
  }

  public void startContactRecognizer() {
    LogUtil.d(TAG, "startContactRecognizer");
    speechClient.startContact(CLIENT_ID);
  }

  public void startVoiceInput() {
    LogUtil.d(TAG, "startVoiceInput");
    speechClient.startRecordVoiceInput(CLIENT_ID);
  }

  /**
   * Cancels the recognizer for this client id, the same call destroy() makes.
   */
  public void stopRecognition() {
    speechClient.cancelRecognizer(CLIENT_ID);
  }

  /**
   * Calls stopRecognizer rather than cancel, the same call onSpeechStart makes.
   */
  public void releaseRecognition() {
    speechClient.stopRecognizer(CLIENT_ID);
  }

  public void sendQuery(QueryRequest request) {
    // request must be non-null. Location is sent as CSV only when present, otherwise null. Results
    // come back through onTaskResult or onTaskError because this is the TaskCallback.
    String location = null;
    if (request.location != null) {
      SpeechLocation speechLocation = LocationUtils.toSpeechLocation(request.location);
      location = speechLocation.toCsvString();
    }
    speechClient.queryOnebox(request.query, location, this);
  }

  /**
   * request must be non-null. Location comes from request.event, and a new OneboxClient is made
   * for each call instead of using the shared SpeechClient; results still arrive through
   * onTaskResult or onTaskError.
   */
  public void sendOneboxQuery(TaskRequest request) {
    String location = null;
    if (request.event != null) {
      SpeechLocation speechLocation = LocationUtils.toSpeechLocation(request.event);
      location = speechLocation.toCsvString();
    }
    OneboxClient client = new OneboxClient();
    client.searchDetail(request.param, request.query, location, this);
  }

  @Override
  public void onBegin() {
    LogUtil.d(TAG, "onStartRecord");
    // The start of recording is reported as an empty transcript, flagged like a partial result.
    SpeechResult speechResult = new SpeechResult("", true);
    callback.onTranscript(speechResult);
  }

  @Override
  public void onEnd() {
    LogUtil.d(TAG, "onRemoteSilenceDetected");
  }

  @Override
  public void onVolumeChanged(double v) {
    callback.onVolumeChanged(v);
  }

  @Override
  public void onPartialResult(String partialResult) {
    LogUtil.d(TAG, "onPartialTranscription: %s", partialResult);
    SpeechResult speechResult = new SpeechResult(partialResult, true);
    callback.onTranscript(speechResult);
  }

  @Override
  public void onFinalResult(String finalResult) {
    LogUtil.d(TAG, "onFinalTranscription: %s", finalResult);
    // false marks this transcript as final, unlike the begin and partial results.
    SpeechResult speechResult = new SpeechResult(finalResult, false);
    callback.onTranscript(speechResult);
  }

  @Override
  public void onTaskStarted() {
    LogUtil.d(TAG, "onBeginSearch");
  }

  @Override
  public void onTaskResult(String result) {
    LogUtil.d(TAG, "onResult: %s", result);
    // Parsers are tried in order (answer, then client data, then card), and the first non-null
    // result wins; if all three return null, error code 5 is reported instead.
    OnlineAnswer answer = ResponseParser.parseAnswer(result);
    if (answer == null) {
      answer = ResponseParser.parseClientData(result);
    }
    if (answer == null) {
      answer = ResponseParser.parseCard(result);
    }
    if (answer == null) {
      EngineError error1 = new EngineError(5,
          "failed to parse online answer");
      callback.onDialogError(error1);
    } else {
      callback.onResult(answer, result);
    }
  }

  @Override
  public void onTaskError(int error) {
    LogUtil.e(TAG, "onError: %d", error);
    String message = "SpeechError-" + error;
    // For example, SDK error 7 becomes the message "SpeechError-7", with the engine code mapped by
    // codeFromSpeechError.
    EngineError error1 = new EngineError(EngineError.codeFromSpeechError(error), message);
    callback.onDialogError(error1);
  }

  @Override
  public void onSpeechStart() {
    LogUtil.d(TAG, "onLocalSilenceDetected");
    // Stops the recognizer for this client id as soon as this callback fires.
    SpeechClient.getInstance().stopRecognizer(CLIENT_ID);
  }

  @Override
  public void onSpeechEnd() {
    LogUtil.d(TAG, "onNoSpeechDetected");
  }

  @Override
  public void onCancel() {
    LogUtil.d(TAG, "onSpeechDetected");
  }
}
