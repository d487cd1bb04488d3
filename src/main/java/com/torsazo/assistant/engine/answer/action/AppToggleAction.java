/*
 * Parameterized action that turns the inherited actionName into an on/off flag and takes the
 * inherited objectName as the app name.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;

public class AppToggleAction extends ParameterizedAction {

  public AppToggleAction() {
    super("com.torsazo.semantic.action.CONTROL.APP.TOGGLE");
  }

  public boolean isTurnOn() {
    return turnOn;
  }

  public String getAppName() {
    return appName;
  }

  @Override
  public void parseExtras(JsonObject root) {
    super.parseExtras(root);

    // The superclass parse runs first; then only turn_on and turn_off are accepted, and any other
    // actionName, including null, throws and fails the client action.
    if ("turn_on".equals(actionName)) {
      turnOn = true;
    } else if ("turn_off".equals(actionName)) {
      turnOn = false;
    } else {
      throw new AssistantException("Bad action = " + actionName);
    }
    appName = objectName;
  }

  private boolean turnOn;

  private String appName;
}
