/*
 * Shows the action screen for one card and sends the chosen action back to the server as feedback.
 * newInstance puts the card type and item id into the arguments, and onCreate reads them back.
 * onViewCreated maps the type string to a title and closes the host activity if the type is
 * unknown. onJoviActionSelected turns like, unlike, hide and ignore into feedback codes 0 to 3.
 * Hide also saves the hide time and resets the tile update state. Each action then finishes the
 * activity and shows a matching toast.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.jovi.JoviUtil;
import com.torsazo.ticwear.voicesearch.jovi.JsonHttpTask;
import com.torsazo.ticwear.voicesearch.jovi.ServerUrls;

public class CardActionFragment extends JoviActionsFragment {
  private String type;
  private String itemId;
  private SettingsStore settingsStore;

  /**
   * The values go into the arguments Bundle under "extra.type" and "extra.id" so they survive when
   * the framework re-creates the fragment; onCreate reads them with the same keys.
   */
  public static CardActionFragment newInstance(String type, String itemId) {
    Bundle arguments = new Bundle();
    arguments.putString("extra.type", type);
    arguments.putString("extra.id", itemId);
    CardActionFragment fragment = new CardActionFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    type = arguments.getString("extra.type");
    itemId = arguments.getString("extra.id");
    settingsStore = new SettingsStore(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    int titleId = 0;
    // type must be non-null here, because a switch on a null String throws NullPointerException.
    switch (type) {
      case "torsazo/torsazo.be.cardstream.Agenda":
        titleId = R.string.jovi_calendar_title;
        break;
      case "torsazo/torsazo.be.cardstream.Birthday":
        titleId = R.string.jovi_birthday_title;
        break;
      case "torsazo/torsazo.be.cardstream.Stock":
        titleId = R.string.jovi_stock_title;
        break;
      case "torsazo/torsazo.be.cardstream.TrafficControl":
        titleId = R.string.jovi_tc_title;
        break;
      case "torsazo/torsazo.be.cardstream.Weather":
        titleId = R.string.jovi_weather_title;
        break;
      case "torsazo/torsazo.be.cardstream.WeatherAlert":
        titleId = R.string.jovi_wa_title;
        break;
      case "torsazo/torsazo.be.cardstream.DailyQuotes":
        titleId = R.string.jovi_quote_title;
        break;
      case "torsazo/torsazo.be.cardstream.DailyNews":
        titleId = R.string.jovi_news_title;
        break;
      case "torsazo/torsazo.be.cardstream.Festival":
        titleId = R.string.jovi_festival_title;
        break;
      case "torsazo/torsazo.be.cardstream.Tips":
        titleId = R.string.jovi_tips_title;
        break;
      case "torsazo/torsazo.be.cardstream.AppRecommendation":
        titleId = R.string.jovi_app_title;
        break;
      case "torsazo/torsazo.be.cardstream.Watchface":
        titleId = R.string.jovi_watchface_title;
        break;
      case "torsazo/torsazo.be.cardstream.Reminder":
        titleId = R.string.jovi_reminder_title;
        break;
      case "torsazo/torsazo.be.cardstream.Horoscope":
        titleId = R.string.jovi_horoscope_title;
        break;
      case "torsazo/torsazo.be.cardstream.Sport":
        titleId = R.string.jovi_sport_title;
        break;
      case "torsazo/torsazo.be.cardstream.Bus":
        titleId = R.string.jovi_bus_title;
        break;
      case "torsazo/torsazo.be.cardstream.Holiday":
        titleId = R.string.jovi_holiday_title;
        break;
      case "torsazo/torsazo.be.cardstream.Flight":
        titleId = R.string.jovi_flight_title;
        break;
      default:
        break;
    }
    // A titleId still at 0 means no case matched, so an unknown card type closes the host activity
    // instead of showing an untitled screen.
    if (titleId == 0) {
      getActivity().finish();
      return;
    }
    setScreenTitle(titleId);
  }

  @Override
  public boolean onJoviActionSelected(String action) {
    // If can't get activity, assume it finished already.
    Activity activity = getActivity();
    if (activity == null) {
      return true;
    }

    // A message of 0 means no toast; an unknown action still finishes the activity.
    int message = 0;
    if ("jovi_action_like".equals(action)) {
      message = R.string.jovi_like_tips;
      // The numbers passed to sendFeedback are the codes the server receives: like 0, unlike 1,
      // hide 2, ignore 3.
      sendFeedback(0);
    } else if ("jovi_action_unlike".equals(action)) {
      message = R.string.jovi_unlike_tips;
      sendFeedback(1);
    } else if ("jovi_action_hide".equals(action)) {
      message = R.string.jovi_hide_for_today_tips;
      // The hide time is saved for this card type before the tile state is reset.
      settingsStore.markHiddenNow(type);
      resetHideState(activity);
      sendFeedback(2);
    } else if ("jovi_action_ignore".equals(action)) {
      message = R.string.jovi_ignore_tips;
      sendFeedback(3);
    }

    // Finish self.
    if (!activity.isFinishing()) {
      activity.finish();
    }

    // After activity finished, show the tips.
    if (message != 0) {
      Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
    // True is returned for every action, including unknown ones and the case where the activity is
    // gone.
    return true;
  }

  private void resetHideState(Activity activity) {
    // Called only from the hide branch, after markHiddenNow has saved the hide time for this type.
    JoviUtil.setLastUpdateTime(activity, 0L);
    JoviUtil.requestTileUpdate(activity, -1);
  }

  @SuppressLint("StaticFieldLeak")
  private void sendFeedback(int type) {
    // Send the feedback to the server.
    Activity activity = getActivity();
    String url = ServerUrls.getInstance(activity).getFeedbackUrl();
    new JsonHttpTask(url) {
      @Override
      protected Object parseResult(JsonObject json) {
        return validateResponse(json);
      }

      protected Boolean validateResponse(JsonObject json) {
        // A null response or one without err_code counts as failure; only err_code 0 yields true.
        if (null == json || !json.has("err_code")) {
          return Boolean.FALSE;
        }
        LogUtil.log("HttpAsyncTask", "response: %s", json.toString());
        int errorCode = json.get("err_code").getAsInt();
        return errorCode == 0;
      }
    }.execute(new String[]{JoviUtil.buildFeedbackBody(activity, this.type, type, itemId)});
  }
}
