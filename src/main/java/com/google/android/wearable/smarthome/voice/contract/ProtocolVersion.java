/*
 * Named protocol-version integers: UNKNOWN is -1, the others count up from 0.
 */
package com.google.android.wearable.smarthome.voice.contract;

public @interface ProtocolVersion {
  int UNKNOWN = -1;
  int ANTHURIUM = 0;
  int BELLFLOWER = 1;
}
