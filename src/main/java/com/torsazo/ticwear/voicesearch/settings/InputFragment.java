/*
 * Takes a stock or sport-team query, typed or spoken, and sends it to the matching server search
 * URL. A search mode of 17 picks the sport URL; any other mode picks the stock URL. A typed query
 * goes through onEditorAction and a spoken one through onActivityResult; both reach submitQuery,
 * which starts a JsonHttpTask. The task checks err_code and passes the response to
 * handleSportResult or handleStockResult. These merge the result into the sport or stock set in
 * SettingsStore and start a card config upload. jobTask holds the running request so onCancel can
 * stop it, and it is cleared once a result is handled or the task is cancelled.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.jovi.JsonHttpTask;
import com.torsazo.ticwear.voicesearch.jovi.ServerUrls;
import com.torsazo.ticwear.voicesearch.model.DataItem;
import com.torsazo.wear.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * Render a input interface that can accept stock name or pinyin.
 */
public class InputFragment extends Fragment implements DialogInterface.OnCancelListener,
    View.OnClickListener{
  /**
   * The request in flight, or null when none is running.
   */
  private JsonHttpTask<JsonObject> jobTask;
  private int searchMode;

  private TextView titleView;
  private ImageButton voiceButton;
  private ImageButton searchButton;
  private TextView hintView;
  private EditText inputField;

  public static InputFragment newInstance(int mode) {
    Bundle arguments = new Bundle();
    arguments.putInt("extra_input", mode);

    InputFragment fragment = new InputFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    // Mode 1 is used when the argument is missing; only 17 switches to sport mode.
    searchMode = arguments.getInt("extra_input", 1);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_input, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleView = view.findViewById(R.id.input_title);
    voiceButton = view.findViewById(R.id.voice_search_btn);
    searchButton = view.findViewById(R.id.input_search_btn);
    hintView = view.findViewById(R.id.input_hint);
    inputField = view.findViewById(R.id.edit_tv);
    voiceButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    inputField.setOnEditorActionListener((v, actionId, event) -> InputFragment.this.onEditorAction(v, actionId, event));

    if (isSportMode()) {
      titleView.setText(R.string.add_sport_title);
      // Sport mode clears the hint text.
      hintView.setText("");
    }
  }

  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      submitQuery(inputField.getText().toString());
    }
    // Returning false leaves the action unconsumed, so the editor still does its default handling
    // after the query is sent.
    return false;
  }

  private boolean isSportMode() {
    return searchMode == 17;
  }

  @SuppressLint("StaticFieldLeak")
  private void submitQuery(String pinyin) {
    Activity activity = getActivity();
    // A null query, such as a voice result with no data, gets the same empty-input toast as blank
    // text.
    if (TextUtils.isEmpty(pinyin)) {
      Toast.makeText(activity, R.string.input_empty_toast, Toast.LENGTH_SHORT).show();
      return;
    } else if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
      Toast.makeText(activity, R.string.input_no_network, Toast.LENGTH_SHORT).show();
      return;
    }

    final String url = buildRequestUrl(pinyin, activity);
    final String toast = getString(R.string.jovi_add_message);
    // parseResult passes on the JSON only when err_code is 0 and gives null otherwise;
    // onPostExecute sends that to the mode's handler, which shows an error toast for null.
    jobTask = new JsonHttpTask(url) {
      @Override
      protected Object parseResult(JsonObject json) {
        return validateResponse(json);
      }

      @Override
      protected void onPostExecute(Object result) {
        dispatchResult((JsonObject) result);
      }

      protected JsonObject validateResponse(JsonObject json) {
        if (json == null || !json.has("err_code")) {
          return null;
        }

        LogUtil.log("HttpAsyncTask", "response : %s", json.toString());
        int errorCode = json.get("err_code").getAsInt();
        if (errorCode != 0) {
          return null;
        }
        return json;
      }

      protected void dispatchResult(JsonObject result) {
        if (isSportMode()) {
          handleSportResult(result);
        } else {
          handleStockResult(result);
        }
      }

      @Override
      protected void onCancelled() {
        jobTask = null;
        finishIfActive();
      }
    };
    // The URL was given to the constructor, so no parameters are passed; the "adding" toast shows
    // right away, before any response.
    jobTask.execute(new String[0]);
    Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
  }

  private void handleSportResult(JsonObject response) {
    jobTask = null;
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    SettingsStore settingsStore = new SettingsStore(activity);
    Set<String> sportSet = settingsStore.getSportSet();
    Set<String> newSportSet = new HashSet<String>();
    // The count starts at the number already saved, so new names stop once the total reaches 5:
    // with 3 saved, at most 2 are added, and with 5 saved, the first valid name is still added
    // before the loop breaks.
    int sportCount = sportSet.size();
    if (response != null && response.has("details")) {
      JsonArray details = response.get("details").getAsJsonArray();
      int count = details.size();
      for (int i = 0; i < count; i++) {
        JsonObject item = details.get(i).getAsJsonObject();
        String name = item.get("name").getAsString();
        if (!TextUtils.isEmpty(name)) {
          newSportSet.add(name);
          sportCount ++;
        }

        if (sportCount >= 5) {
          break;
        }
      }
    }

    // If no name was added, an explicit is_supported false gets the not-exist toast, and every
    // other case gets the generic error toast.
    if (newSportSet.isEmpty()) {
      if (response != null && response.has("is_supported")
          && !response.get("is_supported").getAsBoolean()) {
        if (isSportMode()) {
          Toast.makeText(activity, R.string.add_sport_not_exist, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(activity, R.string.add_stock_not_exist, Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(activity, R.string.add_stock_error, Toast.LENGTH_SHORT).show();
      }
      return;
    }

    // Old and new names are merged in a HashSet, so a name that is already saved is stored once.
    newSportSet.addAll(sportSet);
    settingsStore.saveSportSet(newSportSet);
    refreshCards();
  }

  private void handleStockResult(JsonObject response) {
    jobTask = null;
    // If can't get activity, assume it finished already.
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }

    DataItem dataItem = null;
    // A stock response carries one "detail" object, while a sport response carries a "details"
    // array.
    if (response != null && response.has("detail")) {
      JsonObject detail = response.get("detail").getAsJsonObject();
      // Read the stock name and the optional code.
      String stockName = detail.get("name").getAsString();
      String stockCode = detail.has("code") ? detail.get("code").getAsString() : null;
      dataItem = new DataItem(stockName, stockCode);
    }

    if (dataItem == null) {
      if (response != null && response.has("is_supported")
          && !response.get("is_supported").getAsBoolean()) {
        Toast.makeText(activity, R.string.add_stock_not_exist, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(activity, R.string.add_stock_error, Toast.LENGTH_SHORT).show();
      }
      return;
    }

    Toast.makeText(activity, activity.getString(R.string.add_stock_success, dataItem.name),
        Toast.LENGTH_SHORT).show();
    // If add stock, we need to update local data sets for edit tile screen and refresh the cards.
    SettingsStore settingsStore = new SettingsStore(activity);
    Set<String> stockSet = settingsStore.getStockSet();
    Set<String> newStockSet = new HashSet<String>(stockSet);
    // Store the stock to the local settings.
    newStockSet.add(SettingsStore.encodeStockItem(dataItem.name, dataItem.code, false));
    settingsStore.saveStockSet(newStockSet);

    // Update the card.
    refreshCards();
  }

  private void refreshCards() {
    new SyncDataTask(getActivity(), true).uploadCardConfig(getContext());
  }

  private String buildRequestUrl(String pinyin, Activity activity) {
    try {
      // URL-encoding lets non-ASCII input be appended to the URL; if encoding throws, the raw text
      // is used.
      pinyin = URLEncoder.encode(pinyin, "utf-8");
    } catch (UnsupportedEncodingException e) {
      // if not support UTF-8, use the native raw string.
    }

    String baseUrl;
    if (isSportMode()) {
      baseUrl = ServerUrls.getInstance(activity).getSportTeamSearchUrl();
    } else {
      baseUrl = ServerUrls.getInstance(activity).getStocksSearchUrl();
    }

    // The query is appended directly, so each base URL must end where the search term goes.
    return baseUrl + pinyin;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Only a running task is cancelled; the screen then closes either way.
    if (jobTask != null && !jobTask.isCancelled()) {
      jobTask.cancel(true);
      jobTask = null;
    }
    finishIfActive();
  }

  private void finishIfActive() {
    Activity activity = getActivity();
    // Nothing happens if the fragment is detached or the activity is already closing.
    if (activity == null || activity.isFinishing()) {
      return;
    }
    activity.finish();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.voice_search_btn:
        String tips = getString(isSportMode() ? R.string.sport_input_tips : R.string.stock_input_tips);
        // The spoken text comes back in onActivityResult under the "speech_content" extra.
        Intent speechIntent = new Intent("com.torsazo.ticwear.action.SPEECH");
        speechIntent.putExtra("tips", tips);
        speechIntent.putExtra("start_mode", "start_mode_only_voice_result");
        startActivityForResult(speechIntent, 10001);
        break;
      case R.id.input_search_btn:
        // This only focuses the field and shows the keyboard; the query is sent when the IME
        // reports the done action.
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.showSoftInput(inputField, 0);
        }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every returned result is submitted, whatever the request or result code; no data leads to
    // submitQuery(null) and the empty-input toast.
    if (null != data) {
      String query = data.getStringExtra("speech_content");
      submitQuery(query);
    } else {
      submitQuery(null);
    }
  }
}
