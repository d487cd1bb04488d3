/*
 * Wraps each event in an envelope of SDK version, send time, time zone offset, app and device
 * info, and optional location and dimension maps. The envelope is serialized to JSON and passed to
 * the dispatcher. Setters store their arguments by reference and can be called at any time; each
 * send reads the current values.
 */
package com.torsazo.log.sink;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.log.EventSink;
import com.torsazo.log.JsonSerializer;
import com.torsazo.log.Properties;
import com.torsazo.log.PropertyMap;
import com.torsazo.log.dispatcher.Dispatcher;

import java.io.IOException;
import java.util.TimeZone;

public class SdkEventSink implements EventSink {

	private PropertyMap dimensions;
	private PropertyMap location;

	private String productType;
	private String appKey;
	private String deviceId;
	private PropertyMap otherId;

	private Dispatcher dispatcher;

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void setAppInfo(String productType, String appKey) {
		this.productType = productType;
		this.appKey = appKey;
	}

	public void setDeviceInfo(String deviceId, PropertyMap otherId) {
		this.deviceId = deviceId;
		this.otherId = otherId;
	}

	public void setLocation(PropertyMap location) {
		this.location = location;
	}

	public void setDimensions(PropertyMap dimensions) {
		this.dimensions = dimensions;
	}

	@Override
	public void send(String eventName, Properties properties) {
		// Events sent before setDispatcher are dropped and only logged at debug level.
		if(dispatcher == null) {
			LogUtil.debug("LogSDK", "No dispatcher, skip %s", eventName);
			return;
		}
		PropertyMap payload = new PropertyMap();
		payload.putProperty("sdk_version", "1.0.1");
		long now = System.currentTimeMillis();
		payload.putProperty("timestamp", String.valueOf(now));
		// offset in hours at this moment (daylight time included); half-hour zones keep the fraction
		int offset = TimeZone.getDefault().getOffset(now);
		// Example: UTC+1 is 3600000 ms, divisible by 3600000, so the Integer 1; UTC+5:30 is
		// 19800000 ms, leaving 1800000, so the Double 5.5.
		payload.putProperty("timezone", offset % 3600000 == 0 ? (Number) (offset / 3600000) : (Number) (offset / 3600000.0));

		// These three are put even when null.
		payload.putProperty("product_type", productType);
		payload.putProperty("appkey", appKey);
		payload.putProperty("device_id", deviceId);
		if(otherId != null) payload.putProperty("other_id", otherId);
		if(location != null) payload.putProperty("location", location);
		if(dimensions != null) payload.putProperty("dimensions", dimensions);

		payload.putProperty("event", eventName);
		payload.putProperty("properties", properties);

		try {
			String s = JsonSerializer.INSTANCE.serialize(payload);
			dispatcher.dispatch(s);
		} catch (IOException e) {
			// A serialization failure drops the event after logging it.
			LogUtil.info("LogSDK", "Can't serialize options map %s", e, payload);
		}
	}
}
