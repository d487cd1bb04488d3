// Stand-in for the native offline recognizer's SWIG enum com.torsazo.be.speech.recognizer.jni.NonTerminalCode.
package com.torsazo.be.speech.recognizer.jni;

public enum NonTerminalCode {
  CONTACT, APPS, VOICE_ACTION, SYSCMD
}
