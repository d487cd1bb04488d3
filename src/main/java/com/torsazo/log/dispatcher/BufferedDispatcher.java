/*
 * Persistent, batched delivery of string payloads. dispatch validates a payload and posts it to a
 * background HandlerThread, which appends its UTF-8 bytes to a QueueFile on disk. An upload is
 * submitted to the caller's executor once batchSize entries are queued, and a scheduler also
 * triggers one every flushInterval ms. Uploads hold lock while streaming entries into a
 * PayloadWriter from the UploadStrategy and removing the written ones.
 */
package com.torsazo.log.dispatcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.torsazo.android.common.utils.IoUtil;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.ThreadTag;
import com.torsazo.log.JsonSerializer;
import com.torsazo.log.strategy.PayloadWriter;
import com.torsazo.log.strategy.UploadStrategy;
import com.torsazo.log.util.Utils;
import com.squareup.tape.QueueFile;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BufferedDispatcher implements Dispatcher {

	private static final Charset CHARSET = Charset.forName("UTF-8");
	private final HandlerThread handlerThread;
	private final ScheduledExecutorService scheduler;
	private final Handler handler;
	private final Object lock = new Object();
	private final JsonSerializer serializer = JsonSerializer.INSTANCE;
	private final UploadStrategy uploadStrategy;
	private ExecutorService executor;
	private int batchSize;
	private QueueFile queue;

	private BufferedDispatcher(Context context,
							   QueueFile queue,
							   ExecutorService executor,
							   UploadStrategy uploadStrategy,
							   long flushInterval,
							   int batchSize) {
		this.uploadStrategy = uploadStrategy;
		this.executor = executor;
		this.batchSize = batchSize;
		this.queue = queue;

		handlerThread = new HandlerThread("BufferedDispatcher", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		scheduler = Executors.newScheduledThreadPool(1, new Utils.AnalyticsThreadFactory());
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				BufferedDispatcher.this.flush();
			}
		}, flushInterval, flushInterval, TimeUnit.MILLISECONDS);
	}

	/**
	 * If the existing file cannot be opened, it is deleted and opened once more, discarding its
	 * content; a failed delete surfaces as IOException.
	 */
	private static QueueFile createQueue(File folder, String name) throws IOException {
		ensureDirectory(folder);
		File file = new File(folder, name);
		try {
			return new QueueFile(file);
		} catch (IOException e) {
			if(!file.delete()) {
				throw new IOException("Could not create queue file (" + name + "" + folder + ".");
			}
			return new QueueFile(file);
		}
	}

	private static void ensureDirectory(File folder) throws IOException {
		if(folder.exists() || folder.mkdirs() || folder.isDirectory()) return;

		throw new IOException("Could not create directory at " + folder);
	}

	public static synchronized BufferedDispatcher create(Context context,
														 ExecutorService executor,
														 String writeKey,
														 UploadStrategy uploadStrategy) {

		final long DEFAULT_FLUSH_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30L);
		int DEFAULT_BATCH_SIZE = 20;
		return create(context, executor, writeKey, uploadStrategy, DEFAULT_FLUSH_INTERVAL_MILLIS, DEFAULT_BATCH_SIZE);
	}

	public static synchronized BufferedDispatcher create(Context context,
														 ExecutorService executor,
														 String queueName,
														 UploadStrategy uploadStrategy,
														 long flushInterval,
														 int batchSize) {
		// Queue files live in the app-private log_queue directory under queueName; open failures
		// become an unchecked IOError.
		File folder = context.getDir("log_queue", 0);
		QueueFile queue;
		try {
			queue = createQueue(folder, queueName);
		} catch (IOException e) {
			throw new IOError(e);
		}

		return new BufferedDispatcher(context, queue, executor, uploadStrategy, flushInterval, batchSize);
	}

	@Override
	public void dispatch(final String payload) {
		// Payloads that are empty or longer than 15360 characters are dropped with a warning
		// before the queue is touched.
		if (Utils.isEmpty(payload) || payload.length() > 15360) {
			LogUtil.warn("LogSDK", "Dispatcher Could not serialize payload %s", payload);
			return;
		}

		BufferedDispatcher self = BufferedDispatcher.this;
		// Queue writes happen only on the handler thread, so dispatch returns without waiting on
		// disk.
		post(() -> self.enqueue(payload));
	}

	private void enqueue(String payload) {
		store(payload);
	}

	private void store(String payload) {

		//check capacity, if > max, remove oldest
		if(queue.size()>=20*250) {
			synchronized (lock) {
				// Capacity is 5000 entries. The size is re-checked under the lock because an
				// upload holding it may already have removed entries, and the lock keeps this
				// removal from shifting entries an upload is about to remove.
				if(queue.size() >= 20*250) {
					Utils.logInfo("Queue is at max capacity (%s), removing oldest payload.", queue.size());
					try {
						queue.remove();
					} catch (IOException e) {
						handleCorruption(e);
					}
				}
			}
		}

		try {
			if (Utils.isEmpty(payload) || payload.length() > 15360) {
				throw new IOException("Could not serialize payload " + payload);
			}
			queue.add(payload.getBytes(CHARSET));
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException from add is treated as corruption, which clears every
			// queued payload.
			handleCorruption(e);
		} catch (IOException e) {
			Utils.logError(e, "Could not add payload %s to queue: %s.", payload, queue);
		}

		Utils.logInfo("Enqueued %s payload. Queue size is now : %s.", payload, queue.size());
		// Reaching batchSize triggers an upload without waiting for the timer; with the default of
		// 20, the twentieth stored payload schedules one.
		if(queue.size()>=batchSize)
			scheduleUpload();
	}

	private void scheduleUpload() {
		if (!canUpload()) {
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// Runs on the executor; the lock keeps two uploads from reading and removing the
				// same entries.
				synchronized(BufferedDispatcher.this.lock) {
					BufferedDispatcher.this.upload();
				}
			}
		});
	}

	private void upload() {
		// Pre check if uploading is possible
		if (!canUpload()) {
			return;
		}

		Utils.logInfo("Uploading payloads in queue to Segment.", new Object[0]);
		int payloadsUploaded = 0;
		PayloadWriter writer = null;

		try {
			// The uploading thread stays tagged until the upload ends
			ThreadTag.set(305397761);

			// Create a writer from the upload strategy
			HashMap<String, String> contextMap = new HashMap<>();
			contextMap.put("totallines", String.valueOf(this.queue.size()));
			writer = uploadStrategy.createWriter(contextMap);
			writer.beginBatch();

			// Payloads stay queued until the batch is sent, then as many as were written are removed
			BatchReader batch = new BatchReader(writer);
			this.queue.forEach(batch);
			writer.endBatch();
			// Removal happens only after endBatch returns, so an IOException earlier leaves every
			// payload queued. The entries written form a prefix from the head, so removing count
			// entries from the head removes exactly those.
			for (int i = 0; i < batch.count; i++) {
				this.queue.remove();
			}
			payloadsUploaded = batch.bytes;
		} catch (IOException uploadError) {
			Utils.logError(uploadError, "Error while uploading payloads", new Object[0]);
			return;
		} catch (NoSuchElementException removeError) {
			Utils.logError(removeError, "Unable to remove payload from queueFile: %s", new Object[]{this.queue});
			// Logged and rethrown, so the executor task fails; the finally block still closes the
			// writer and clears the thread tag.
			throw removeError;
		} finally {
			IoUtil.closeQuietly(writer);
			ThreadTag.clear();
		}

		Utils.logInfo("Uploaded %s payloads. Queue size is now %s.", payloadsUploaded, this.queue.size());
	}

	// Writes queued payloads up to 2621440 bytes, or until the writer takes no more
	private static class BatchReader implements QueueFile.ElementReader {
		private final PayloadWriter writer;
		private int count;
		private int bytes;
		private boolean full;

		private BatchReader(PayloadWriter writer) {
			this.writer = writer;
		}

		@Override
		public void read(InputStream in, int length) throws IOException {
			// Once stopped, the remaining entries are passed over unread. The limit is checked
			// before each entry, so at 2621000 bytes a 1000-byte entry is still written, giving
			// 2622000, and every later entry is skipped.
			if (full || bytes >= 2621440) {
				return;
			}
			byte[] payload = new byte[length];
			new DataInputStream(in).readFully(payload);
			if (writer.write(new String(payload, CHARSET))) {
				count++;
				bytes += length;
			} else {
				// A refused payload is not counted, so it stays queued and heads the next batch.
				full = true;
			}
		}
	}

	private void handleCorruption(Throwable e) {
		Utils.logError(e, "Queue File corrupted", new Object[0]);
		try {
			queue.clear();
		} catch (IOException clearError) {
			Utils.logError(e, "Could not clear queue: %s.", new Object[]{this.queue});
		}

	}


	@SuppressLint("MissingPermission")
	private boolean canUpload() {
		boolean hasQueue = queue.size() > 0;
		return hasQueue ? uploadStrategy.isAvailable() : false;
	}

	public void flush() {
		// Posted to the handler thread rather than run directly, so timer flushes run in order
		// with pending stores.
		post(new Runnable() {
			@Override
			public void run() {
				BufferedDispatcher.this.scheduleUpload();
			}
		});
	}

	private void post(Runnable task) {
		handler.post(task);
	}
}
