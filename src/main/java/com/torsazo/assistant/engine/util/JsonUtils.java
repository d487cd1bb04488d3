/*
 * Reads optional fields from a Gson JsonObject and returns the given default only when the key is
 * absent.
 */
package com.torsazo.assistant.engine.util;

import com.google.gson.JsonObject;

public class JsonUtils {
  public static String getString(JsonObject object, String key, String defValue) {
    // A key present with a JSON null value counts as present, so get returns JsonNull and
    // getAsString throws instead of returning the default.
    if (object.has(key)) {
      return object.get(key).getAsString();
    }
    return defValue;
  }

  public static boolean getBoolean(JsonObject object, String key, boolean defValue) {
    if (object.has(key)) {
      return object.get(key).getAsBoolean();
    }
    return defValue;
  }

  public static long getLong(JsonObject object, String key, long defaultValue) {
    if (object.has(key)) {
      return object.get(key).getAsLong();
    }
    return defaultValue;
  }
}
