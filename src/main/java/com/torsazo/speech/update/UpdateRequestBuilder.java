package com.torsazo.speech.update;

import android.content.Context;

import com.squareup.okhttp.HttpUrl;

public class UpdateRequestBuilder {

  /**
   * type is sent as the channel parameter, and version as its decimal string.
   */
  public static HttpUrl buildLatestRequest(
      Context context, String appName, String type,
      long version, String model, String uid) {

    HttpUrl url = HttpUrl.parse("https://models.example/api/latest.json")
        .newBuilder()
        .addQueryParameter("app", appName)
        .addQueryParameter("channel", type)
        .addQueryParameter("curversion", String.valueOf(version))
        .addQueryParameter("model", model)
        .addQueryParameter("uid", uid)
        .build();
    return url;
  }

}
