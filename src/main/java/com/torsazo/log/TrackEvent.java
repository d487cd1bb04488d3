/*
 * Fluent builders assemble analytics events and hand them to an EventSink. EventFactory creates a
 * builder with module and environment already set; callers add fields and then call build or
 * track. build rejects an empty module or environment, then fills a fresh Properties through a
 * chain of fillProperties overrides, and wraps the result in a TrackEvent. Each override calls its
 * superclass first, so caller properties land before the _ta_ keys. track on the TrackEvent logs
 * the event and sends it. Keys starting with _ta_ are reserved for the builders.
 */
package com.torsazo.log;

import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;

import java.util.Locale;

public class TrackEvent {
	private final EventSink sink;
	private String name;
	private Properties properties;

	private TrackEvent(EventSink sink, String name, Properties properties) {
		this.sink = sink;
		this.name = name;
		this.properties = properties;
	}

	/**
	 * Logs first, then forwards name and properties to the sink unchanged; the sink receives the
	 * same Properties instance the builder filled.
	 */
	public void track() {
		LogUtil.info("CommonTrack", "Track event: %s, props %s", name, properties);
		this.sink.send(this.name, this.properties);
	}

	//type: view
	public static class ViewEvent extends CategorizedEvent {

		private String page;
		private String referrer;
		private long startTime;
		private long duration;

		private ViewEvent(EventSink sink) {
			super(sink);
		}

		public ViewEvent page(String page) {
			this.page = sanitize(page);
			return this;
		}

		public ViewEvent startTime(long startTime) {
			this.startTime = startTime;
			return this;
		}

		public ViewEvent duration(long duration) {
			this.duration = duration;
			return this;
		}

		/**
		 * startTime and duration are always written, as 0 when never set, while page and referrer
		 * are written only when non-null.
		 */
		protected void fillProperties(Properties properties) {
			super.fillProperties(properties);
			if(page != null) properties.putProperty("_ta_page",page);
			properties.putProperty("_ta_start_time", startTime);
			properties.putProperty("_ta_duration",duration);
			if(referrer != null) properties.putProperty("_ta_referrer", referrer);
		}

		@Override
		protected String eventType() {
			return "view";
		}
	}

	//type: simple
	public static class SimpleEvent extends CategorizedEvent {
		private String key;

		private SimpleEvent(EventSink sink) {
			super(sink);
		}

		public SimpleEvent key(String key) {
			this.key = sanitize(key);
			return this;
		}

		protected void fillProperties(Properties properties) {
			super.fillProperties(properties);
			if (key != null) properties.putProperty("_ta_key",key);
		}

		@Override
		protected String eventType() {
			return "simple";
		}
	}

	//type: click
	public static class ClickEvent extends CategorizedEvent {
		private String page;
		private String button;

		private ClickEvent(EventSink sink) {
			super(sink);
		}

		public ClickEvent page(String page) {
			this.page = sanitize(page);
			return this;
		}

		public ClickEvent button(String button) {
			this.button = sanitize(button);
			return this;
		}

		protected void fillProperties(Properties properties) {
			super.fillProperties(properties);
			if (page != null) properties.putProperty("_ta_page",page);
			if (button != null) properties.putProperty("_ta_button",button);
		}

		@Override
		protected String eventType() {
			return "click";
		}
	}

	// categorized base of view, simple and click
	public static abstract class CategorizedEvent extends EventBuilder {
		private String category;

		private CategorizedEvent(EventSink sink) {
			super(sink);
		}

		public CategorizedEvent category(String category) {
			this.category = category;
			return this;
		}

		protected void fillProperties(Properties properties) {
			super.fillProperties(properties);
			if (category != null) properties.putProperty("_ta_category",category);
		}
	}

	// base of all event builders
	public static abstract class EventBuilder {
		private final EventSink sink;
		private String module;
		private String environment;
		private Properties properties;

		private EventBuilder(EventSink sink) {
			this.sink = sink;
		}

		public EventBuilder module(String module) {
			this.module = module;
			return this;
		}

		public EventBuilder environment(String environment) {
			this.environment = environment;
			return this;
		}

		/**
		 * The prefix check runs only here, against the keys present at this call. The map is kept
		 * by reference and copied into the event at build time, so later changes to it are
		 * included. Passing null clears earlier properties.
		 */
		public EventBuilder properties(Properties properties) {
			this.properties = properties;

			if (this.properties != null) {
				for (String key:this.properties.keySet()) {
					if(key.startsWith("_ta_")) {
						throw new IllegalArgumentException(
								"prefix _ta_ of property key " +
										key + " is preserved");
					}
				}
			}
			return this;
		}

