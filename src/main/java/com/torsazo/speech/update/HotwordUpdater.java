/*
 * Checks a server for a newer hotword model for one model name, downloads it into the cache
 * directory, verifies its MD5, and then sends a local broadcast with the file path so the install
 * step can run. Control passes from start() to the check callback, then to handleUpdateInfo,
 * downloadUpdate and onDownloadFinished. All of these share currentCall: while it is non-null a
 * job counts as running and start() refuses to begin another. Each path that ends a job releases
 * it through clearCall, and cancel() nulls it at once.
 */
package com.torsazo.speech.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torsazo.android.common.ota.UpdateInfo;
import com.torsazo.android.common.util.LogUtil;
import com.torsazo.android.common.util.Md5Utils;
import com.torsazo.log.TrackEvent;
import com.torsazo.speech.hotword.HotwordModelMgr;
import com.torsazo.speech.hotword.HotwordUpdateConfig;
import com.torsazo.speech.net.HttpClient;
import com.torsazo.speech.tracking.LogTrackHelper;
import com.torsazo.speech.util.SdkConfig;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class HotwordUpdater implements UpdateJob {
  private Context appContext;
  private Handler mainHandler;
  private final String modelName;
  /**
   * Written from OkHttp callback threads and read in start(), cancel() and handleUpdateInfo, hence
   * volatile; non-null means a check or download is in flight.
   */
  private volatile Call currentCall;

  public HotwordUpdater(Context context, String modelName) {
    // Keeps the application context rather than the caller's context, so the updater does not hold
    // on to the passed-in context.
    this.appContext = context.getApplicationContext();
    this.modelName = modelName;
    // Main-looper handler, used only by clearCall to null currentCall on the main thread.
    this.mainHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void start() {
    // The config is read fresh on every start, so config changes take effect at the next alarm
    // without rebuilding the updater.
    LogUtil.debug("HotwordUpdateWkr", "startCheckUpdate " + getLogTag());
    if (this.currentCall != null) {
      LogUtil.debug("HotwordUpdateWkr", getLogTag() + "Has a task running, abort update");
      return;
    }
    HotwordUpdateConfig updateConfig = SdkConfig.getUpdateConfig();
    if (!isConfigValid(updateConfig)) {
      LogUtil.debug("HotwordUpdateWkr", getLogTag() + "updateConfig is not valid, abort check. %s",
          updateConfig);
      return;
    }
    // The request sends this updater's model name together with version, model, app name and uid
    // from the config.
    HttpUrl request = buildRequest(this.appContext, updateConfig);
    Request req = new Request.Builder().url(request).get().build();
    currentCall = HttpClient.getInstance().newCall(req);

    // The callbacks run on OkHttp's threads; start() returns as soon as the call is queued.
    currentCall.enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        LogUtil.debug("HotwordUpdateWkr", getLogTag() + "check update failed, request = " +
            request, e);
        TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
        if (factory != null) {
          factory.simple().key("update_receive_failed").category("failed_on_network_job").track();
        }
        clearCall();
      }

      @Override
      public void onResponse(Response response) throws IOException {
        LogUtil.debug("HotwordUpdateWkr", "CheckUpdate" + getLogTag() + " on response: " + response);
        if (response.body() != null) {
          try {
            // string() reads the whole body into memory before it is parsed as JSON.
            String body = response.body().string();
            LogUtil.debug("HotwordUpdateWkr", getLogTag() + "body " + body);
            JSONObject jsonObject = new JSONObject(body);
            UpdateInfo updateInfo = UpdateInfo.parseFromJSONObject(jsonObject);
            // handleUpdateInfo either clears the call itself or hands it to downloadUpdate, so
            // only the failure paths clear it here.
            handleUpdateInfo(updateInfo);
          } catch (JSONException e) {
            LogUtil.error("HotwordUpdateWkr", getLogTag() + "parse update info failed");
            TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
            if (factory != null) {
              factory.simple().key("update_receive_failed").category("failed_on_json").track();
            }
            clearCall();
          } catch (IOException | RuntimeException e) {
            clearCall();
            throw e;
          } finally {
            // The body is closed on every path, including after handleUpdateInfo has already
            // started a download.
            response.body().close();
          }
        }
      }
    });
  }

  @Override
  public synchronized void cancel() {
    LogUtil.debug("HotwordUpdateWkr", getLogTag() + "cancelJob");
    if (currentCall != null) {
      currentCall.cancel();
      // Nulled directly rather than through clearCall, so handleUpdateInfo sees the cancellation
      // right away.
      currentCall = null;
    }
  }

  /**
   * Called by handleUpdateInfo while it holds the lock; it replaces currentCall with the download
   * call, so the job stays marked as running until the download ends.
   */
  public void downloadUpdate(String url, final String md5, final long version) {
    LogUtil.debug("HotwordUpdateWkr", getLogTag() + "downloadUpdate : %s ,%s ,%d ", url, md5, version);

    // Without a URL or an expected hash there is nothing to fetch or verify, so the job simply
    // ends.
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
      clearCall();
      return;
    }
    Request downloadRequest = new Request.Builder().url(HttpUrl.parse(url)).get().build();

    currentCall = HttpClient.getInstance().newCall(downloadRequest);
    currentCall.enqueue(new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        LogUtil.debug("HotwordUpdateWkr", getLogTag() + " downloadUpdate failed " +
            request, e);
        TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
        if (factory != null) {
          factory.simple().key("update_failed").category("failed_on_network_job").track();
        }
        clearCall();
      }

      @Override
      public void onResponse(Response response) throws IOException {
        LogUtil.debug("HotwordUpdateWkr", "Download" + getLogTag() + " request onResponse : " + response);
        // The do-while(false) lets each early exit break to the shared clearCall at the bottom.
        do {
          if (!response.isSuccessful()) {
            response.body().close();
            break;
          }
          ResponseBody responseBody = response.body();
          if (responseBody == null) {
            break;
          }
          File cacheDir = appContext.getCacheDir();
          // The name combines the model name and the current millisecond count, so repeated
          // downloads for one model get separate files.
          final File destFile =
              new File(cacheDir, "hot_update_hotword_" + modelName + "_" + System.currentTimeMillis());

          FileOutputStream outputStream = null;
          try {
            // The inner finally closes the output file and the body before verification, so the
            // MD5 is computed over the complete, flushed file.
            try {
              outputStream = new FileOutputStream(destFile);
              byte[] buffer = new byte[1024];
              InputStream inputStream = responseBody.byteStream();
              int read = 0;
              // 如果read是-1的时候，认为已经读完整个文件
              while ((read = inputStream.read(buffer)) != -1) {
                // 每次保存bytes长度的字节，read是读取到字节的长度
                outputStream.write(buffer, 0, read);
              }
            } finally {
              if (outputStream != null) {
                outputStream.close();
              }
              responseBody.close();
            }

            // Reached only when the whole body was copied without an exception.
            onDownloadFinished(destFile, md5, version);
          } catch (Throwable e) {
            LogUtil.debug("HotwordUpdateWkr", getLogTag() +
                "Download file failed ", e);
            TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
            if (factory != null) {
              factory.simple().key("update_failed").category("failed_on_network_job").track();
            }
          }
        } while (false);
        // Every way out of the loop ends the job here, whether it succeeded or failed.
        clearCall();
      }
    });
  }

  /**
   * Compares the MD5 of the downloaded file with the hash the server sent. A mismatch is thrown as
   * FileNotFoundException so that it shares the IOException handling below. Only a matching file
   * is announced, through an in-process broadcast that ModelUpdateManager's hotword receiver
   * handles.
   */
  public void onDownloadFinished(File file, String md5, long version) {
    LogUtil.debug("HotwordUpdateWkr", getLogTag() + "onDownloadFinished, file = %s, md5 = %s, version = %d",
        file, md5, version);

    try {
      final String fileMd5 = Md5Utils.getFileMd5(file);
      if (!md5.equals(fileMd5)) {
        throw new FileNotFoundException(getLogTag() +
            "download file is not match origin ");
      }

      Intent intent = new Intent("com.torsazo.update.HOTWORD_MODEL");
      // The receiver needs both extras: the model name as the update type and the absolute path of
      // the downloaded file.
      intent.putExtra("extra_update_type", modelName);
      intent.putExtra("extra_from_dir", file.getAbsolutePath());
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      LocalBroadcastManager.getInstance(appContext.getApplicationContext())
          .sendBroadcast(intent);
    } catch (NoSuchAlgorithmException | IOException e) {
      // 文件不存在或者不匹配，或者不存在
      TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
      if (factory != null) {
        factory.simple().key("update_failed").category("failed_on_copy_file_to_place").track();
      }
      LogUtil.debug("HotwordUpdateWkr", getLogTag() + "Handle download file failed",
          e);
    }
  }

  private void clearCall() {
    // Posted rather than run inline, so currentCall becomes null only after the main looper runs
    // this, and a start() already queued on the main thread still sees the old call.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        currentCall = null;
      }
    });
  }

  /**
   * Skips the download when the installed model's MD5 equals the offered one. If hashing the
   * installed file fails, fileMd5 stays null and the download goes ahead.
   */
  private void handleUpdateInfo(UpdateInfo updateInfo) {
    LogUtil.debug("HotwordUpdateWkr", getLogTag() + "onUpdateInfo : " + updateInfo);

    if (!TextUtils.isEmpty(updateInfo.url)) {
      String fileMd5 = null;
      try {
        fileMd5 = Md5Utils.getFileMd5(
            new File(HotwordModelMgr.getInstance().getHotwordModelPath(appContext, modelName))
        );
      } catch (NoSuchAlgorithmException | IOException e) {
        LogUtil.debug("HotwordUpdateWkr", "Cal md5 failed ", e);
      }

      if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(updateInfo.md5)) {
        clearCall();
        LogUtil.debug("HotwordUpdateWkr", getLogTag() + "Same version %s, abort to update", fileMd5);
        return;
      }

      TrackEvent.EventFactory factory = LogTrackHelper.newEventBuilder();
      if (factory != null) {
        factory.simple().key("update_receive").track();
      }

      // currentCall is not cleared here, because downloadUpdate replaces it. The lock keeps
      // cancel() from running between the check below and the replacement.
      synchronized (this) {
        // A null here means cancel() ran after the check began, so no download is started.
        if (currentCall == null) {
          return;
        }
        downloadUpdate(updateInfo.url, updateInfo.md5, updateInfo.number);
      }
    } else {
      // No update offered: release the call so later checks can run
      clearCall();
    }
  }

  private boolean isConfigValid(HotwordUpdateConfig updateConfig) {
    // Valid only when the config exists, autoUpdate is on, and appName and uid are both non-empty.
    return !(updateConfig == null || !updateConfig.autoUpdate
        || TextUtils.isEmpty(updateConfig.appName)
        || TextUtils.isEmpty(updateConfig.uid));
  }

  private String getLogTag() {
    // For example, modelName "wake" gives " [wake] ", which is prefixed to each log line.
    return " [" + modelName + "] ";
  }

  private HttpUrl buildRequest(Context context, HotwordUpdateConfig updateConfig) {
    // The model name goes in the type position, which UpdateRequestBuilder sends as the channel
    // parameter.
    return UpdateRequestBuilder.buildLatestRequest(
        context, updateConfig.appName, modelName,
        updateConfig.version, updateConfig.model, updateConfig.uid);
  }

}
