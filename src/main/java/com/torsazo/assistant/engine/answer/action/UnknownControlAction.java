/*
 * ParameterizedAction subtype that only fixes its action string and adds no parsing.
 */
package com.torsazo.assistant.engine.answer.action;

public class UnknownControlAction extends ParameterizedAction {
  public UnknownControlAction() {
    super("com.torsazo.semantic.action.CONTROL.UNKNOWN");
  }
}
