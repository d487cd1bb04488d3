/*
 * Fetches remote proxy settings, applies them to SpeechConfig, and decides whether this device
 * uses a persistent connection. start either fetches the config over HTTP or, with no network,
 * registers a connectivity receiver that calls start again once connected. The response JSON is
 * keyed by SDK key, and this SDK's entry goes to applyConfig, which overwrites SpeechConfig fields
 * only where a key is present. It then puts the device in a bucket by the hash of its id and
 * compares that bucket against the rollout percentage. The SpeechConfig static fields are shared
 * state and are written from the HTTP callback thread.
 */
package com.torsazo.speech.persistent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.google.common.base.MoreObjects;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.SpeechConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PersistentConnectionExperiment {

  private final String tag = "PersistentConnectionExperiment";
  /**
   * Rollout share from the remote config, expected in 0..1; set by applyConfig and forced to 0 by
   * shouldUsePersistentConnection when out of range.
   */
  private float percentage;
  private Context context;

  private NetworkChangeReceiver receiver = new NetworkChangeReceiver();
  /**
   * Guards unregistering, since unregistering a receiver that is not registered throws
   * IllegalArgumentException.
   */
  private boolean receiverRegistered = false;

  PersistentConnectionExperiment() {
  }

  PersistentConnectionExperiment(Context context) {
    this.context = context;
  }

  public void start() {
    // A network type of -1 means no connection; the fetch is deferred until the receiver sees a
    // connected network.
    if (SpeechConfig.getNetworkType(context) == -1) {
      Logger.info(tag, "No web connection");
      IntentFilter filter = new IntentFilter();
      filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      context.registerReceiver(receiver, filter);
      receiverRegistered = true;
      return;
    }

    Logger.info(tag, "Pulling config");
    fetchConfig();
  }

  private void fetchConfig() {
    OkHttpClient httpClient = new OkHttpClient();

    Request request = new Request.Builder()
        .url(SpeechConfig.getServiceUrl("https://config.example/external/api/config/speech_reverse_proxy"))
        .build();

    // Connect timeout is 10 seconds; a failed request is only logged and not retried.
    httpClient.setConnectTimeout(10, TimeUnit.SECONDS);

    // enqueue returns at once; the callbacks run later on a thread of the HTTP client, not the
    // caller's.
    httpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        Logger.error(tag, "Get url fail");
      }

      @Override
      public void onResponse(Response response)
          throws IOException {
        Logger.info(tag, "Get proxy server response: " + response);
        if (response.code() == HttpURLConnection.HTTP_OK) {
          try {
            String sdkKey = SdkConfig.getSdkKey();
            // string() reads the whole body and closes it; other status codes close the body
            // explicitly below.
            String resp = response.body().string();
            Map<String, Object> jsonObject = JSON.parseObject(resp);
            @SuppressWarnings("unchecked")
            Map<String, Object> config = (Map<String, Object>) jsonObject.get(sdkKey);
            applyConfig(config);
          } catch (Exception e) {
            // Bad JSON and wrong value types in applyConfig end up here; fields set before the
            // failure keep their new values.
            Logger.logError(tag, "Parse response error: ", e);
          }
        } else {
          response.body().close();
        }
      }
    });
  }

  void applyConfig(Map<String, Object> config) {
    // With no config for this SDK the proxy is turned off and every other SpeechConfig field is
    // left unchanged.
    if (config == null || config.isEmpty()) {
      SpeechConfig.proxyEnabled = false;
      return;
    }
    // A fractional value and a whole number come back as different types, so a failed BigDecimal
    // cast is retried as Integer. An absent key gives 1.
    try {
      percentage = MoreObjects.firstNonNull(
          (BigDecimal) config.get("use_persistent_connection_percentage"), BigDecimal.ONE)
              .floatValue();
    } catch (ClassCastException e) {
      percentage = MoreObjects.firstNonNull(
          (Integer) config.get("use_persistent_connection_percentage"), 1);
    }
    // Each key overrides its field only when present, otherwise the current value is kept; a value
    // of the wrong type throws ClassCastException.
    SpeechConfig.debugEnabled = MoreObjects.firstNonNull((Boolean) config.get("use_websocket_keepalive"),
        SpeechConfig.debugEnabled);
    SpeechConfig.defaultTimeoutMs = MoreObjects.firstNonNull((Integer) config.get("idle_period"),
        SpeechConfig.defaultTimeoutMs);
    SpeechConfig.torsazoServerUrl = MoreObjects.firstNonNull((String) config.get("default_host_proxy"),
        SpeechConfig.torsazoServerUrl);
    SpeechConfig.aTorsazoServerUrl = MoreObjects.firstNonNull((String) config.get("oversea_host_proxy"),
        SpeechConfig.aTorsazoServerUrl);
    SpeechConfig.tiktimeServerUrl = MoreObjects.firstNonNull((String) config.get("google_host_proxy"),
        SpeechConfig.tiktimeServerUrl);
    SpeechConfig.proxyEnabled = shouldUsePersistentConnection();
    Logger.info(tag, "isUsePersistentConnection: " + SpeechConfig.proxyEnabled);
    // A persistent connection sets longTimeoutMs to 0; otherwise it keeps its value.
    SpeechConfig.longTimeoutMs = shouldUsePersistentConnection() ? 0 : SpeechConfig.longTimeoutMs;
  }

  private boolean shouldUsePersistentConnection() {
    // An out-of-range value disables the feature for every device, since the comparison below can
    // then never hold.
    if (percentage < 0 || percentage > 1) {
      Logger.warn(tag, "use_persistent_connection_percentage out of range: " + percentage);
      percentage = 0F;
    }
    String deviceId = SdkConfig.getDeviceId();
    // The remainder lies in -9999..9999, so its absolute value is 0..9999 and a given device id
    // always lands in the same bucket. With percentage 0.25 the limit is 2500, and a remainder of
    // -1234 gives 1234, which is under it, so true. A percentage of 1 enables every device.
    return Math.abs(deviceId.hashCode() % 10000) < percentage * 10000;
  }

  private class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
        ConnectivityManager connectivityManager
            = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only a fully connected network triggers a retry; connecting and disconnected states are
        // ignored.
        if (info != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
          // The receiver is removed before start runs. If the network type still reads -1, start
          // registers the receiver again.
          if (receiverRegistered) {
            PersistentConnectionExperiment.this.context.unregisterReceiver(receiver);
            receiverRegistered = false;
          }
          start();
        }
      }
    }
  }
}
