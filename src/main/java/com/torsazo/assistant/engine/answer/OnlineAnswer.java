/*
 * Holds one parsed assistant answer: the message id, query, time and domain, plus nested Control,
 * LanguageOutput, ContextHint, ClientAction, ClientData and States objects, all set through the
 * package-private constructor by ResponseParser. parse hands raw response text to
 * ResponseParser.parseAnswer, and the getters expose the parts. getTts and shouldStartVoice read
 * straight from languageOutput and control, so those two must not be null. ClientAction and
 * ClientData are base classes for per-type subclasses, which hook into parsing through
 * parseExtras, validate, parseParams and handleParams.
 */
package com.torsazo.assistant.engine.answer;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.data.DetailsData;

import java.lang.reflect.Type;
import java.util.List;

public class OnlineAnswer extends Answer {

  private String messageId;
  private String query;
  /**
   * Copied from the response's queryTime field; parseAnswer passes -1 when it is absent, and the
   * card and client-data entry points pass 0.
   */
  private long queryTime;
  private String domain;
  private States states;
  private Control control;
  private LanguageOutput languageOutput;
  private ContextHint contextHint;
  private ClientAction clientAction;
  private ClientData<?, ?> clientData;

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  OnlineAnswer(String messageId, String query, long queryTime, String domain, States states,
          Control control,
          LanguageOutput languageOutput, ContextHint contextHint,
          ClientAction clientAction, ClientData<?, ?> clientData) {
    this.messageId = messageId;
    this.query = query;
    this.queryTime = queryTime;
    this.domain = domain;
    this.states = states;
    this.control = control;
    this.languageOutput = languageOutput;
    this.contextHint = contextHint;
    this.clientAction = clientAction;
    this.clientData = clientData;
  }

  /**
   * Returns null rather than throwing when the text is not valid JSON, the status is not "success"
   * or a required part fails, because ResponseParser.parseAnswer logs and swallows every
   * exception.
   */
  public static OnlineAnswer parse(String result) {
    return ResponseParser.parseAnswer(result);
  }

  /**
   * For answers built by parseCard or parseClientData the LanguageOutput holds null for both
   * texts, so this returns null there.
   */
  @Override
  public String getTts() {
    return languageOutput.getTts();
  }

  @Override
  public boolean shouldStartVoice() {
    // 2: voice control "start_voice"
    return control.getVoiceControl() == 2;
  }

  public Control getControl() {
    return control;
  }

  /**
   * The user's query as the server understood it.
   */
  public String getQuery() {
    return query;
  }

  public LanguageOutput getLanguageOutput() {
    return languageOutput;
  }

  /**
   * If the answer has client action, the return value won't be null.
   */
  public ClientAction getClientAction() {
    return clientAction;
  }

  /**
   * Stores the action as given; neither parseExtras nor validate runs on it here.
   */
  public void setClientAction(ClientAction action) {
    clientAction = action;
  }

  /**
   * If the answer has a data card, the return value won't be null.
   */
  public ClientData<?, ?> getClientData() {
    return clientData;
  }

