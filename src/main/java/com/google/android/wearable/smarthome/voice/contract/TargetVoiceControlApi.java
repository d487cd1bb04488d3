/*
 * Method annotation carrying one int value, retained so it can be read by reflection at run time.
 */
package com.google.android.wearable.smarthome.voice.contract;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TargetVoiceControlApi {
  int value();
}
