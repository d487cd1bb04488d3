package com.google.android.wearable.smarthome.voice.contract;

/** Defines result of controlling devices based on context. */
public @interface ControlDeviceResultCode {
  /** Action triggered. */
  int SUCCESS = 0;

  /** General error occurred. */
  int UNKNOWN_ERROR = 1;

  /** User not signed into an ecosystem. */
  int ERROR_NO_ECOSYSTEM_AUTHENTICATED = 2;

  /** Voice control app is not authorized to control devices. */
  int ERROR_VOICE_CONTROL_APP_NOT_AUTHORIZED = 3;

  /** Connection time out. */
  int ERROR_TIME_OUT = 4;

  /** Invalid identifier, could be deviceId or scenarioId. */
  int INVALID_ID = 5;

  /** Invalid actionParams for the specified action to be performed. */
  int INVALID_ACTION_PARAMS = 6;
}
