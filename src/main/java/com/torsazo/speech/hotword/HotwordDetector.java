package com.torsazo.speech.hotword;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.be.speech.hotword.jni.HotwordController;
import com.torsazo.be.speech.hotword.jni.HotwordEventListener;
import com.torsazo.speech.util.SdkConfig;

/**
 * @brief hotword detector wrapper class
 */
public class HotwordDetector {
  private HotwordController controller = null;
  private HotwordEventListener listener = new HotwordEventListener();

  /**
   * Must run before startDetecting, sendSpeechFrame and stopDetecting, which throw while
   * controller is null.
   */
  public void init() {
    controller = new HotwordController(listener);
  }

  public boolean isHotwordDetected() {
    return listener.hasHotwordDetected();
  }

  public int getDetectedFrame() {
    return listener.getDetectedFrame();
  }

  /**
   * Loads the hotword model, throws if loading fails.
   */
  public void loadModel() {
    boolean loaded = false;
    // The read lock keeps updateModel and deleteModels, which take the write lock, from replacing
    // model files during the load.
    HotwordModelMgr.getInstance().acquireReadLock();
    try {
      loaded = controller.LoadModelFile(SdkConfig.getHotwordModelPath());
      if (!loaded) {
        LogUtil.error("HotwordDetector", "Load hotword model file error! path = " + SdkConfig.getHotwordModelPath());
        throw new RuntimeException("FATAL: load hotword model file error!");
      }
    } finally {
      HotwordModelMgr.getInstance().releaseReadLock();
    }
  }

  public void clearDetectorState() {
    listener.clearHotwordDetectorState();
  }

  /**
   * Starts hotword detector. Frames are then passed with
   * {@link #sendSpeechFrame(short[])}.
   */
  public void startDetecting() {
    if (controller == null) {
      throw new RuntimeException(
          "HotwordDetector Pls call HotwordDetector.Initialize first!");
    }
    controller.StartDetecting();
  }

  /**
   * Sends one frame of audio to the detector.
   *
   * @param audioData audioData array
   * @return Whether the frame was sent (false for an empty frame)
   */
  public boolean sendSpeechFrame(short[] audioData) {
    if (controller == null) {
      throw new RuntimeException(
          "HotwordDetector Pls call HotwordDetector.Initialize first!");
    }
    if (audioData.length == 0) {
      return false;
    }
    controller.SendSpeechFrame(audioData, audioData.length);
    return true;
  }

  public void stopDetecting() {
    if (controller == null) {
      throw new RuntimeException(
          "HotwordDetector Pls call HotwordDetector.Initialize first!");
    }
    controller.EndDetecting();
    // Cleared after ending so that a detection from this session does not show through
    // isHotwordDetected in the next one.
    listener.clearHotwordDetectorState();
  }
}
