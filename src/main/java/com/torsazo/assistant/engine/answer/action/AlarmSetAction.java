/*
 * Client action whose extras must hold time and recurrent, each read with extractPart, with time
 * parsed as a long.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class AlarmSetAction extends OnlineAnswer.ClientAction {

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  AlarmSetAction() {
    super("com.torsazo.semantic.action.ALARM.SET");
  }

  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public void parseExtras(JsonObject root) {
    // Both keys are required: a missing key or a value without "::" throws, and a non-numeric time
    // throws NumberFormatException, which parseClientAction rewraps; e.g. "x::1500" yields 1500.
    time = Long.parseLong(extractPart(root, "time"));
    recurrent = extractPart(root, "recurrent");
  }

  public long getTime() {
    return time;
  }

  public String getRecurrent() {
    return recurrent;
  }

  private long time;

  private String recurrent;
}
