/*
 * Client action that only fixes its action string; it inherits the no-op parseExtras and validate,
 * so extras are ignored.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class AlarmDeleteAction extends OnlineAnswer.ClientAction {

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  AlarmDeleteAction() {
    super("com.torsazo.semantic.action.ALARM.DEL");
  }
}
