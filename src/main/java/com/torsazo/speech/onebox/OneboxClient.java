package com.torsazo.speech.onebox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torsazo.speech.QaControlParam;
import com.torsazo.speech.TaskCallback;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.SpeechConfig;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Starts onebox HTTP calls. Each call builds a new one-shot task on the configured base URL and
 * reports through the callback it is given.
 */
public class OneboxClient {

	/**
	 * Sends appkey, user_id and device_id as query parameters. With no body, httpRequest issues a
	 * GET.
	 */
	private class DialogueResetTask extends HttpRequestTask {
		String appKey = null;
		String url = null;
		String userId = null;

		public DialogueResetTask(String key, String url, TaskCallback callback) {
			super(callback);
			this.url = url;
			this.appKey = key;
			this.userId = SdkConfig.getUserId();
		}

		@Override
		protected byte[] fetch(String... params) {
			return httpRequest(buildUrl(url), null, 1);
		}

		private String buildUrl(String url) {
			// Only a trailing "?" is detected. The encoded parameters are appended directly after
			// it.
			if (!url.endsWith("?")) {
				url += "?";
			}
			// LinkedHashMap keeps insertion order, so the query reads like
			// "?appkey=k&user_id=u&device_id=d".
			Map<String, String> params = new LinkedHashMap<String, String>();

			params.put("appkey", appKey);
			params.put("user_id", userId);
			params.put("device_id", SdkConfig.getDeviceId());

			try {
				StringBuilder sb = new StringBuilder();
				Iterator entries_iterator = params.entrySet().iterator();

				while (entries_iterator.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) entries_iterator
							.next();
					if (sb.length() != 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sb.append('=');
					// String.valueOf turns a null value into the text "null", so URLEncoder never
					// receives null.
					sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
				return url + sb.toString();
			} catch (Exception e) {
				return url;
			}
		}

	}

	/**
	 * Posts a JSON body to /search/pc or /search/detail. A null userId is sent as "".
	 */
	private class SearchDetailTask extends HttpRequestTask {

		OneboxRequest request = null;
		String url = null;
		String defaultAddress = "";
		String userId = null;

		public SearchDetailTask(OneboxRequest request, String userId,
				String url, TaskCallback callback, String defaultAddress) {
			super(callback);
			this.request = request;
			this.url = url;
			this.defaultAddress = defaultAddress;
			this.userId = userId == null ? "" : userId;
		}

		@Override
		protected byte[] fetch(String... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("task", request.getTask());
				json.put("user_id", userId);
				json.put("device_id", SdkConfig.getDeviceId());
				if ("pc".equals(request.getOutput())) {
					// output只在pc搜索里面需要
					json.put("output", SdkConfig.getOutput());
				}
				json.put("version", String.valueOf(request.getTimeoutMs()));

				json.put("appkey", SdkConfig.getAppKey());
				// Every detail request gets a fresh random UUID as its msg_id.
				json.put("msg_id", newRequestId());
				// Without a request address, defaultAddress is sent unchanged. Otherwise the
				// request address is sent with a fixed six-comma prefix.
				if (request.getAddress() == null) {
					json.put("address", defaultAddress);
				} else {
					json.put("address", ",,,,,," + request.getAddress());
				}
				json.put("timezone", TimeZone.getDefault().getID());

				JSONArray paramArray = new JSONArray();

				// Params are sent as {"key","value"} objects in the order they were added.
				// Duplicate keys are kept.
				for (OneboxRequest.RequestParam param : request.getParams()) {
					JSONObject item = new JSONObject();
					item.put("key", param.key);
					item.put("value", param.value);
					paramArray.add(item);
				}
				json.put("params", paramArray);
				return httpRequest(url, json.toString(), 1);
			} catch (JSONException e) {
				Logger.debug("[SpeechSDK]OneboxSearchClient", "JSON Exception ", e);
				// Returning null with errorCode still 0 makes deliverResult report error 2.
				return null;
			}
		}
	}

	/**
	 * QA search. The task field is always empty, and need_recommend is always true.
	 */
	private class SearchQaTask extends HttpRequestTask {

		QueryParam query = null;
		String url = null;
		String userId = "";
		String msgId;
		QaControlParam controlParam;
		String address = "";
		Map<String, String> extraParams = null;

		public SearchQaTask(QueryParam query, String url, String userId,
				String msgId, TaskCallback callback, String address, Map<String, String> extraParams) {
			super(callback);
			this.query = query;
			this.url = url;
			this.userId = (userId == null) ? "" : userId;
			this.address = address;
			this.msgId = msgId;
			this.extraParams = extraParams;
		}

		@Override
		protected byte[] fetch(String... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("task", "");
				json.put("user_id", userId);
				json.put("device_id", SdkConfig.getDeviceId());
				json.put("output", SdkConfig.getOutput());
				json.put("appkey", SdkConfig.getAppKey());
				json.put("msg_id", msgId);
				json.put("address", address);
				json.put("need_recommend", true);
				json.put("query", query.keyword);
				json.put("version", SdkConfig.getVersion());
				json.put("query_type", query.queryType);
				if (controlParam != null) {
					json.put("qa_control_param", controlParam);
				}
				// extra_params is left out entirely when the map is null or empty; it is not sent
				// as an empty object.
				if (extraParams != null && !extraParams.isEmpty()) {
					JSONObject extraParamsJson = new JSONObject();
					for (Map.Entry<String, String> entry : extraParams
							.entrySet()) {
						extraParamsJson.put(entry.getKey(), entry.getValue());
					}
					json.put("extra_params", extraParamsJson);
				}
				json.put("timezone", TimeZone.getDefault().getID());
				return httpRequest(url, json.toString(), 1);
			} catch (JSONException e) {
				Logger.debug("[SpeechSDK]OneboxSearchClient", "JSON Exception ", e);
				return null;
			}
		}
	}

	private String newRequestId() {
		return UUID.randomUUID().toString();
	}

	public void searchDetail(OneboxRequest request, String mUserId,
			String defaultAddress, TaskCallback callback) {
		String url = SpeechConfig.getBaseUrl();
		if ("pc".equals(request.getOutput())) {
			url += "/search/pc";
		} else {
			url += "/search/detail";
		}
		new SearchDetailTask(request, mUserId, url, callback, defaultAddress).execute();
	}

	/**
	 * Generates a new UUID for msg_id.
	 */
	public void searchQa(QueryParam query, String userId,
			String address, TaskCallback callback, Map<String, String> extraParams) {
		searchQa(query, userId, newRequestId(), address, callback, extraParams);
	}

	/**
	 * msgId is sent unchanged as msg_id.
	 */
	public void searchQa(QueryParam query, String userId,
			String msgId, String address, TaskCallback callback, Map<String, String> extraParams) {
		new SearchQaTask(query, SpeechConfig.getBaseUrl() + "/search/qa/", userId,
				msgId, callback, address, extraParams).execute();
	}

	public void resetDialogue(String appKey, TaskCallback callback) {
		new DialogueResetTask(appKey, SpeechConfig.getBaseUrl()
				+ "/route/dialogue/reset", callback).execute();
	}
}
