/*
 * Opens the calendar app for a time range. prepare builds a CATEGORY_APP_CALENDAR intent, lets
 * ActionResolver.prepareIntent turn it into a launchable intent and stores it, returning false
 * when that yields null; execute launches the stored intent.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.torsazo.assistant.engine.answer.action.CalendarBrowseAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

public class CalendarBrowseHandler extends OfflineMusicHandler<CalendarBrowseAction> {
  private Intent calendarIntent;

  public CalendarBrowseHandler(Context context, CalendarBrowseAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, action.getStartTime());
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, action.getEndTime());
    // The start time is also sent under a plain "startTime" key besides the CalendarContract
    // extras.
    intent.putExtra("startTime", action.getStartTime());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    calendarIntent = ActionResolver.prepareIntent(context, intent);
    return calendarIntent != null;
  }

  @Override
  public boolean execute() {
    OneBoxLauncher.launch(context, calendarIntent);
    return true;
  }
}
