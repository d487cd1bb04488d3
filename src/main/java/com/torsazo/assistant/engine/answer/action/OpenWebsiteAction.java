/*
 * Parameterized action that also reads the website extra through extractPart, so that key is
 * required.
 */
package com.torsazo.assistant.engine.answer.action;

import com.google.gson.JsonObject;

public class OpenWebsiteAction extends ParameterizedAction {
  public OpenWebsiteAction() {
    super("com.torsazo.semantic.action.OPEN_WEBSITE");
  }

  private String url;

  @Override
  public void parseExtras(JsonObject root) {
    super.parseExtras(root);
    url = extractPart(root, "website");
    if (!url.contains("://")) {
      url = "http://" + url;
    }
  }
}
