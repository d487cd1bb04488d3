/*
 * Builds a fitness tracking intent from the workout answer in prepare and starts it in execute, so
 * execute needs a prepare that returned true.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.engine.answer.action.FitnessAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

/**
 * Starts (or stops) tracking the spoken workout in a fitness app, through the fitness
 * tracking intent (vnd.google.fitness.TRACK with the activity type as MIME type).
 */
public class FitnessHandler extends OfflineMusicHandler<FitnessAction> {
  private Intent trackIntent;

  public FitnessHandler(Context context, FitnessAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    Intent intent = new Intent("vnd.google.fitness.TRACK");
    // The workout type becomes the MIME subtype, e.g. "running" gives
    // "vnd.google.fitness.activity/running".
    intent.setType("vnd.google.fitness.activity/" + action.getType());
    // Only an action of exactly "stop" ends tracking; any other value, null included, starts it.
    boolean stop = "stop".equals(action.getAction());
    intent.putExtra("actionStatus", stop ? "CompletedActionStatus" : "ActiveActionStatus");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    trackIntent = ActionResolver.prepareIntent(context, intent);
    // False when ActionResolver returns null for the intent.
    return trackIntent != null;
  }

  @Override
  public boolean execute() {
    OneBoxLauncher.launch(context, trackIntent);
    return true;
  }
}
