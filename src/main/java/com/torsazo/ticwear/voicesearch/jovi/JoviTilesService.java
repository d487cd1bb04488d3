/*
 * Handles taps on cards and tiles, which arrive as start intents with an action string in
 * "extra_action". Each non-empty action is logged as a "card_tap" analytics event before the
 * switch picks a response. The response is a toast, storing the permission flag and requesting a
 * tiles refresh, opening a URI on the paired phone, or starting a local activity through
 * launchIntent. Every path returns START_NOT_STICKY, so the system does not restart the service to
 * redeliver these intents.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.wearable.intent.RemoteIntent;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;
import com.torsazo.wear.util.NetworkUtils;

public class JoviTilesService extends Service {
  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    final String action = intent.getStringExtra("extra_action");
    LogUtil.d("JoviTilesService", "handle intent: %s", action);
    // An empty action returns before the analytics call, so it is not counted as a tap.
    if (TextUtils.isEmpty(action)) {
      return START_NOT_STICKY;
    }

    VoiceSearchAnalytics.getInstance(this).logPageEvent("card_tap", action);
    switch (action) {
      case "jovi.local.cmiit_perm_denied": {
        Toast.makeText(this, R.string.perm_deny_jovi_toast, Toast.LENGTH_SHORT).show();
        break;
      }
      case "jovi.local.cmiit_perm_granted": {
        // The flag is stored before the refresh request; JsonHttpTask.requestJson returns null
        // without a network call while this flag is unset.
        MiscPrefs.setCmiitPerm(this, true);
        JoviUtil.requestTilesUpdate(this);
        break;
      }
      case "torsazo/torsazo.be.cardstream.Festival": {
        String uriString = intent.getStringExtra(Intent.EXTRA_ORIGINATING_URI);
        // Without a URI there is nothing to open on the phone, so the tap ends here.
        if (TextUtils.isEmpty(uriString)) {
          return START_NOT_STICKY;
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        viewIntent.setData(Uri.parse(uriString));
        // The view intent is sent to the connected phone. The receiver's Handler is created on the
        // thread running onStartCommand, so the callback runs there, and a toast appears only when
        // the phone reports RESULT_OK.
        RemoteIntent.startRemoteActivity(this, viewIntent, new ResultReceiver(new Handler()) {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == RemoteIntent.RESULT_OK) {
              Context context = getApplication();
              Toast.makeText(context, R.string.already_open_on_phone, Toast.LENGTH_SHORT)
                  .show();
            }
          }
        }, "default");
        break;
      }
      case "torsazo.be.cardstream.Reminder1":
      case "torsazo.be.cardstream.Reminder2": {
        // The reminder id may be missing; it is passed on unchanged, null included.
        String id = intent.getStringExtra("reminder_id");

        Intent viewIntent = new Intent("com.google.android.wearable.reminders.VIEW_ONE");
        viewIntent.addCategory("android.intent.category.DEFAULT");
        viewIntent.putExtra("reminder_id", id);
        launchIntent(viewIntent);
        break;
      }
      case "torsazo/torsazo.be.cardstream.Agenda": {
        launchIntent(IntentHelper.calendarIntent());
        break;
      }
      case "torsazo/torsazo.be.cardstream.Reminder": {
        launchIntent(IntentHelper.viewAllRemindersIntent());
        break;
      }
      case "torsazo.be.cardstream.AppInstall":
      case "torsazo/torsazo.be.cardstream.AppRecommendation": {
        String packageId = intent.getStringExtra("extra_package");
        boolean install = intent.getBooleanExtra("extra_install", false);
        launchIntent(IntentHelper.openAppDetailIntent(packageId, install));
        break;
      }
      case "torsazo/torsazo.be.cardstream.Watchface": {
        String packageId = intent.getStringExtra("extra_package");
        launchIntent(IntentHelper.watchfaceMarketIntent(packageId));
        break;
      }
      case "torsazo/torsazo.be.cardstream.Weather": {
        launchIntent(IntentHelper.weatherAppIntent(this));
        break;
      }
      case "torsazo.be.cardstream.Update": {
        // A manual refresh is refused offline, and also when JoviUtil.isUpdateDue says it is too
        // soon. Each case shows its own toast instead of sending a request.
        if (!NetworkUtils.isConnected(this)) {
          Toast.makeText(this, R.string.check_connection, Toast.LENGTH_SHORT).show();
          break;
        }
        if (JoviUtil.isUpdateDue(this)) {
          JoviUtil.requestTilesUpdate(this);
        } else {
          Toast.makeText(this, R.string.jovi_update_too_quick_tip, Toast.LENGTH_SHORT).show();
        }
        break;
      }
      default: {
        break;
      }
    }
    return START_NOT_STICKY;
  }

  /**
   * A null intent from IntentHelper is ignored. FLAG_ACTIVITY_NEW_TASK is added because a Service
   * has no task of its own. The activity starts only if something resolves it, so a tap for a
   * missing app does nothing.
   */
  private void launchIntent(Intent intent) {
    if (intent == null) {
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (getPackageManager().resolveActivity(intent, 0) != null) {
      startActivity(intent);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
