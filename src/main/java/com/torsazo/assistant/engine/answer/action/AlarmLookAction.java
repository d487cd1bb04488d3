/*
 * Client action that only fixes its action string; it inherits the no-op parseExtras and validate,
 * so extras are ignored.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class AlarmLookAction extends OnlineAnswer.ClientAction {

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  AlarmLookAction() {
    super("com.torsazo.semantic.action.ALARM.LOOK");
  }
}
