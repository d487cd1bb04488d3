/*
 * Turns a card-feed JSON response into JoviCard objects and storage updates. parseCards checks
 * err_code and groups, then builds one storage row for every doc and one card for each doc whose
 * type JoviCard recognizes. It then replaces the stored cards and records the update time.
 * onPostExecute passes the list to saveAttentionTailNumber, which copies a traffic-control tail
 * number into SettingsStore.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torsazo.android.common.logging.LogUtil;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.ticwear.voicesearch.model.TrafficControl;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches card groups over HTTP, stores every doc through DialogueStore and returns only the docs
 * that map to a known JoviCard type. The type argument makes execute(body) pass a String[]; the raw
 * type passed an Object[], which doInBackground(String...) cannot take.
 */
public class JoviCardTask extends JsonHttpTask<Object> {
  /**
   * Holds the application context weakly; if it has been collected, parseCards and
   * saveAttentionTailNumber return without doing any work.
   */
  private final WeakReference<Context> contextRef;

  public JoviCardTask(Context context, String url) {
    super(url);
    // Taking the application context keeps the task from holding on to an Activity.
    this.contextRef = new WeakReference<Context>(context.getApplicationContext());
  }

  @Override
  protected Object parseResult(JsonObject jsonObject) {
    return parseCards(jsonObject);
  }

  /**
   * Returns null on a null response, a lost context, a non-zero err_code or missing groups. A
   * missing key inside a group or a doc makes its get call throw, and this happens before the
   * store is touched.
   */
  protected List<JoviCard> parseCards(JsonObject jsonObject) {
    Context context = contextRef.get();
    if (null == jsonObject || null == context) {
      return null;
    }

    // The full response is logged only when the HttpAsyncTask tag is loggable at DEBUG.
    if (Log.isLoggable("HttpAsyncTask", Log.DEBUG)) {
      logLongText(jsonObject.toString());
    }

    int errCode = jsonObject.get(KEY_ERR_CODE).getAsInt();
    if (0 != errCode) {
      LogUtil.warn("HttpAsyncTask", "jovi response error %s", String.valueOf(errCode));
      return null;
    }

    JsonArray groups = jsonObject.getAsJsonArray("groups");
    if (null == groups) {
      LogUtil.warn("HttpAsyncTask", "jovi response with no groups");
      return null;
    }

    Gson gson = new Gson();
    // rows gets an entry for every doc, whatever its type, while cards holds only the docs that
    // JoviCard.getJoviCard turned into a card.
    List<String[]> rows = new ArrayList<String[]>();

    List<JoviCard> cards = new ArrayList<JoviCard>();
    for (JsonElement groupElement : groups) {
      JsonObject group = groupElement.getAsJsonObject();
      String groupType = group.get(KEY_GROUP_TYPE).getAsString();
      for (JsonElement docElement : group.get("docs").getAsJsonArray()) {
        JsonObject doc = docElement.getAsJsonObject();
        JsonObject data = doc.get(KEY_DATA).getAsJsonObject();
        String cardId = doc.get(KEY_ID).getAsString();
        String reason = doc.get(KEY_REASON).getAsString();
        String detailType = data.get(KEY_TYPE).getAsString();

        rows.add(new String[] {groupType, detailType, cardId, reason, data.toString()});

        JoviCard card = JoviCard.getJoviCard(gson, detailType, data);
        if (null != card) {
          card.card_id = cardId;
          card.group_type = groupType;
          card.reason = reason;
          cards.add(card);
        }
      }
    }
    DialogueStore dialogueStore = new DialogueStore(context);
    try {
      // Drops the stored cards once every doc has parsed.
      dialogueStore.clearJoviCards();
      // index counts docs across all groups in order: two docs in the first group and one in the
      // second are saved as 0, 1 and 2.
      for (int index = 0; index < rows.size(); index++) {
        String[] row = rows.get(index);
        dialogueStore.saveJoviCard(index, row[0], row[1], row[2], row[3], row[4]);
      }
    } finally {
      // close runs even when a save throws, so the store is released on every path.
      dialogueStore.close();
    }
    // The update time is recorded only after a full parse reaches the end.
    JoviUtil.setLastUpdateTime(context, System.currentTimeMillis());
    return cards;
  }

  @Override
  protected void onPostExecute(Object result) {
    // parseResult returns either null or the List built by parseCards, which is what this cast
    // relies on.
    saveAttentionTailNumber((List<JoviCard>) result);
  }

  // Only the first traffic control card is used.
  protected void saveAttentionTailNumber(List<JoviCard> result) {
    // The override above does not call super, so the base post-execute step runs here instead.
    super.onPostExecute(result);
    Context context = contextRef.get();
    if (result == null || context == null) {
      return;
    }

    for (JoviCard item : result) {
      if (item instanceof TrafficControl) {
        String tn = ((TrafficControl) item).attention_tail_number;
        if (!TextUtils.isEmpty(tn)) {
          SettingsStore settingsStore = new SettingsStore(context);
          // The setting is written only when the value has changed; an empty tail number leaves it
          // as it is.
          if (!tn.equals(settingsStore.getAttentionTailNumber())) {
            settingsStore.setAttentionTailNumber(tn);
          }
        }
        return;
      }
    }
  }

  /**
   * These are the JSON keys read from the response; KEY_TYPE names the card's detail type inside
   * each doc's data object.
   */
  private static final String KEY_ERR_CODE = "err_code";
  private static final String KEY_GROUP_TYPE = "type";
  private static final String KEY_DATA = "data";
  private static final String KEY_TYPE = "@type";
  private static final String KEY_ID = "id";
  private static final String KEY_REASON = "reason";
}
