package com.torsazo.assistant.engine.answer.action;

public class VolumeAction extends ParameterizedAction {
  public VolumeAction() {
    super("com.torsazo.semantic.action.CONTROL.VOLUME");
  }

  /**
   * Exposes the inherited actionName; no volume-specific parsing is added.
   */
  public String getVolumeAction() {
    return actionName;
  }
}
