package com.google.android.wearable.smarthome.voice.contract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines action capabilities that apply to a device. e.g., a light can perform
 * TOGGLE_POWER, CHANGE_COLOR
 *
 * <p>Developers may include as many action capabilities as applicable.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ActionCapability {
  /** Turns the device from on to off or light off to on. */
  int TOGGLE_POWER = 1;

  /** Sets a target temperature using the specified value */
  int SET_TARGET_TEMPERATURE = 2;

  /** Changes the color of a light */
  int CHANGE_COLOR = 3;

  /**
   * Values travel as a plain int actionType, so new constants must not reuse 1 to 4. SOURCE
   * retention means nothing checks them at runtime.
   */
  int TOGGLE_SILENT_MODE = 4;
}
