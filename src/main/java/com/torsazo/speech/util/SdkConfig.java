package com.torsazo.speech.util;

import android.text.TextUtils;

import com.torsazo.speech.VadType;
import com.torsazo.speech.hotword.HotwordUpdateConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Process-wide settings of the speech SDK: what the app hands in through SpeechClient (app key,
 * device id, user info, location, VAD, server, record mode) and the build's fixed product values
 * (a Chinese watch build of the full SDK).
 */
public class SdkConfig {
    /** Language of the recognizer source id ("com.torsazo.streaming.sdk.<language>"). */
    public static String defaultLanguage = "zh_cn";
    /** Shorter wait for the second result of a mix recognition. */
    public static Boolean shortMixTimeout = Boolean.FALSE;
    /** Session logs go to the typed event of the target, not the generic one. */
    public static boolean typedSessionEnabled = false;

    private static final int SDK_VERSION = 40100;
    private static final String VERSION = "4.1.0";

    private static volatile String appKey;
    private static volatile String deviceId;
    private static volatile String userInfo;
    private static volatile String location;
    private static volatile String hotwordModelPath;
    private static volatile VadType vadType = VadType.SnrVad;
    // Both in ms: the speech needed to start an utterance and the silence that ends it.
    private static volatile int vadBos = 60;
    private static volatile int vadEos = 1000;
    private static volatile int recordMode = android.media.MediaRecorder.AudioSource.VOICE_RECOGNITION;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public static void setUserInfo(String info) {
        userInfo = info;
    }

    public static String getUserInfo() {
        return userInfo;
    }

    /** The user the server keys dialogue state by: the user info the app sets. */
    public static String getUserId() {
        return userInfo;
    }

    public static void setLocation(String locationInfo) {
        location = locationInfo;
    }

    public static String getLocation() {
        return location;
    }

    public static void setVadType(VadType type) {
        vadType = type;
    }

    public static VadType getVadType() {
        return vadType;
    }

    public static void setVadBos(int bos) {
        vadBos = bos;
    }

    public static void setVadEos(int eos) {
        vadEos = eos;
    }

    /** Speech (ms) the local VAD needs before it reports the start of speech. */
    public static int getSpeechThreshold() {
        return vadBos;
    }

    /** Silence (ms) after speech that makes the local VAD report its end. */
    public static int getSilenceThreshold() {
        return vadEos;
    }

    /** The same bounds, handed to the server's VAD in the start request. */
    public static int getStartSilence() {
        return vadBos;
    }

    public static int getEndSilence() {
        return vadEos;
    }

    public static float getNoiseEstimate() {
        return 75.0f;
    }

    /** Points the SDK's servers at another base URL; null or empty restores the default. */
    public static void setServer(String serverUrl) {
        SpeechConfig.setOverrideBaseUrl(serverUrl);
    }

    public static void setRecordMode(int mode) {
        recordMode = mode;
    }

    /** The AudioRecord source the microphone opens. */
    public static int getRecordMode() {
        return recordMode;
    }

    public static void setHotwordModelPath(String path) {
        hotwordModelPath = path;
    }

    public static String getHotwordModelPath() {
        return hotwordModelPath;
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static int getVersionCode() {
        return SDK_VERSION;
    }

    public static String getSdkKey() {
        return "ticwatch";
    }

    public static String getArgv0() {
        return getSdkKey();
    }

    public static String getWwid() {
        return getDeviceId();
    }

    public static String getProjectName() {
        return "watch";
    }

    public static String getEdition() {
        return "full";
    }

    public static String getSdkEdition() {
        return getEdition();
    }

    public static String getOutput() {
        return "watch";
    }

    public static String getOutputFormat() {
        return "json";
    }

    /** Hotword model type of a product key. */
    public static String getModelType(String sdkKey) {
        return sdkKey;
    }

    /** Version suffix of the default hotword model files of a product key. */
    public static String getModelVersionSuffix(String sdkKey) {
        return "default";
    }

    public static HotwordUpdateConfig getUpdateConfig() {
        HotwordUpdateConfig config = new HotwordUpdateConfig();
        config.autoUpdate = true;
        config.appName = getSdkKey();
        config.version = SDK_VERSION;
        config.model = getModelType(getSdkKey());
        config.uid = getDeviceId();
        return config;
    }

    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean isEnglish() {
        return defaultLanguage != null && defaultLanguage.startsWith("en");
    }

    public static boolean isOversea() {
        return false;
    }

    public static boolean isRetryEnabled() {
        return false;
    }

    public static boolean isLocalSemanticEnabled() {
        return true;
    }

    public static boolean isAudioDumpEnabled() {
        return false;
    }

    public static boolean useSecureHost() {
        return false;
    }

    public static boolean usePrimaryServer() {
        return true;
    }

    public static boolean useSecondaryServer() {
        return false;
    }

    // Model modes: the watch uses the default model.
    public static boolean isGlobalMode() {
        return false;
    }

    public static boolean isAutoMode() {
        return false;
    }

    public static boolean isHomeMode() {
        return false;
    }

    public static boolean isHomeMode2() {
        return false;
    }

    public static boolean isHomeMode3() {
        return false;
    }

    public static boolean isHomeMode4() {
        return false;
    }

    // Device kinds and products.
    public static boolean isWatchDevice() {
        return true;
    }

    public static boolean isCarDevice() {
        return false;
    }

    public static boolean isHomeDevice() {
        return false;
    }

    public static boolean isPhoneDevice() {
        return false;
    }

    public static boolean isTabletDevice() {
        return false;
    }

    public static boolean isHeadsetDevice() {
        return false;
    }

    public static boolean isTicwatch() {
        return true;
    }

    public static boolean isTichome() {
        return false;
    }

    public static boolean isTichomeMini() {
        return false;
    }

    public static boolean isTicauto() {
        return false;
    }

    public static boolean isVpa() {
        return false;
    }

    // Tracking is allowed.
    public static boolean isTrackingDisabled() {
        return false;
    }

    public static boolean isTrackingRestricted() {
        return false;
    }

    public static boolean isTrackingSuppressed() {
        return false;
    }

    // Session log targets: the watch is target one.
    public static boolean isTypeOneTarget() {
        return true;
    }

    public static boolean isTypeThreeTarget() {
        return false;
    }

    public static boolean isTypeFourTarget() {
        return false;
    }

    public static boolean isTypeFiveTarget() {
        return false;
    }

    public static boolean isTypeSixTarget() {
        return false;
    }

    public static boolean isTypeSevenTarget() {
        return false;
    }

    public static boolean isTypeEightTarget() {
        return false;
    }
}
