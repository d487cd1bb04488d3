/*
 * Mutable holder for one recognition request: callbacks, audio source, task and recognizer choice,
 * and request metadata, all public fields that callers set directly. When online recognition is
 * enabled, SpeechService fills in appKey, useOnline and networkSpeed itself. The copy constructor
 * makes a per-request copy whose extraParams map is separate from the source's.
 */
package com.torsazo.speech;

import com.torsazo.speech.audio.AudioInputStream;
import com.torsazo.speech.audio.AudioLevelListener;
import com.torsazo.speech.location.SpeechLocation;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;
import com.torsazo.speech.util.SdkConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * The parameters used in speech recognition.
 */
public class RecognizerParams {
    public enum InputType {
        Record,
        Data,
        Hotword
    }

    public RecognizerListener recognizerListener;
    public RecognitionEventListener eventListener;
    public AudioLevelListener audioLevelListener;
    /**
     * Overwritten by SpeechService.startRecognition with the key from initialize whenever online
     * is enabled.
     */
    public String appKey;

    public String sessionId;
    public QaControlParam qaControl;

    public SpeechLocation location;
    public boolean useOnline;
    public boolean enablePunctuation = true;
    public String traceId;
    public boolean useCache;

    public boolean forceOffline;
    public boolean enableVad = false;
    public String sceneId;

    public InputType inputType;
    public InputStream audioStream;
    public AudioInputStream audioSource;
    public BlockingQueue<short[]> audioQueue;

    /**
     * SpeechService rejects ONLINE when online is disabled, and OFFLINE or CONTACT when offline is
     * disabled.
     */
    public RecognitionTaskType taskType;

    public OnlineRecognizerFactory.RecognizerType recognizerType;
    public String modelName;
    public boolean noiseSuppression = false;
    public String audioBandwidth = "wb";
    public int maxDuration;
    public int minDuration;
    public String deviceId;
    public String language = SdkConfig.defaultLanguage;
    
    /**
     * Filled from SpeechConfig.getNetworkType just before the request starts, and only when online
     * is enabled.
     */
    public int networkSpeed;
    
    public String requestTag;
    public String buildVersion;
    public String buildType;
    public String buildId;
    /** Sent as need_recommend by the onebox recognizer of older SDK versions. */
    public boolean engine;

    /**
     * Final and created in both constructors, so it is never null.
     */
    public final Map<String, String> extraParams;

    public RecognizerParams() {
        this.extraParams = new HashMap<>();
    }

    /**
     * Init the params by copying other params' values.
     */
    public RecognizerParams(RecognizerParams other) {
        this.recognizerListener = other.recognizerListener;
        this.eventListener = other.eventListener;
        this.audioLevelListener = other.audioLevelListener;
        this.appKey = other.appKey;
        this.sessionId = other.sessionId;
        this.qaControl = other.qaControl;
        this.location = other.location;
        this.useOnline = other.useOnline;
        this.enablePunctuation = other.enablePunctuation;
        this.traceId = other.traceId;
        this.useCache = other.useCache;
        this.forceOffline = other.forceOffline;
        this.enableVad = other.enableVad;
        this.sceneId = other.sceneId;
        this.inputType = other.inputType;
        this.audioStream = other.audioStream;
        this.audioSource = other.audioSource;
        this.audioQueue = other.audioQueue;
        this.taskType = other.taskType;
        this.recognizerType = other.recognizerType;
        this.modelName = other.modelName;
        this.noiseSuppression = other.noiseSuppression;
        this.audioBandwidth = other.audioBandwidth;
        this.maxDuration = other.maxDuration;
        this.minDuration = other.minDuration;
        this.deviceId = other.deviceId;
        this.language = other.language;
        this.networkSpeed = other.networkSpeed;
        this.requestTag = other.requestTag;
        this.buildVersion = other.buildVersion;
        this.buildType = other.buildType;
        this.buildId = other.buildId;
        this.engine = other.engine;

        this.extraParams = new HashMap<>();
        this.extraParams.putAll(other.extraParams);
    }
}
