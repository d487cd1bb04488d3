/*
 * Static helpers that turn voice-search results into actions: placing a call, sending an SMS,
 * opening a URL on the connected phone and showing a map location. Each public action first asks
 * VoiceSearchManager.isOverseas() and picks one of two paths: standard Android intents and the
 * Wearable/RemoteIntent APIs, or a dialer service, an SMS broadcast and
 * VoiceSearchManager.sendMessage. openOnPhone queries the connected nodes, then
 * onRemoteConnectionResult and openUrlOnWatch fire the remote intent and report the outcome with a
 * ConfirmationOverlay. sendSms without a SIM hands its intent to sendRemoteAction, which wraps it
 * in a broadcast carrying a parcel copy of the caller's ResultReceiver.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.support.v4.content.ContextCompat;
import android.support.wearable.view.ConfirmationOverlay;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;

import java.util.List;

public class VoiceActionHelper {

    private static final String TAG = "VoiceActionHelper";
    /**
     * Action of the broadcast that sendSms sends on the non-overseas path.
     */
    private static final String SMS_COMPANION_ACTION = "notification.reply.sms";

    /**
     * Make a voice call
     */
    public static void callNumber(Context context, String name, String number) {
        VoiceSearchManager voiceSearchManager = VoiceSearchManager.getInstance(context);
        // The overseas path dials with a standard intent; the other path delegates to a separate
        // dialer service.
        if (voiceSearchManager.isOverseas()) {
            if (voiceSearchManager.isNarrowband() &&
                    !voiceSearchManager.hasSim()) {
                // The call is not attempted after this toast.
                Toast.makeText(context, R.string.out_call_iphone_not_supported, Toast.LENGTH_SHORT).show();
                return;
            }
            // ACTION_CALL needs the CALL_PHONE runtime permission; when it is not granted the user
            // only sees a toast and no intent is launched.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                String message =
                        context.getResources().getString(R.string.require_call_phone_permission);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_CALL)
                    .setData(Uri.fromParts("tel", number, null));
            OneBoxLauncher.launch(context, intent);
        } else {
            // The call is handed to an explicit service component; the extras carry type code 1
            // together with the number and the display name.
            Intent start_intent = new Intent();
            start_intent.setComponent(new ComponentName(
                    "com.torsazo.ticwear.dialer",
                    "com.torsazo.ticwear.dialer.service.VoiceCallService"));
            start_intent.putExtra("type", 1);
            start_intent.putExtra("number", number);
            start_intent.putExtra("name", name);
            context.startService(start_intent);
        }
    }

    /**
     * Send message to specific number, if there is no sim in watch, will open message app in phone
     */
    public static void sendSms(final Context context, String phoneNumber, String msgTxt,
                               final ResultReceiver resultReceiver) {
        // Send to a specific number
        if (VoiceSearchManager.getInstance(context).isOverseas()) {
            // If there is no sim, use the remote sms action to open messages app in phone
            if (VoiceSearchManager.getInstance(context).hasSim()) {
                Uri uri = Uri.parse("smsto:"+ phoneNumber);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", msgTxt);
                OneBoxLauncher.launch(context, intent);
                // Result code 128 is sent right after launching, without waiting on the messages
                // app; resultReceiver must not be null on this path.
                resultReceiver.send(128, null);
            } else {
                Uri uri = Uri.parse("smsto:"+ phoneNumber);
                // Without a SIM the smsto intent gets a custom action and travels through
                // sendRemoteAction, so any result comes from the remote side instead of a local
                // 128.
                Intent intent = new Intent("com.google.android.clockwork.home.localedition.action.SEND_SMS", uri);
                intent.putExtra("sms_body",msgTxt);
                sendRemoteAction(context, intent, resultReceiver);
            }
        } else {
            // The SMS is broadcast with the number in "subtext" and the body in "text"; 128 is
            // reported as soon as the broadcast is sent, not on delivery.
            Intent smsIntent = new Intent(SMS_COMPANION_ACTION);
            smsIntent.putExtra("subtext", phoneNumber);
            smsIntent.putExtra("text", msgTxt);
            smsIntent.putExtra("extra_phone_sms", true);
            context.sendBroadcast(smsIntent);
            resultReceiver.send(128, null);
        }
    }

    public static void openOnPhone(final Context context, final String url, final String torsazoUrl) {
        // Resolved from the context itself, or from the base context of a ContextWrapper; null
        // otherwise, which suppresses the confirmation overlays later.
        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            activity = (Activity) contextWrapper.getBaseContext();
        } else {
            activity = null;
        }

        if (VoiceSearchManager.getInstance(context).isOverseas()) {
            try {
                // getConnectedNodes completes asynchronously; its listener decides whether to open
                // the URL, and exceptions thrown while starting the query are only logged.
                com.google.android.gms.wearable.Wearable.getNodeClient(context).getConnectedNodes().addOnCompleteListener(task ->
                        onRemoteConnectionResult(context, url, activity, task));
            } catch (Exception e) {
                LogUtil.debug("VoiceActionHelper",
                        "startOpenOnPhoneAction error ", e);
            }
        } else {
            // The URL is serialized as a JSON string and sent together with torsazoUrl; the
            // open-on-phone overlay is shown at once, without waiting for any reply.
            VoiceSearchManager.getInstance(context).sendMessage(JSON.toJSONString(url), torsazoUrl);
            if (activity != null) {
                new ConfirmationOverlay()
                        .setType(ConfirmationOverlay.OPEN_ON_PHONE_ANIMATION)
                        .showOn(activity);
            }
        }
    }

    private static void onRemoteConnectionResult(final Context context, final String url,
                                                 final Activity activity,
                                                 com.google.android.gms.tasks.Task task) {
        // The URL is opened only when the task is successful and its node list has at least one
        // entry. Otherwise the not-connected toast is shown.
        if (!task.isSuccessful() || ((List) task.getResult()).isEmpty()) {
            Toast.makeText(activity, R.string.remote_action_not_connected, Toast.LENGTH_SHORT)
                    .show();
        } else {
            openUrlOnWatch(context, url, activity);
        }
    }

    /**
     * Sends a browsable ACTION_VIEW intent for the URL through RemoteIntent.startRemoteActivity;
     * the outcome arrives on the main looper through the anonymous ResultReceiver.
     */
    private static void openUrlOnWatch(final Context context, String url, final Activity activity) {
        Intent openOnWatchIntent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        com.google.android.wearable.intent.RemoteIntent.startRemoteActivity(context, openOnWatchIntent, new ResultReceiver(
                new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                LogUtil.debug("VoiceActionHelper", "onReceiveResult " + resultCode + " " + resultData);
                // With no activity there is nothing to show an overlay on, so the result is only
                // logged.
                if (activity == null) {
                    LogUtil.warn(TAG, "Null activity");
                    return;
                }
                // RESULT_OK shows the open-on-phone animation; every other code shows the failure
                // animation with an explanatory message.
                if (resultCode == com.google.android.wearable.intent.RemoteIntent.RESULT_OK) {
                    new ConfirmationOverlay()
                            .setType(ConfirmationOverlay.OPEN_ON_PHONE_ANIMATION)
                            .showOn(activity);
                } else {
                    new ConfirmationOverlay()
                            .setType(ConfirmationOverlay.FAILURE_ANIMATION)
                            .setMessage(activity.getString(R.string.remote_action_open_on_phone_failed))
                            .showOn(activity);
                }
            }
        });
    }

    /**
     * Create a map intent with geo level
     * @param location latitude,longitude
     * @param markerText Marker text shows
     * @return Return a start activity intent
     */
    public static Intent createMapIntent(String location, String markerText) {
        // For location "40.7,-74.0" and markerText "Home" the data is
        // "geo:40.7,-74.0?q=40.7,-74.0(Home)"; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
        // start it.
        return new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("geo:" + location + "?q=" + location + "(" +
                        markerText + ")"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void showMap(Context context, String location, String markerText) {
        Intent mapIntent = createMapIntent(location, markerText);
        // Resolution is checked first; when no installed activity handles the geo intent, only a
        // toast is shown.
        if (canHandleIntent(context, mapIntent)) {
            OneBoxLauncher.launch(context, mapIntent);
        } else {
            Toast.makeText(context, R.string.no_app_to_handle, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        // resolveActivityInfo returns null when no activity matches the intent; flags 0 request no
        // extra metadata.
        return intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
    }

    /**
     * Remote action could start activity in phone
     */
    private static void sendRemoteAction(Context context, Intent intent, ResultReceiver resultReceiver) {
        // The original intent travels as an extra of a REMOTE_ACTION broadcast that is restricted
        // to a single receiving package.
        Intent remoteIntent = new Intent("com.google.android.clockwork.home.localedition.REMOTE_ACTION")
                .setPackage("com.google.android.wearable.app")
                .putExtra("com.google.android.wearable.intent.localedition.extra.INTENT", intent);
        if (resultReceiver != null) {
            // The receiver is copied through a Parcel, giving a plain ResultReceiver that forwards
            // send calls to the original, so the extra carries no app-specific subclass.
            ResultReceiver copyOfResultReceiver = copyResultReceiver(resultReceiver);
            remoteIntent.putExtra("com.google.android.wearable.intent.localedition.extra.RESULT_RECEIVER", copyOfResultReceiver);
        }
        LogUtil.debug(TAG, "Sending remote action " + intent);
        context.sendBroadcast(remoteIntent);
    }

    private static ResultReceiver copyResultReceiver(ResultReceiver resultReceiver) {
        if (resultReceiver == null) {
            return null;
        }
        android.os.Parcel parcel = android.os.Parcel.obtain();
        resultReceiver.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing, or createFromParcel would start reading at the
        // end of the data.
        parcel.setDataPosition(0);
        ResultReceiver newResultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
        // Recycling returns the parcel to the pool, so it must only happen after the copy has been
        // read.
        parcel.recycle();
        return newResultReceiver;
    }
}
