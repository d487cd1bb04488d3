/*
 * Contract for a receiver of a finished event name and its properties.
 */
package com.torsazo.log;

public interface EventSink {
	void send(String event, Properties properties);
}
