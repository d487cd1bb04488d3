/*
 * Opens the calendar app on the period a reminder query names: prepare builds the intent and
 * execute launches it, so execute needs a prepare that returned true.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.torsazo.assistant.engine.answer.action.ReminderLookAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

/**
 * Shows the reminders of the spoken period in the calendar app, as CalendarBrowseHandler does.
 */
public class ReminderLookHandler extends OfflineMusicHandler<ReminderLookAction> {
  private Intent calendarIntent;

  public ReminderLookHandler(Context context, ReminderLookAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_APP_CALENDAR);
    // The start and end go into the calendar contract's event time extras; the start also goes
    // under the plain key "startTime".
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, action.getStartTime());
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, action.getEndTime());
    intent.putExtra("startTime", action.getStartTime());
    // CLEAR_TOP with NEW_TASK clears any screens above a calendar screen already in its task
    // instead of stacking another.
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
