package com.torsazo.speech.onebox;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults are output "pc", timeoutMs 40000, a null address and no params. A task is required.
 */
public class OneboxRequest {

	private List<RequestParam> params;
	private String output;
	private int timeoutMs;
	private String task;
	private String address;

	private OneboxRequest() {
		params = new ArrayList<RequestParam>();
		output = "pc";
		timeoutMs = 40000;
	}

	public OneboxRequest(String task) {
		this();
		if (task == null) {
			throw new NullPointerException("task can not be null.");
		}
		this.task = task;
	}

	public void addParam(String key, String value) {
		RequestParam param = new RequestParam();
		param.key = key;
		param.value = value;
		params.add(param);
	}

	public String getTask() {
		return task;
	}

	/**
	 * Returns the live list, so changes made through it alter the request.
	 */
	public List<RequestParam> getParams() {
		return params;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public int getTimeoutMs() {
		return timeoutMs;
	}

	public String getAddress() {
		return address;
	}

	public class RequestParam {
		public String key;
		public String value;
	}

}
