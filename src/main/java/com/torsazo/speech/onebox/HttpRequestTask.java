package com.torsazo.speech.onebox;

import android.os.AsyncTask;

import com.google.common.base.Preconditions;
import com.torsazo.speech.TaskCallback;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One-shot AsyncTask. fetch runs on a background thread, and the outcome is delivered on the main
 * thread. The outcome comes from errorCode, which is set during the request.
 */
public abstract class HttpRequestTask
		extends
			AsyncTask<String, Integer, byte[]> {

	/**
	 * 0 means success. httpRequest sets 1 for a non-200 status, 2 for an unparsable URL and 3 for
	 * an I/O failure.
	 */
	private int errorCode = 0;
	private boolean privacyMode = false;

	private TaskCallback callback = null;

	public HttpRequestTask(TaskCallback callback) {
		this.callback = callback;
	}

	protected abstract byte[] fetch(String... params);

	@Override
	protected byte[] doInBackground(String... params) {
		return fetch(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Preconditions.checkState(callback != null, "Callback is null!");
		callback.onTaskStarted();
	}

	protected void deliverResult(byte[] result) {
		// A recorded error takes precedence over any result bytes.
		if (errorCode != 0) {
			callback.onTaskError(errorCode);
			Logger.debug("[SpeechSDK]SearchTask", "error: " + errorCode);
		} else if (result != null) {
			// Decodes with the platform default charset.
			String resultStr = new String(result);
			Logger.debug("[SpeechSDK]SearchTask", "result:" + resultStr);
			callback.onTaskResult(resultStr);
		} else {
			// A null result with no recorded error is reported as 2, the same code as an
			// unparsable URL.
			callback.onTaskError(2);
			Logger.debug("[SpeechSDK]SearchTask", "error: 2");
		}
		super.onPostExecute(result);
	}

	public void setPrivacyMode(boolean privacyMode) {
		this.privacyMode = privacyMode;
	}

	protected byte[] httpRequest(String httpUrl, String messageBody, int mode) {
		Logger.debug("[SpeechSDK]SearchTask", "url: " + httpUrl);
		if (messageBody != null) {
			// Privacy mode hides only the body. The URL is still logged.
			if (privacyMode) {
				Logger.debug("[SpeechSDK]SearchTask", "privacy post body, skip");
			} else {
				Logger.debug("[SpeechSDK]SearchTask", "post: " + messageBody);
			}
		}
		InputStream is = null;
		HttpURLConnection conn = null;
		byte[] buffer = null;
		URL url = null;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			Logger.error("[SpeechSDK]SearchTask", "MalformedURLException");
		}
		if (url != null) {
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod(messageBody == null ? "GET" : "POST");
				// 30 s each for connecting and for reading.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				if (messageBody != null) {
					byte[] body;
					// Mode 0 gzips the body and sends no JSON content type. Any other mode sends
					// raw bytes as application/json.
					if (mode == 0) {
						body = ZipUtils.gzipCompress(messageBody.getBytes());
						conn.setRequestProperty("Content-Encoding", "gzip");
					} else {
						body = messageBody.getBytes();
						conn.setRequestProperty("Content-type",
								"application/json");
					}
					conn.setDoOutput(true);
					conn.getOutputStream().write(body);
					conn.getOutputStream().flush();
				}
				// Only status 200 reads the body. Any other status, including other 2xx codes,
				// sets error 1 and returns null.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					ByteArrayOutputStream temp_buffer = new ByteArrayOutputStream();
					byte[] temp = new byte[1024];
					is = conn.getInputStream();
					int l = -1;
					while ((l = is.read(temp, 0, temp.length)) != -1) {
						temp_buffer.write(temp, 0, l);
					}
					temp_buffer.flush();
					buffer = temp_buffer.toByteArray();
				} else {
					errorCode = 1;
				}
			} catch (IOException e) {
				Logger.debug("[SpeechSDK]SearchTask", "IOException ", e);
				errorCode = 3;
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					// ignore.
				}
				if (conn != null)
					conn.disconnect();
			}
		} else {
			Logger.error("[SpeechSDK]SearchTask", "Url is null");
			errorCode = 2;
		}
		return buffer;
	}

}
