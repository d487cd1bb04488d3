/*
 * Starts a countdown timer through AlarmClock.ACTION_SET_TIMER. prepare always replaces the stream
 * with a single confirmation prompt and succeeds; execute converts the action time and launches
 * the timer intent.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;

import com.torsazo.assistant.engine.answer.action.TimedAction;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

public class TimedActionHandler extends OfflineMusicHandler<TimedAction> {

  public TimedActionHandler(Context context, TimedAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    items.clear();
    StreamItem item = createPromptItem(context.getString(R.string.countdown_command_executed));
    items.add(item);
    return true;
  }

  @Override
  public boolean execute() {
    // Dividing by 1000 and truncating turns the action time into whole seconds for EXTRA_LENGTH;
    // e.g. 90500 becomes 90.
    int milis = (int) (action.getTime() / 1000);
    final Bundle bundle = new Bundle();
    bundle.putInt(AlarmClock.EXTRA_LENGTH, milis);
    // Leaves the clock app's UI visible when the timer starts.
    bundle.putBoolean(AlarmClock.EXTRA_SKIP_UI, false);
    final Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtras(bundle);
    OneBoxLauncher.launch(context, intent);
    return true;
  }
}
