package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

/**
 * A command the engine passes on without parameters. Those the watch has a system screen for
 * open it; the others cannot run here and give the default toast.
 */
public class ClientActionHandler extends OfflineMusicHandler<ClientAction> {
  private Intent intent;

  public ClientActionHandler(Context context, ClientAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    if ("com.torsazo.semantic.action.DISPLAY_BATTERY".equals(action.action)) {
      Intent battery = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
      battery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent = ActionResolver.prepareIntent(context, battery);
    }
    return intent != null;
  }

  @Override
  public boolean execute() {
    if (intent == null) {
      return false;
    }
    OneBoxLauncher.launch(context, intent);
    return true;
  }
}
