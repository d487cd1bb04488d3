package com.torsazo.assistant.engine.answer.action;

public class VolumeActionData extends ParameterizedAction {
  public VolumeActionData() {
    super("com.torsazo.semantic.action.CONTROL.VOLUME");
  }

  /**
   * Exposes the inherited actionName; no volume-specific parsing is added.
   */
  public String getVolumeAction() {
    return actionName;
  }
}
