/*
 * Sets a system alarm through AlarmClock.ACTION_SET_ALARM without showing the clock UI. prepare
 * rejects times already past by replacing the stream with a prompt and recording that in
 * timePassed, which getToast then uses to suppress the generic toast.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;

import com.torsazo.assistant.engine.answer.action.AlarmSetAction;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AlarmSetHandler extends OfflineMusicHandler<AlarmSetAction> {
  private boolean timePassed;

  public AlarmSetHandler(Context context, AlarmSetAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    // Compares against the wall clock at prepare time; e.g. an alarm for 07:00 asked at 08:00 the
    // same day fails here.
    if (action.getTime() < System.currentTimeMillis()) {
      items.clear();
      items.add(createPromptItem(context.getString(R.string.alarm_time_pasted)));
      timePassed = true;
      return false;
    }
    timePassed = false;
    return true;
  }

  @Override
  public String getToast() {
    return timePassed ? null : super.getToast();
  }

  @Override
  public boolean execute() {
    long time = action.getTime();
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    Bundle bundle = new Bundle();
    // Hour and minute come from the default time zone, so the alarm is set in local time.
    bundle.putInt(AlarmClock.EXTRA_HOUR, calendar.get(Calendar.HOUR_OF_DAY));
    bundle.putInt(AlarmClock.EXTRA_MINUTES, calendar.get(Calendar.MINUTE));
    bundle.putLong(AlarmClock.EXTRA_LENGTH, time);
    bundle.putBoolean(AlarmClock.EXTRA_SKIP_UI, true);
    String repeatType = action.getRecurrent();
    // Null or "other" adds no day extra, so the alarm is one-shot; any other unrecognized value
    // still puts an empty day list.
    if (repeatType != null && !"other".equals(repeatType)) {
      ArrayList<Integer> arrayList = new ArrayList<>();
      if ("by_day".equals(repeatType)) {
        Collections.addAll(arrayList, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY);
      } else if ("by_week".equals(repeatType)) {
        // Weekly repeats on the alarm's own weekday; e.g. a Wednesday time gives a list holding
        // only Calendar.WEDNESDAY.
        arrayList.add(calendar.get(Calendar.DAY_OF_WEEK));
      }
      bundle.putIntegerArrayList(AlarmClock.EXTRA_DAYS, arrayList);
    }
    Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
    intent.putExtras(bundle);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    OneBoxLauncher.launch(context, intent);
    return true;
  }
}
