/*
 * Connects the speech SDK's hotword detection to engine listeners. start() and stop() register
 * this object with the shared SpeechClient and start or stop its hotword mode. The SDK calls
 * onHotwordDetected(), which posts a HotwordEvent to a Handler on the callback looper from
 * EngineSettings; handleMessage() then runs on that looper and passes the event to a snapshot of
 * the listeners. The enabled flag gates starting, stopping and reporting, while running tracks
 * whether this object is registered with the SDK, so a repeated start or stop changes nothing.
 */
package com.torsazo.assistant.engine.hotword;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.RestrictTo;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.EngineError;
import com.torsazo.assistant.engine.EngineSettings;
import com.torsazo.assistant.engine.HotwordEvent;
import com.torsazo.assistant.engine.HotwordListener;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.hotword.HotwordResetable;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class HotwordDetector implements Handler.Callback, HotwordDetectorControl, HotwordResetable {
  private static final String TAG = "HotwordDetector";

  /**
   * Message codes read by handleMessage(); any other what value makes it throw.
   */
  private static final int NOTIFY_HOTWORD_DETECTED = 2;

  // the only message for 'Error'
  private static final int NOTIFY_HOTWORD_ERROR = 1;

  /**
   * Bound to the callback looper, so listener calls run on that looper's thread rather than on the
   * thread the SDK reports from.
   */
  private Handler handler;

  // if false, the detector won't report.
  private boolean enabled = true;
  // guarded by (this)
  private boolean running = false;

  /**
   * Changed only under the lock; handleMessage iterates a copy from getListeners(), so a listener
   * may add or remove listeners during dispatch without breaking the loop.
   */
  private final List<HotwordListener> listeners = new ArrayList<>();

  public HotwordDetector(EngineSettings settings) {
    this.handler = new Handler(settings.getCallbackLooper(), this);
  }

  // Implementation of HotwordDetectorControl
  @Override
  public synchronized void start() {
    LogUtil.d(TAG, "startDetector");
    if (enabled) {
      resumeDetection();
    }
  }

  @Override
  public synchronized void stop() {
    LogUtil.d(TAG, "stopDetector");
    // When disabled there is nothing to stop, because setEnabled(false) has already paused
    // detection.
    if (enabled) {
      pauseDetection();
    }
  }

  @Override
  public synchronized void setEnabled(boolean enabled) {
    LogUtil.d(TAG, "enableHotword: %s", enabled);
    this.enabled = enabled;

    // Disabling stops detection at once, but enabling again does not restart it; that waits for
    // the next start().
    if (!enabled) {
      pauseDetection();
    }
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  private void pauseDetection() {
    LogUtil.d(TAG, "pauseDetectorIfNeededLocked, running: %s", running);
    // running is cleared before the SDK calls, so a second pause sees false and does not stop the
    // SDK twice; called only from synchronized methods.
    if (running) {
      LogUtil.d(TAG, "stop SpeechSDK hotword");
      running = false;
      SpeechClient.getInstance().removeCallback(this);
      SpeechClient.getInstance().stopHotword();
    }
  }

  private void resumeDetection() {
    LogUtil.d(TAG, "resumeDetectorIfNeededLocked, running: %s", running);
    // running is set before the SDK calls, so a second start() while running does not register the
    // callback twice.
    if (!running) {
      LogUtil.d(TAG, "start SpeechSDK hotword");
      running = true;
      SpeechClient.getInstance().addCallback(this);
      SpeechClient.getInstance().startHotword();
    }
  }

  @Override
  public synchronized void addListener(HotwordListener listener) {
    listeners.add(listener);
  }

  @Override
  public synchronized void removeListener(HotwordListener listener) {
    listeners.remove(listener);
  }

  /**
   * The copy is taken under the lock so dispatch can iterate it without holding the lock while
   * listeners run.
   */
  private synchronized List<HotwordListener> getListeners() {
    return new ArrayList<>(listeners);
  }

  @Override
  public void onHotwordDetected() {
    LogUtil.d(TAG, "onHotwordDetected: %s", enabled);
    if (enabled) {
      // Every detection reports word id 1 and the same fixed hotword text, whatever the SDK
      // detected.
      final HotwordEvent hotwordEvent = new HotwordEvent(1, "你好问问");
      handler.obtainMessage(NOTIFY_HOTWORD_DETECTED, hotwordEvent).sendToTarget();
    }
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case NOTIFY_HOTWORD_ERROR: {
        EngineError error = (EngineError) msg.obj;
        for (HotwordListener listener : getListeners()) {
          listener.onError(error);
        }
        break;
      }
      case NOTIFY_HOTWORD_DETECTED: {
        HotwordEvent hotwordEvent = (HotwordEvent) msg.obj;
        for (HotwordListener listener : getListeners()) {
          LogUtil.d(TAG, "notify hotword: %s", listener.getId());
          listener.onHotwordDetected(hotwordEvent);
        }
        break;
      }
      default: {
        // Only the two known codes are posted to this handler; anything else is treated as a
        // programming error.
        throw new RuntimeException("not handled message: " + msg);
      }
    }
    // Returning true marks the message as handled, so the Handler does not pass it on to its own
    // handleMessage.
    return true;
  }
}
