package com.torsazo.log.dispatcher;

public interface Dispatcher {
	void dispatch(String payload);
}
