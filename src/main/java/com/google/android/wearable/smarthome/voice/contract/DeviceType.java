package com.google.android.wearable.smarthome.voice.contract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Constants representing supported device types */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {
  /** A switch device. */
  int SWITCH = 1;

  /** A light bulb device. */
  int LIGHT = 2;

  /** An air conditioner device. */
  int AIR_CONDITIONER = 3;

  /** An air purifier device. */
  int AIR_PURIFIER = 4;
}
