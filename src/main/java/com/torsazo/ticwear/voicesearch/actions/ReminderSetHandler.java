/*
 * Turns a reminder answer into a calendar insert intent: prepare builds it and execute launches
 * it, so execute needs a prepare that returned true.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.torsazo.assistant.engine.answer.action.ReminderSetAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

/**
 * Adds a reminder as a calendar event at the spoken time, through the calendar app's insert
 * screen.
 */
public class ReminderSetHandler extends OfflineMusicHandler<ReminderSetAction> {
  private Intent insertIntent;

  public ReminderSetHandler(Context context, ReminderSetAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    // An insert on the events URI opens the calendar's new-event screen, filled from the extras
    // with the spoken content as the title and the spoken time as the start.
    Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
    intent.putExtra(CalendarContract.Events.TITLE, action.getContent());
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, action.getTime());
    // A HAS_ALARM of 1 marks the event as having an alarm, which makes it a reminder.
    intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    insertIntent = ActionResolver.prepareIntent(context, intent);
    return insertIntent != null;
  }

  @Override
  public boolean execute() {
    OneBoxLauncher.launch(context, insertIntent);
    return true;
  }
}
