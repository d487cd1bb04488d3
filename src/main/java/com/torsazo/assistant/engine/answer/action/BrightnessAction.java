/*
 * ParameterizedAction subtype that only fixes its action string and adds no parsing.
 */
package com.torsazo.assistant.engine.answer.action;

public class BrightnessAction extends ParameterizedAction {
  public BrightnessAction() {
    super("com.torsazo.semantic.action.CONTROL.BRIGHTNESS");
  }
}
