/*
 * Names the kinds of device a push client can run on, with helpers that group them as Android
 * devices or as watches.
 */
package com.torsazo.android.push;

public interface PushApi {
    public enum DeviceType {
        WATCH_ANDROID,
        PHONE_ANDROID,
        WATCH_IOS,
        UNKNOWN;

        public boolean isAndroidDevice() {
            return this == WATCH_ANDROID || this == PHONE_ANDROID;
        }

        public boolean isWatchDevice() {
            return this == WATCH_ANDROID || this == WATCH_IOS;
        }
    }
}
