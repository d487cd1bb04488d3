/*
 * Client action holding an optional contact name, wrapped in a one-element names array, and an
 * optional phone number, both taken from extras through extractPart.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class CallDialAction extends OnlineAnswer.ClientAction {

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  CallDialAction() {
    super("com.torsazo.semantic.action.CALL.DIAL");
  }

  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public void parseExtras(JsonObject root) {
    if (root.has("name")) {
      names = new String[] { extractPart(root, "name") };
    }
    if (root.has("phone_number")) {
      phoneNumber = extractPart(root, "phone_number");
    }
  }

  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public void validate() {
    // At least one must be present: this throws only when names is null or empty and the number is
    // null or empty, so a name alone or a number alone passes.
    if ((names == null || names.length == 0) && Strings.isNullOrEmpty((phoneNumber))) {
      throw new AssistantException("no [names] or [number]");
    }
  }

  public String[] getNames() {
    return names;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  private String[] names;

  private String phoneNumber;
}
