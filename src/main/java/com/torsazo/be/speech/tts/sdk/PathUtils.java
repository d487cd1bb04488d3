/*
 * Locations relative to basepath of the model and resource files setConfigPath passes on;
 * copyResource writes these files into the same tts_config directory.
 */
package com.torsazo.be.speech.tts.sdk;

public class PathUtils {
  public static final String OFFLINE_RESOURCE_PROTO_PATH =
      "/tts_config/offline_resource.proto";
  public static final String ENGLISH_HTS_MODEL_PATH =
      "/tts_config/news_portable_eng.model";
  public static final String MANDARIN_HTS_MODEL_PATH =
      "/tts_config/cissy_portable.model";
}
