/*
 * Builds a taxi-reservation intent in prepare, carrying the action's destination, and turns it
 * into a launchable intent through ActionResolver. execute then launches that intent, so prepare
 * must run first and return true.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.engine.answer.action.TaxiCallAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

public class ReserveTaxiAction extends OfflineMusicHandler<TaxiCallAction> {

    /**
     * Set by prepare; it stays null until then, and is also null when ActionResolver.prepareIntent
     * returns null.
     */
    private Intent pendingIntent;

    public ReserveTaxiAction(Context c, TaxiCallAction action) {
        super(c, action);
    }

    @Override
    public boolean execute() {
        OneBoxLauncher.launch(context, pendingIntent);
        return true;
    }

    @Override
    public boolean prepare(List<StreamItem> answers) {
        Intent intent = new Intent("com.google.android.gms.actions.RESERVE_TAXI_RESERVATION");
        intent.putExtra("destination", action.getDestination());
        // NEW_TASK lets the intent start an activity even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pendingIntent = ActionResolver.prepareIntent(context, intent);
        return pendingIntent != null;
    }
}
