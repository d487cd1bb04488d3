/*
 * Client action carrying an intent string plus optional toast and error texts from the extras
 * node. toast and error go through extractPart, so they keep only the part after "::", while
 * intent is taken whole; validate rejects a missing or empty intent.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class ActivityAction extends OnlineAnswer.ClientAction {

  private String toast;

  private String error;

  private String intent;

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public ActivityAction() {
    super("com.torsazo.semantic.ACTIVITY");
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  public void parseExtras(JsonObject root) {
    if (root.has("toast")) {
      toast = extractPart(root, "toast");
    }

    if (root.has("error")) {
      error = extractPart(root, "error");
    }

    if (root.has("intent")) {
      intent = root.get("intent").getAsString();
    }
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  public void validate() {
    // Runs only when extras exist, so an action of this type with no extras node keeps a null
    // intent.
    if (Strings.isNullOrEmpty(intent)) {
      throw new AssistantException("no intent param");
    }
  }

  public String getToast() {
    return toast;
  }

  public String getError() {
    return error;
  }

  public String getIntent() {
    return intent;
  }
}
