/*
 * Static facade whose methods each hand their arguments straight to the matching ttsJNI native
 * method and return its result unchanged. Most methods come in Set/Get pairs for resource paths,
 * logging and synthesis flags. OfflineSpeechSynthesizer configures the engine through ttsJNI
 * directly rather than through this class.
 */
package com.torsazo.be.speech.tts.jni;

public class tts
{
    /**
     * The int result comes from native code unchanged; nothing on the Java side interprets it.
     */
    public static int print_args(String[] args) {
        return ttsJNI.print_args(args);
    }

    public static String[] get_args() {
        return ttsJNI.get_args();
    }

    /**
     * OfflineSpeechSynthesizer.initResource calls this first, with its base path and the prefix
     * "offline_tts", and then sets the log level to 0.
     */
    public static void InitLogging(String cache_dir, String log_prefix) {
        ttsJNI.InitLogging(cache_dir, log_prefix);
    }

    public static void SetLogLevel(int log_level) {
        ttsJNI.SetLogLevel(log_level);
    }

    /**
     * In initResource the path passed here is the base path joined with
     * PathUtils.OFFLINE_RESOURCE_PROTO_PATH. The HTS model setters below get paths built the same
     * way.
     */
    public static void SetResourceProto(String path) {
        ttsJNI.SetResourceProto(path);
    }

    public static String GetResourceProto() {
        return ttsJNI.GetResourceProto();
    }

    public static void SetMandarinHTSModelPath(String path) {
        ttsJNI.SetMandarinHTSModelPath(path);
    }

    public static String GetMandarinHTSModelPath() {
        return ttsJNI.GetMandarinHTSModelPath();
    }

    public static void SetEnglishHTSModelPath(String path) {
        ttsJNI.SetEnglishHTSModelPath(path);
    }

    public static String GetEnglishHTSModelPath() {
        return ttsJNI.GetEnglishHTSModelPath();
    }

    /**
     * initResource passes an empty string here and to the user dictionary setter below.
     */
    public static void SetMandarinSegmenterHmmDictPath(String path) {
        ttsJNI.SetMandarinSegmenterHmmDictPath(path);
    }

    public static String GetMandarinSegmenterHmmDictPath() {
        return ttsJNI.GetMandarinSegmenterHmmDictPath();
    }

    public static void SetMandarinSegmenterUserDictPath(String path) {
        ttsJNI.SetMandarinSegmenterUserDictPath(path);
    }

    public static String GetMandarinSegmenterUserDictPath() {
        return ttsJNI.GetMandarinSegmenterUserDictPath();
    }

    /**
     * initResource sets this flag to true and sets both part-of-speech flags below to false.
     */
    public static void SetLoadDartsFromFileFlag(boolean load_darts_from_file_flag) {
        ttsJNI.SetLoadDartsFromFileFlag(load_darts_from_file_flag);
    }

    public static boolean GetLoadDartsFromFileFlag() {
        return ttsJNI.GetLoadDartsFromFileFlag();
    }

    public static void SetUsePosModuleFlag(boolean use_pos_module_flag) {
        ttsJNI.SetUsePosModuleFlag(use_pos_module_flag);
    }

    public static boolean GetUsePosModuleFlag() {
        return ttsJNI.GetUsePosModuleFlag();
    }

    public static void SetUseCrfModelForPosFlag(boolean use_crf_model_for_pos_flag) {
        ttsJNI.SetUseCrfModelForPosFlag(use_crf_model_for_pos_flag);
    }

    public static boolean GetUseCrfModelForPosFlag() {
        return ttsJNI.GetUseCrfModelForPosFlag();
    }

    /**
     * initResource sets this flag to 1.1, and nothing else in the Java code changes it.
     */
    public static void SetSpeedFlag(double speed_flag) {
        ttsJNI.SetSpeedFlag(speed_flag);
    }

    public static double GetSpeedFlag() {
        return ttsJNI.GetSpeedFlag();
    }

}