  /**
   * Raw dialogue state from the response's states node, kept as JSON rather than mapped to fields.
   */
  public static class States {
    public JsonObject state;
    public JsonObject inform;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void parse(JsonObject root) {
      state = root;
      if (root.has("inform")) {
        inform = root.getAsJsonObject("inform");
      }
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Client Action
  ///////////////////////////////////////////////////////////////////////////
  public static class DataSummary {
    /**
     * Filled by ResponseParser.parseDataSummary from the optional dataSummary node.
     */
    public String title;
    public String hint;
    public String type;
  }

  /**
   * Base for typed data cards: Params is the Gson-deserialised params class and Entry the element
   * type of its details array. Subclasses supply getParamsType so Gson knows the target class, and
   * handleParams for work on the result; the metadata fields are assigned by the parser only after
   * construction.
   */
  public static abstract class ClientData<Entry, Params extends DetailsData<Entry>> {
    public String type;
    public String source;
    public String sourceHost;
    public String icon;
    public DataSummary dataSummary;
    public Params params;
    public String triggerWords;

    /**
     * Parsing happens inside this constructor, so overrides of parseExtras, parseParams and
     * handleParams run before the subclass's own field initializers, and a field set in those
     * hooks that also has an initializer is overwritten when the super call returns; source,
     * sourceHost, icon, dataSummary and triggerWords are still null here.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ClientData(String type, JsonObject paramsNode) {
      this.type = type;
      params = parseParams(paramsNode);
      handleParams(params);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected Params parseParams(JsonObject paramsNode) {
      parseExtras(paramsNode);
      com.google.gson.Gson gson = new com.google.gson.Gson();
      return gson.fromJson(paramsNode, getParamsType());
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected abstract Type getParamsType();

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected abstract void handleParams(Params param);

    /**
     * Extract extras fields for specified card type.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void parseExtras(JsonObject node) {
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void validateEntries(Params params) {
      Entry[] entries = params.getDetails();
      if (entries == null || entries.length == 0) {
        throw new AssistantException("no [entries]");
      }

      for (Entry entry : entries) {
        handleEntry(entry);
      }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    protected void handleEntry(Entry entry) {
    }
  }

  /**
   * Base for client actions named by the action string each subclass passes in. parseClientAction
   * sets auto from the response and, only when an extras node exists, calls parseExtras and then
   * validate, so the default no-op hooks let actions without extras pass.
   */
  public static class ClientAction {
    public String action;
    public boolean auto = false;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public ClientAction(String actionValue) {
      action = actionValue;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void validate() {
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void parseExtras(JsonObject root) {
    }

    /**
     * Reads the named field and keeps the segment after the first "::", e.g. "x::abc" gives "abc"
     * and "x::a::b" gives "a". A missing key throws NullPointerException, and a value without a
     * text segment after "::" throws ArrayIndexOutOfBoundsException.
     */
    public static String extractPart(JsonObject root, String name) {
      return root.get(name).getAsString().split(":" +
          ":")[1];
    }

    /**
     * Like extractPart but returns null for an absent key; a present key still throws on a value
     * without a segment after "::".
     */
    public static String getOptionalPart(JsonObject root, String name) {
      if (!root.has(name)) {
        return null;
      }
      return extractPart(root, name);
    }
  }

  /**
   * Holds voiceControl and execType as the ints mapped by ResponseParser (voice 1 for end, 2 for
   * start_voice; exec 1 for show_onebox, 2 for text, 3 for voice_action) plus an optional
   * VoiceOption.
   */
  public static class Control {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Control(int voice, int exec) {
      this(voice, exec, null);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Control(int voice, int exec, VoiceOption voiceOption) {
      voiceControl = voice;
      execType = exec;
      this.voiceOption = voiceOption;
    }

    public int getVoiceControl() {
      return voiceControl;
    }

    public void setExecType(int execType) {
      this.execType = execType;
    }

    public int getExecType() {
      return execType;
    }

    private int voiceControl;
    private int execType;

    private VoiceOption voiceOption;
  }

  /**
   * A missing silenceTime leaves 0; noSpeech is deserialised with Gson only when stateActionMap
   * has a noSpeech key and otherwise stays null.
   */
  public static class VoiceOption {
    private NoSpeechState noSpeech;
    private long silenceTime;

    public VoiceOption(JsonObject root) {
      if (root.has("silenceTime")) {
        silenceTime = root.get("silenceTime").getAsLong();
      }

      if (root.has("stateActionMap")) {
        JsonObject actionMap = root.getAsJsonObject("stateActionMap");
        if (actionMap.has("noSpeech")) {
          noSpeech = new com.google.gson.Gson().fromJson(actionMap.get("noSpeech"),
              NoSpeechState.class);
        }
      }
    }
  }

  public static class NoSpeechState {

  }

  public static class LanguageOutput {
    public String getTts() {
      return tts;
    }

    public String getDisplayText() {
      return displayText;
    }

    /**
     * Overwrites tts with an SSML speak element wrapping the new text, so the spoken and shown
     * text match; the text goes in through %1$s unchanged, e.g. "hi" becomes a speak element whose
     * body is hi.
     */
    public void setDisplayText(String text) {
      displayText = text;
      tts = String.format("<speak version=\"1.0\" xml:lang=\"zh-cn\" xmlns=\"http://www.w3" +
          ".org/2001/10/synthesis\">%1$s</speak>", displayText);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    LanguageOutput(String tts, String display) {
      this.tts = tts;
      displayText = display;
    }

    private String tts;
    private String displayText;
  }

  /**
   * Hint texts from the contextHint content array, one entry per array element, in array order.
   */
  public static class ContextHint {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    ContextHint(List<ContextHintEntry> entries) {
      this.entries = entries;
    }

    private List<ContextHintEntry> entries;

    public static class ContextHintEntry {
      @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
      ContextHintEntry(String text) {
        this.text = text;
      }

      private String text;
    }
  }
}
