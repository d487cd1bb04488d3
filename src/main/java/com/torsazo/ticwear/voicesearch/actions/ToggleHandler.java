package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.engine.answer.action.ToggleAction;
import com.torsazo.ticwear.voicesearch.VoiceCommandActivity;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a device setting on or off through VoiceCommandActivity (its 3 s countdown, then
 * DeviceSettings). The spoken object picks the activity's controlId.
 */
public class ToggleHandler extends OfflineMusicHandler<ToggleAction> {
  /** controlId of VoiceCommandActivity (index into voice_command_settings_display). */
  private static final Map<String, Integer> CONTROL_IDS = new HashMap<>();
  /** Objects without a switch of their own go to the generic setting (18). */
  private static final int CONTROL_OTHER = 18;

  static {
    CONTROL_IDS.put("find_phone", 0);
    CONTROL_IDS.put("reset", 3);
    CONTROL_IDS.put("system_update", 4);
    CONTROL_IDS.put("bluetooth", 5);
    CONTROL_IDS.put("power_saving_mode", 6);
    CONTROL_IDS.put("cellular", 7);
    CONTROL_IDS.put("airplane_mode", 8);
    CONTROL_IDS.put("wifi", 9);
    CONTROL_IDS.put("hotword", 10);
    CONTROL_IDS.put("ringtone_mode", 11);
    CONTROL_IDS.put("stay_on_mode", 14);
    CONTROL_IDS.put("ambient_mode", 15);
    CONTROL_IDS.put("mute", 16);
    CONTROL_IDS.put("gesture_control", 17);
  }

  private int controlId = CONTROL_OTHER;

  public ToggleHandler(Context context, ToggleAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    Integer id = CONTROL_IDS.get(action.getObject());
    controlId = id == null ? CONTROL_OTHER : id;
    return true;
  }

  @Override
  public boolean execute() {
    Intent intent = new Intent(context, VoiceCommandActivity.class);
    intent.putExtra("controlId", controlId);
    intent.putExtra("openMode", action.isTurnOn());
    OneBoxLauncher.launch(context, intent);
    return true;
  }
}
