package com.torsazo.speech.audio;

import android.os.Process;
import android.util.Log;

import com.torsazo.speech.AudioRecognizer;
import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.SpeechService;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A wrapper runnable for the audio recognizer.
 */
public class RecognitionTask extends Thread {
  private AudioRecognizer recognizer;
  private InputStream input;
  private volatile boolean finished = false;
  private volatile boolean stopping = false;
  private volatile boolean stopped;
  // Guarded by this; set once run() has decided between cancel and stop.
  private boolean outcomeDecided = false;
  private int bufferSize = 640;
  private final byte[] buffer;
  RecognizerParams params;


    public RecognitionTask(AudioRecognizer recognizer, InputStream input,
                           com.torsazo.speech.RecognizerParams params) {
    super("RecognitionTask");
    this.recognizer = recognizer;
    this.input = input;
    this.params = params;
    // A positive minDuration replaces the 640-byte default as the chunk size in bytes.
    if ( params.minDuration > 0 ) {
        bufferSize = params.minDuration;
    }
    this.buffer = new byte[bufferSize];
    if (this.recognizer == null || this.input == null || bufferSize <= 0) {
        throw new RuntimeException("Recognizer or Callback or ShortInputStream or "
                + "BufferSize is not available!");
    }
  }

  /**
   * Read a new chunk to feed to the recognizer
   *
   * @return a new byte array of data or null when there is no more data
   * @throws java.io.IOException
   */
  private byte[] readChunk() throws IOException {
    // A full chunk is the shared buffer itself, so callers must use it before the next call; a
    // short chunk is a copy. End of stream returns null only if this call read no bytes.
    int total = 0;
    while (total < buffer.length) {
      int read = input.read(buffer, total, buffer.length - total);
      if (read < 0) {
        // EOF: the bytes this call already read are handed back; the next call returns null.
        if (total == 0) {
          return null;
        }
        break;
      }
      // A zero-length read ends the chunk early instead of spinning; run() skips empty chunks.
      if (read == 0) {
        break;
      }
      total += read;
      if (Log.isLoggable("SpeechSDK", Log.VERBOSE)) {
          Logger.v("[SpeechSDK]RecoTask", "total read " + total);
          com.torsazo.speech.util.AudioUtils.dumpAudio(Arrays.copyOfRange(buffer, total - read, total), "recognizer", false,
          -1, false);
      }
    }
    // Don't send a short buffer unless there is no more audio available in the stream.
    if (total == buffer.length) {
      return buffer;
    } else if (total >= 0) {
        return Arrays.copyOf(buffer, total);
    } else {
        return null;
    }
  }

  @Override
  public void run() {
    try {
      Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
      recognizer.start();
      Logger.d("[SpeechSDK]RecoTask",
              "mRecognizer.started");
      while (!stopped) {
        byte[] chunk = readChunk();
        if (chunk == null) {
          break;
        }
        // While SpeechService reports started, audio is still read but not fed.
        if (chunk.length == 0 || SpeechService.isStarted()) continue;
        recognizer.feedAudio(chunk);
      }
    } catch (IOException e) {
      Logger.e("[SpeechSDK]RecoTask",
              " Failed to read new audio data! " + e);
    } finally {
      // stopListening() sets stopping before closing the stream, so the stream is not closed a
      // second time here.
      if (input != null && !stopping) {
        try {
          input.close();
        } catch (IOException e) {
          Log.w("[SpeechSDK]RecoTask", "Failed to close stream", e);
        }
      }

      // After cancel() the result is discarded; otherwise the recognizer is stopped to produce a
      // final result.
      boolean cancelled;
      synchronized (this) {
        cancelled = stopped;
        outcomeDecided = true;
      }
      if (cancelled) {
        Logger.d("[SpeechSDK]RecoTask",
                "mRecognizer.cancel()");
        recognizer.cancel();
      } else {
        Logger.d("[SpeechSDK]RecoTask",
                "mRecognizer.stopAndWaitForResult()");
        recognizer.stop();
      }

      // Set last, once the recognizer has been cancelled or stopped.
      finished = true;
    }
  }

  public void stopListening() {
    Logger.d("[SpeechSDK]RecoTask", "stopListening()");
    try {
      stopping = true;
      input.close();
    } catch (IOException e) {
        Logger.d("[SpeechSDK]RecoTask", e.toString());
    }
  }

  public void cancel() {
    Logger.d("[SpeechSDK]RecoTask", "cancel()");
    interrupt();
    boolean afterDecision;
    synchronized (this) {
      stopped = true;
      afterDecision = outcomeDecided;
    }

    // If the task has already chosen between cancel and stop, it will not see
    // stopped any more. Call recognizer.cancel() here.
    if (afterDecision) {
        recognizer.cancel();
    }
  }

  public boolean isFinished() {
    return finished;
  }
}
