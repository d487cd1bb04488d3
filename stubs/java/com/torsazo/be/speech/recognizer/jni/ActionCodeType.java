// Stand-in for the native offline recognizer's SWIG enum com.torsazo.be.speech.recognizer.jni.ActionCodeType.
package com.torsazo.be.speech.recognizer.jni;

public enum ActionCodeType {
  CALL, CALL_NUM, VOICE_ACTIONS, GARBAGE, APP, SYSTEM_CMD, SMS
}
