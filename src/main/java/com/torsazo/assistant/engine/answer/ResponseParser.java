/*
 * Builds OnlineAnswer objects from three JSON shapes: a full assistant response (parseAnswer), a
 * bare client-data node (parseClientData) and a card wrapped in content.data (parseCard). Each
 * entry point parses the text with Gson's JsonParser and passes sub-nodes to helpers; the helpers
 * throw AssistantException on bad input, and the entry point's catch turns that into null. Status,
 * messageId, query and control are required in a full response, while contextHint, clientAction,
 * clientData and states may be missing or empty and then come back null. Subclasses of actions and
 * data come from ActionFactory and ClientDataFactory, keyed by the type strings.
 */
package com.torsazo.assistant.engine.answer;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.action.ActionFactory;
import com.torsazo.assistant.engine.answer.data.ClientDataFactory;
import com.torsazo.assistant.engine.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns assistant response JSON into OnlineAnswer. The public entry points log any exception and
 * return null.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ResponseParser {

  public static OnlineAnswer parseAnswer(String text) {
    // Checks run in order and stop at the first failure: status must equal "success" ignoring
    // case, messageId and query must be non-empty, and control must hold known values. A missing
    // required key makes get return null and getAsString throw into the catch, so a response
    // without messageId gives null with the parse-failure log, not the no [messageId] warning.
    try {
      JsonParser parser = new JsonParser();
      JsonElement root = parser.parse(text);
      JsonObject rootObj = root.getAsJsonObject();

      // parse status
      String status = rootObj.get("status").getAsString();
      if (!status.equalsIgnoreCase("success")) {
        LogUtil.w("ResponseParser", "failed to get answer, status [%s]", status);
        return null;
      }

      long queryTime = JsonUtils.getLong(rootObj, "queryTime", -1L);

      String messageId = rootObj.get("messageId").getAsString();
      if (Strings.isNullOrEmpty(messageId)) {
        LogUtil.w("ResponseParser", "no [messageId]");
        return null;
      }
      String query = rootObj.get("query").getAsString();
      if (Strings.isNullOrEmpty(query)) {
        LogUtil.w("ResponseParser", "no [query]");
        return null;
      }
      String domain = JsonUtils.getString(rootObj, "domain", null);

      // A missing control node gives null here and parseVoiceControl then throws, so control is
      // required.
      JsonObject controlNode = rootObj.getAsJsonObject("control");
      int voiceControl = parseVoiceControl(controlNode);
      int execType = parseExecType(controlNode);
      OnlineAnswer.VoiceOption voiceOption = parseVoiceOption(controlNode);
      OnlineAnswer.Control control = new OnlineAnswer.Control(voiceControl, execType, voiceOption);

      JsonObject languageNode = rootObj.getAsJsonObject("languageOutput");
      OnlineAnswer.LanguageOutput languageOutput = parseLanguageOutput(languageNode);

      // The next four nodes are optional: each helper returns null for a missing or empty object.
      JsonObject contextNode = rootObj.getAsJsonObject("contextHint");
      OnlineAnswer.ContextHint contextHint = parseContextHint(contextNode);

      JsonObject clientNode = rootObj.getAsJsonObject("clientAction");
      OnlineAnswer.ClientAction clientAction = parseClientAction(clientNode);

      JsonObject dataNode = rootObj.getAsJsonObject("clientData");
      OnlineAnswer.ClientData<?, ?> clientData = parseClientDataNode(dataNode);

      JsonObject stateNode = rootObj.getAsJsonObject("states");
      OnlineAnswer.States states = parseStates(stateNode);

      return new OnlineAnswer(messageId, query, queryTime, domain, states, control, languageOutput,
          contextHint,
          clientAction, clientData);
    } catch (Exception e) {
      LogUtil.e("ResponseParser", "failed to parse response", e);
    }

    return null;
  }

  public static OnlineAnswer parseClientData(String text) {
    // The whole text is the client-data node itself (type plus data), not a full response. The
    // answer gets a fixed Control(1, 1), empty id, query and domain, time 0, and null states, hint
    // and action; an empty object gives an answer whose clientData is null.
    try {
      JsonParser parser = new JsonParser();
      JsonElement root = parser.parse(text);
      JsonObject rootObj = root.getAsJsonObject();

      OnlineAnswer.ClientData<?, ?> clientData = parseClientDataNode(rootObj);

      // voice control "end", exec type "show_onebox"
      OnlineAnswer.Control control = new OnlineAnswer.Control(1, 1);
      // Both texts are null, so getTts returns null for these answers.
      OnlineAnswer.LanguageOutput languageOutput = new OnlineAnswer.LanguageOutput(null, null);

      return new OnlineAnswer("", "", 0, "", null, control, languageOutput,
          null,
          null, clientData);
    } catch (Exception e) {
      LogUtil.e("ResponseParser", "failed to parse response", e);
    }

    return null;
  }

  public static OnlineAnswer parseCard(final String text) {
    // Reads only the first element of content.data; an empty array throws in get(0) and the method
    // returns null. Unlike parseClientDataNode, source, sourceHost, icon and params sit directly
    // on that element, and triggerWords and dataSummary are not read.
    try {
      JsonParser parser = new JsonParser();
      JsonElement root = parser.parse(text);
      JsonObject rootObj = root.getAsJsonObject();

      rootObj = rootObj.getAsJsonObject("content");
      JsonArray dataArray = rootObj.getAsJsonArray("data");
      rootObj = dataArray.get(0).getAsJsonObject();

      String dataType = rootObj.get("type").getAsString();
      String source = JsonUtils.getString(rootObj, "source", null);
      String sourceHost = JsonUtils.getString(rootObj, "sourceHost", null);
      String icon = JsonUtils.getString(rootObj, "icon", null);

      JsonObject dataParams = rootObj.getAsJsonObject("params");
      // A null from the factory would fail on the next assignment and also end in the catch.
      OnlineAnswer.ClientData<?, ?> clientData = ClientDataFactory.create(dataType, dataParams);
      clientData.source = source;
      clientData.sourceHost = sourceHost;
      clientData.icon = icon;


      // voice control "end", exec type "show_onebox"
      OnlineAnswer.Control control = new OnlineAnswer.Control(1, 1);
      OnlineAnswer.LanguageOutput languageOutput = new OnlineAnswer.LanguageOutput(null, null);

      return new OnlineAnswer("", "", 0, "", null, control, languageOutput,
          null,
          null, clientData);
    } catch (Exception e) {
      LogUtil.e("ResponseParser", "failed to parse response", e);
    }

    return null;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Control
  ///////////////////////////////////////////////////////////////////////////

  private static int parseVoiceControl(JsonObject root) {
    // "end" maps to 1 and "start_voice" to 2, and OnlineAnswer.shouldStartVoice relies on 2. Any
    // other value throws.
    String voiceControl = root.get("voiceControl").getAsString();
    if ("end".equals(voiceControl)) {
      return 1;
    } else if ("start_voice".equals(voiceControl)) {
      return 2;
    } else {
      throw new AssistantException("unknown voice_control [" + voiceControl + "]");
    }
  }

  /**
   * Maps show_onebox to 1, text to 2 and voice_action to 3, the values Control.getExecType
   * returns; any other string or a missing key throws and fails the whole answer.
   */
  private static int parseExecType(JsonObject root) {
    String execType = root.get("execType").getAsString();
    if ("show_onebox".equals(execType)) {
      return 1;
    } else if ("voice_action".equals(execType)) {
      return 3;
    } else if ("text".equals(execType)) {
      return 2;
    } else {
      throw new AssistantException("unknown exec_type [" + execType + "]");
    }
  }

  /**
   * voiceOption is optional; when present it must be an object, or the cast throws.
   */
  private static OnlineAnswer.VoiceOption parseVoiceOption(JsonObject root) {
    if (root.has("voiceOption")) {
      return new OnlineAnswer.VoiceOption(root.getAsJsonObject("voiceOption"));
    }

    return null;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Language Output
  ///////////////////////////////////////////////////////////////////////////

  private static OnlineAnswer.LanguageOutput parseLanguageOutput(JsonObject root) {
    // Any failure in this node is rewrapped as bad language output, which fails the whole answer.
    try {
      String tts = JsonUtils.getString(root, "tts", null);
      String displayText = JsonUtils.getString(root, "displayText", null);

      return new OnlineAnswer.LanguageOutput(tts, displayText);
    } catch (Exception e) {
      throw new AssistantException("bad language output", e);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Context Hint
  ///////////////////////////////////////////////////////////////////////////

  private static OnlineAnswer.ContextHint parseContextHint(JsonObject root) {
    if (root == null || root.size() == 0) {
      return null;
    }

    try {
      // content must be an array of objects, each with a text string; one bad element fails the
      // hint and so the answer, while an empty array returns null rather than an empty hint.
      JsonArray infoArray = root.getAsJsonArray("content");
      if (infoArray == null || infoArray.size() == 0) {
        return null;
      }

      List<OnlineAnswer.ContextHint.ContextHintEntry> entries = new ArrayList<>(infoArray.size());

      for (JsonElement node : infoArray) {
        JsonObject entryNode = node.getAsJsonObject();
        String text = entryNode.get("text").getAsString();
        entries.add(new OnlineAnswer.ContextHint.ContextHintEntry(text));
      }

      return new OnlineAnswer.ContextHint(entries);
    } catch (Exception e) {
      throw new AssistantException("bad context hint", e);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Client Action
  ///////////////////////////////////////////////////////////////////////////

  public static OnlineAnswer.ClientAction parseClientAction(JsonObject root) {
    if (root == null || root.size() == 0) {
      return null;
    }

    try {
      String actionValue = root.get("action").getAsString();
      JsonObject extras = root.getAsJsonObject("extras");
      OnlineAnswer.ClientAction action = ActionFactory.createAction(actionValue, extras);
      action.auto = JsonUtils.getBoolean(root, "auto", false);

      // parseExtras must run before validate because validate checks fields that parseExtras
      // fills, e.g. ActivityAction's intent. With no extras node neither hook runs, so the
      // action's validate rules are not applied.
      if (extras != null) {
        action.parseExtras(extras);
        action.validate();
      }

      return action;
    } catch (Exception e) {
      throw new AssistantException("bad client action", e);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Client Data
  ///////////////////////////////////////////////////////////////////////////

  public static OnlineAnswer.ClientData parseClientDataNode(JsonObject root) {
    if (root == null || root.size() == 0) {
      return null;
    }

    try {
      // type comes from the top level, source, sourceHost, icon and params from the nested data
      // object, and triggerWords and dataSummary from the top level again; a missing data node
      // throws and is rewrapped as bad client data.
      String dataType = root.get("type").getAsString();
      JsonObject dataNode = root.getAsJsonObject("data");
      String source = JsonUtils.getString(dataNode, "source", null);
      String sourceHost = JsonUtils.getString(dataNode, "sourceHost", null);
      String icon = JsonUtils.getString(dataNode, "icon", null);

      JsonObject dataParams = dataNode.getAsJsonObject("params");
      // The factory builds the subclass, which parses params in its constructor; the metadata
      // fields are assigned only afterward, so they are null while the subclass's hooks run.
      OnlineAnswer.ClientData<?, ?> clientData = ClientDataFactory.create(dataType, dataParams);
      String triggerWords = JsonUtils.getString(root, "triggerWords", null);
      clientData.source = source;
      clientData.sourceHost = sourceHost;
      clientData.icon = icon;
      clientData.triggerWords = triggerWords;
      clientData.dataSummary = parseDataSummary(root);
      return clientData;
    } catch (Exception e) {
      throw new AssistantException("bad client data", e);
    }
  }

  private static OnlineAnswer.DataSummary parseDataSummary(JsonObject root) {
    // Unlike the other helpers, a failure here is swallowed and returns null, so a malformed
    // dataSummary leaves the card without a summary instead of failing the answer.
    if (root.has("dataSummary")) {
      try {
        JsonObject dataNode = root.getAsJsonObject("dataSummary");
        OnlineAnswer.DataSummary dataSummary = new OnlineAnswer.DataSummary();
        dataSummary.title = JsonUtils.getString(dataNode, "title", null);
        dataSummary.hint = JsonUtils.getString(dataNode, "hint", null);
        dataSummary.type = JsonUtils.getString(dataNode, "type", null);
        return dataSummary;
      } catch (Exception e) {
        return null;
      }
    }
    return null;
  }

  ///////////////////////////////////////////////////////////////////////////
  // States
  ///////////////////////////////////////////////////////////////////////////
  public static OnlineAnswer.States parseStates(JsonObject root) {
    // Absent or empty states yield null rather than an empty States.
    if (root == null || root.size() == 0) {
      return null;
    }
    OnlineAnswer.States states = new OnlineAnswer.States();
    states.parse(root);
    return states;
  }
}
