/*
 * Builds the GET URL for the latest-model query by adding app, channel, current version, model and
 * uid as query parameters to the service URL that SpeechConfig resolves.
 */
package com.torsazo.speech.update;

import android.content.Context;

import com.squareup.okhttp.HttpUrl;
import com.torsazo.speech.util.SpeechConfig;

public class UpdateRequestBuilder {

  public static HttpUrl buildLatestRequest(
      Context context, String appName, String type,
      long version, String model, String uid) {

    return HttpUrl.parse(SpeechConfig.getServiceUrl("https://models.example/api/latest.json"))
        .newBuilder()
        .addQueryParameter("app", appName)
        .addQueryParameter("channel", type)
        .addQueryParameter("curversion", String.valueOf(version))
        .addQueryParameter("model", model)
        .addQueryParameter("uid", uid)
        .build();
  }

}
