/*
 * Reportable state kinds numbered from 1; with SOURCE retention the annotation is absent from
 * compiled classes.
 */
package com.google.android.wearable.smarthome.voice.contract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Kinds of device state that can be reported. */
@Retention(RetentionPolicy.SOURCE)
public @interface ReportCapability {
  int REPORT_POWER_ON_OFF_STATE = 1;
  int REPORT_CURRENT_TEMPERATURE = 2;
  int REPORT_TARGET_TEMPERATURE = 3;
  int REPORT_AIR_QUALITY_INDEX = 4;
  int REPORT_COLOR = 5;
  int REPORT_SILENT_MODE_ON_OFF_STATE = 6;
}
