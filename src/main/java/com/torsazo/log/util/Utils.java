/*
 * Shared helpers for the logging SDK: permission and connectivity checks, blank-string tests,
 * logging through LogUtil under the "LogSDK" tag, and a background thread setup. AnalyticsExecutor
 * builds its workers through AnalyticsThreadFactory, so they are named "Analytics-N" and run at
 * background priority. NullableConcurrentHashMap lets callers put entries without checking for
 * nulls first.
 */
package com.torsazo.log.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Some common utils.
 */
public final class Utils {
  @SuppressLint("SimpleDateFormat")
  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

  public static boolean hasPermission(Context context, String permission) {
    int res = context.checkCallingOrSelfPermission(permission);
    return res == PackageManager.PERMISSION_GRANTED;
  }

  @SuppressWarnings("unchecked")
  public static <T> T getSystemService(Context context, String service) {
    return (T) context.getSystemService(service);
  }

  /**
   * True for null, for "" and for whitespace-only input such as "  ", because the trimmed length
   * is then zero.
   */
  public static boolean isEmpty(CharSequence input) {
    return TextUtils.isEmpty(input) || TextUtils.getTrimmedLength(input) == 0;
  }

  /**
   * Without ACCESS_NETWORK_STATE the state can't be queried, so this returns true and lets callers
   * go ahead; otherwise a network that is still connecting also counts as available.
   */
  public static boolean isNetworkAvailable(Context context) {
    if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
      return true;
    }
    ConnectivityManager connectivitymanager = getSystemService(context,
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
    return !(networkinfo == null || !networkinfo.isConnectedOrConnecting());
  }

  public static void logInfo(String message, Object... args) {
    LogUtil.log("LogSDK", message, args);
  }

  public static void logError(Throwable th, String message, Object... args) {
    LogUtil.log("LogSDK", String.format(message, args), th);
  }

  public static class NullableConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    public NullableConcurrentHashMap() {
      super();
    }

    public NullableConcurrentHashMap(Map<? extends K, ? extends V> copyFrom) {
      super(copyFrom);
    }

    /**
     * A null key or value is dropped and null is returned, where ConcurrentHashMap would throw
     * NullPointerException.
     */
    @Override
    public V put(K key, V value) {
      if (key == null || value == null) {
        return null;
      }
      return super.put(key, value);
    }

  }

  private static class AnalyticsThread extends Thread {

    /**
     * Shared by every AnalyticsThread, so thread names number upward across all executors.
     */
    private static final AtomicInteger threadCount = new AtomicInteger(1);

    public AnalyticsThread(Runnable runnable) {
      super(runnable, "Analytics-" + threadCount.getAndIncrement());
    }

    @Override
    public void run() {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      super.run();
    }
  }

  public static class AnalyticsThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
      return new AnalyticsThread(runnable);
    }
  }

  public static class AnalyticsExecutor extends ThreadPoolExecutor {

    /**
     * Core size 1 with an unbounded queue: the pool adds a thread only when the queue refuses a
     * task, which never happens here, so tasks run one at a time in submission order.
     */
    public AnalyticsExecutor() {
      super(1, 2, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new
          AnalyticsThreadFactory());
    }
  }

}
