/*
 * Handles an alarm-look action: prepare always succeeds and execute opens the system alarm list
 * through ACTION_SHOW_ALARMS.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

import com.torsazo.assistant.engine.answer.action.AlarmLookAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

public class AlarmLookHandler extends OfflineMusicHandler<AlarmLookAction> {

  public AlarmLookHandler(Context context, AlarmLookAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    return true;
  }

  @Override
  public boolean execute() {
    Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
    // NEW_TASK allows starting from a non-activity context; CLEAR_TOP reuses an existing alarm
    // screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    OneBoxLauncher.launch(context, intent);
    return true;
  }
}
