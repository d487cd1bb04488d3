/*
 * Drives a hardware hotword recognizer by setting audio system parameters through reflection, and
 * treats any data returned by a read on the microphone stream as a detection. start posts
 * startRunnable onto a dedicated handler thread, which submits a single-thread executor task that
 * resets the recognizer (off, then on), opens a microphone stream, does one read and calls the
 * listener with 0 if still listening. stop and openStream turn the recognizer off, clear listening
 * and cancel the task. stop also removes any pending start and closes the stream later on the
 * handler thread, while openStream returns the stream to the caller for reuse.
 */
package com.torsazo.speech.hotword;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import com.torsazo.speech.audio.AudioInputStream;
import com.torsazo.speech.audio.BufferedMicrophoneStream;
import com.torsazo.speech.audio.PriorityThreadFactory;
import com.torsazo.speech.audio.WaitableInputStream;
import com.torsazo.speech.util.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Hotword detector based on DSP chip
 *
 */
public class DspHotwordDetector implements HotwordRecognizer {

	private final Object lock = new Object();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(
			new PriorityThreadFactory("Hotword", Process.THREAD_PRIORITY_DEFAULT));
	private Handler handler;
	private HotwordListener callback;
	/**
	 * Volatile because start, stop and openStream change it on caller threads while the executor
	 * task reads it after its read returns.
	 */
	private volatile boolean listening = false;
	private WaitableInputStream audioStream;
	private Future<?> future;
	private Runnable startRunnable;

	public DspHotwordDetector() {
		HandlerThread hotwordHandleThread = new HandlerThread("MotoHotwordHandlerThread");
		hotwordHandleThread.start();
		handler = new Handler(hotwordHandleThread.getLooper());

		// Kept as one instance so stop can remove a pending start with removeCallbacks.
		startRunnable = new Runnable() {
			@Override
			public void run() {
				startDspRecognition();
			}
		};

	}

	/**
	 * Calls the static AudioSystem.setParameters by reflection, so invoke gets a null receiver;
	 * every failure is only logged, and callers cannot tell whether the parameter was applied.
	 */
	private static void setDspParameter(String parameter) {
		Class<?> classType;
		try {
			classType = Class.forName("android.media.AudioSystem");
			Method setParameterMethod = classType.getMethod("setParameters", String.class);
			setParameterMethod.invoke(null, parameter);
		} catch (ClassNotFoundException e) {
			Log.e("MotoHotwordDetector", "android.media.AudioSystem is not found. " + e.toString());
		} catch (NoSuchMethodException e) {
			Log.e("MotoHotwordDetector", "Method setParameters in class android.media.AudioSystem is not found. " + e.toString());
		} catch (IllegalAccessException e) {
			Log.e("MotoHotwordDetector", e.toString());
		} catch (InvocationTargetException e) {
			Log.e("MotoHotwordDetector", e.toString());
		}

	}

	private void startDspRecognition() {
		// Start in the executor
		future = executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					// Waits up to 3000 ms for a previous stream to be closed; if it is still open,
					// the exception below is caught at the end of the task and logged only while
					// listening.
					if (audioStream == null || audioStream.awaitClosed(3000L)) {
						// enable hotword detection
						setDspParameter("dsp_recognizer=off");
						setDspParameter("dsp_recognizer=on");

						audioStream = createAudioStream();
					} else {
						throw new RuntimeException("Cannot start moto hotword because previous audio input stream is not closed");
					}

					int read = 0;
					// Two bytes hold one 16-bit sample.
					byte[] buffer = new byte[2];
					while (true) {

						read = audioStream.read(buffer);

						// An odd count means half a sample was read, so one more byte is consumed
						// to keep samples aligned; for example, a read of 1 becomes 2 after the
						// extra single-byte read.
						if (read % 2 != 0) {
							read++;
							audioStream.read();
						}
						// If stop or openStream ran first, listening is already false, so a read
						// that returns because of them is not reported.
						if (read > 0 && listening) {
							Logger.w("MotoHotwordDetector", "hotword is detected");
							callback.onResult(0);
						}
						// The loop body runs once, so after any read a new start call is needed to
						// listen again.
						listening = false;

						break;
					}

				} catch (Exception e) {
					if (listening) {
						Log.e("DspHotwordRecognizer", "caught exception while waiting on hotword", e);
					}
				}
			}
		});
		// Becomes true only when the posted runnable runs on the handler thread, not when start
		// returns.
		listening = true;
	}

	@Override
	public void setCallback(HotwordListener callback) {
		// The stream argument of start is not used by this class.
		start(null, callback);
	}

	@Override
	public void start(AudioInputStream stream, HotwordListener callback) {
		Logger.w("MotoHotwordDetector", "start hotword");
		synchronized (lock) {
			// While already listening, the call is ignored and the earlier callback is kept.
			if (listening) {
				return;
			}
			this.callback = callback;
			if (this.callback == null) {
				throw new IllegalStateException("Starting hotword recognizer with no callback");
			}
			// Posting to the same looper as the close posted by stop means an earlier close runs
			// before this start.
			handler.post(startRunnable);
		}
	}

	@Override
	public void stop() {
		Logger.w("MotoHotwordDetector", "stop hotword");

		synchronized (lock) {
			if (!listening) {
				return;
			}

			stopDspRecognition();
		}

		// Drops a start that was posted but has not run yet.
		handler.removeCallbacks(startRunnable);

		// The close runs on the handler thread after the recognizer is off; nulling the field lets
		// the next start create a fresh stream without waiting.
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (audioStream != null) {
						try {
							audioStream.close();
						} catch (IOException e) {
							Logger.w("MotoHotwordDetector", "Failed to close audio stream " + e.toString());
						}
						audioStream = null;
					}
				}
			}
		});

	}

	@Override
	public AudioInputStream openStream() {
		// The stream is left open and listening stays false, so the caller owns the stream until
		// stop or its own close.
		synchronized (lock) {
			if (listening) {
				stopDspRecognition();
			}
			if (audioStream == null || audioStream.isClosed()) {
				audioStream = createAudioStream();
			}

			return audioStream;
		}
	}

	private void stopDspRecognition() {

		// Cleared first so the executor task does not report a read that ends because of this
		// stop.
		listening = false;
		// disable hotword detection
		setDspParameter("dsp_recognizer=off");

		if (future != null) {
			if (!future.isDone()) {
				// Passing true interrupts the executor thread if the task is running.
				future.cancel(true);
			}
			future = null;
		}

	}

	private WaitableInputStream createAudioStream() {
		return new WaitableInputStream(BufferedMicrophoneStream.openDefault());
	}
}
