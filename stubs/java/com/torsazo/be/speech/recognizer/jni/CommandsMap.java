// Stand-in for the native offline recognizer's SWIG map wrapper com.torsazo.be.speech.recognizer.jni.CommandsMap.
package com.torsazo.be.speech.recognizer.jni;

import java.util.EnumMap;

public class CommandsMap extends EnumMap<NonTerminalCode, StrVector> {
  public CommandsMap() {
    super(NonTerminalCode.class);
  }

  public void set(NonTerminalCode key, StrVector value) {
    put(key, value);
  }
}
