package com.torsazo.log;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

/**
 * Writes an event's property map as one JSON object; nested maps become nested objects.
 */
public enum JsonSerializer {
	INSTANCE;

	private final Gson gson = new Gson();

	public String serialize(Map<?, ?> map) throws IOException {
		StringWriter writer = new StringWriter();
		try {
			gson.toJson(map, writer);
		} catch (JsonIOException e) {
			throw new IOException(e);
		}
		return writer.toString();
	}
}
