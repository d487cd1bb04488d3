/*
 * Base class for background tasks that send an optional JSON body to a fixed URL and turn the JSON
 * object reply into a Result. doInBackground passes the first execute argument as the body to
 * requestJson. requestJson POSTs that body when it is non-empty and otherwise sends a GET, accepts
 * gzip, and parses the reply. Subclasses implement parseResult, which receives null when the
 * permission flag is unset or anything in the request fails.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.android.common.utils.ContextHolder;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public abstract class JsonHttpTask<Result> extends AsyncTask<String, Void, Result> {
  private final String url;

  public JsonHttpTask(String url) {
    this.url = url;
  }

  protected Result fetchResult(String... params) {
    String body = null;
    // Arguments after the first are ignored; with no arguments, or an empty first one, a GET is
    // sent.
    if (params != null && params.length > 0) {
      body = params[0];
    }

    JsonObject jsonObject = requestJson(url, body);
    return parseResult(jsonObject);
  }

  protected abstract Result parseResult(JsonObject jsonObject);

  protected JsonObject requestJson(String url, String param) {
    // No network call is made until the permission flag is stored, so parseResult must accept a
    // null object.
    if (!MiscPrefs.hasCmiitPerm(ContextHolder.getContext())) {
      LogUtil.w("HttpAsyncTask", "CMIIT perm not granted");
      return null;
    }

    boolean hasParam = !TextUtils.isEmpty(param);
    LogUtil.d("HttpAsyncTask", "request url %s and param: %s", url, param);
    HttpURLConnection connection = null;
    try {
      URL url1 = new URL(url);
      connection = (HttpURLConnection) url1.openConnection();
      // The output flag and the method must be set before connect(). The body is written after
      // connect and before getResponseCode, which completes the request.
      connection.setDoOutput(hasParam);
      connection.setRequestProperty("Accept-Encoding", "gzip");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestMethod(hasParam ? "POST" : "GET");
      connection.setConnectTimeout(10 * 1000);
      connection.setReadTimeout(10 * 1000);
      connection.connect();
      if (hasParam) {
        try (BufferedWriter writer = new BufferedWriter(
            new OutputStreamWriter(connection.getOutputStream(), "UTF-8"))) {
          writer.write(param);
          writer.flush();
        }
      }

      // The status code is only logged. For a status of 400 or more, getInputStream throws; the
      // catch below handles that and returns null.
      int statusCode = connection.getResponseCode();
      LogUtil.d("HttpAsyncTask", "response code %s", statusCode);

      InputStream inputStream;
      String contentEncoding = connection.getContentEncoding();
      // The body is unzipped only when the server declares gzip encoding; any other encoding is
      // read as is.
      if ("gzip".equals(contentEncoding)) {
        inputStream = new GZIPInputStream(connection.getInputStream());
      } else {
        inputStream = connection.getInputStream();
      }

      // The reader uses the default charset. A reply whose root is not a JSON object makes
      // getAsJsonObject throw, and that too ends in the catch with null.
      try (InputStreamReader streamReader = new InputStreamReader(inputStream)) {
        JsonElement jsonElement = new JsonParser().parse(streamReader);
        return jsonElement.getAsJsonObject();
      }
    } catch (Exception e) {
      LogUtil.e("HttpAsyncTask", "request data error", e);
      return null;
    } finally {
      if (connection != null) {
        // The error stream, if any, is closed before disconnect so that an error reply is released
        // as well.
        InputStream errorStream = connection.getErrorStream();
        if (errorStream != null) {
          try {
            errorStream.close();
          } catch (IOException ignored) {
          }
        }
        connection.disconnect();
      }
    }
  }

  /**
   * Logs the string in 3000-character pieces, in order, by recursion. For example, 7000 characters
   * are logged as 3000, 3000 and 1000.
   */
  protected void logLongText(String string) {
    if (string.length() > 3000) {
      LogUtil.i("HttpAsyncTask", string.substring(0, 3000));
      logLongText(string.substring(3000));
    } else {
      LogUtil.i("HttpAsyncTask", string);
    }
  }

  @Override
  protected Result doInBackground(String... strings) {
    return fetchResult(strings);
  }
}