		/**
		 * Base of the fill chain: copies the caller's properties. Overrides call this first, so
		 * their _ta_ entries are put afterwards and would replace equal keys.
		 */
		protected void fillProperties(Properties properties) {
			if (this.properties != null) {
				properties.putAll(this.properties);
			}
		}

		public TrackEvent build() {
			// TextUtils.isEmpty treats null as empty, so a builder made without EventFactory fails
			// here unless both module and environment were set.
			if (TextUtils.isEmpty(module) || TextUtils.isEmpty(environment)) {
				throw new IllegalArgumentException("module and environment can not be empty when track");
			}

			// Each build starts from a new map, so one builder can be built or tracked more than
			// once, each event reflecting the builder's current fields.
			Properties properties = new Properties();
			fillProperties(properties);

			return new TrackEvent(sink, eventName(), properties);
		}

		protected String eventName() {
			return String.format(Locale.US, "", module, environment, eventType());
		}

		public void track() {
			build().track();
		}

		/**
		 * Null passes through. In debug builds, a value that the replacement changes is rejected
		 * with IllegalArgumentException; otherwise the replaced text is returned silently.
		 */
		String sanitize(String value) {
			if (value == null) return null;

			String sanitized = value.replaceAll("", " ");
			if (LogUtil.isDebug() &&!value.equals(sanitized)) {
				throw new IllegalArgumentException("parameter \"" + value + "\" contains invalid character.");
			}
			return sanitized;
		}

		protected abstract String eventType();
	}

	// generic event that its caller names (EventFactory.newEvent/create)
	public static class NamedEvent extends EventBuilder {
		private String name;
		private String reason;
		private String page;
		private String title;
		/**
		 * Long rather than long so that null can mean unset; fillProperties writes these two only
		 * when they were set.
		 */
		private Long timestamp;
		private Long duration;

		private NamedEvent(EventSink sink) {
			super(sink);
		}

		public NamedEvent setName(String name) {
			this.name = name;
			return this;
		}

		public NamedEvent setReason(String reason) {
			this.reason = reason;
			return this;
		}

		public NamedEvent setProperties(Properties properties) {
			// Goes through EventBuilder.properties, so the same _ta_ prefix check applies.
			properties(properties);
			return this;
		}

		public NamedEvent setPage(String page) {
			this.page = page;
			return this;
		}

		public NamedEvent setTitle(String title) {
			this.title = title;
			return this;
		}

		public NamedEvent setTimestamp(long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public NamedEvent setDuration(long duration) {
			this.duration = duration;
			return this;
		}

		public void send() {
			track();
		}

		protected void fillProperties(Properties properties) {
			super.fillProperties(properties);
			if (reason != null) properties.putProperty("_ta_reason", reason);
			if (page != null) properties.putProperty("_ta_page", page);
			if (title != null) properties.putProperty("_ta_title", title);
			if (timestamp != null) properties.putProperty("_ta_start_time", timestamp);
			if (duration != null) properties.putProperty("_ta_duration", duration);
		}

		@Override
		protected String eventName() {
			// An explicit name from setName wins; otherwise the name is built from module,
			// environment and type as in EventBuilder.
			return name != null ? name : super.eventName();
		}

		@Override
		protected String eventType() {
			// Example: setPage("home") makes the type view, and without a page it is simple. The
			// type only matters when no explicit name was set.
			return page != null ? "view" : "simple";
		}
	}

	public static class EventFactory {
		private final EventSink sink;
		private final String module;
		private final String environment;

		private EventFactory(EventSink sink, String module, String environment) {
			this.sink = sink;
			this.module = module;
			this.environment = environment;
		}

		public static EventFactory create(EventSink sink, String module, String environment) {
			return new EventFactory(sink, module, environment);
		}

		public SimpleEvent simple() {
			// module and environment are declared to return EventBuilder but return this, so the
			// cast back to the concrete builder always succeeds.
			return (SimpleEvent) new SimpleEvent(sink).module(module).environment(environment);
		}

		public ViewEvent view() {
			return (ViewEvent) new ViewEvent(sink).module(module).environment(environment);
		}

		public ClickEvent click() {
			return (ClickEvent) new ClickEvent(sink).module(module).environment(environment);
		}

		public NamedEvent newEvent() {
			return (NamedEvent) new NamedEvent(sink).module(module).environment(environment);
		}

		public NamedEvent create() {
			return newEvent();
		}
	}
}
