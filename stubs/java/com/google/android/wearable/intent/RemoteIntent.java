// Stand-in for the Wear support library class com.google.android.wearable.intent.RemoteIntent (not served on any registry).
package com.google.android.wearable.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.ResultReceiver;

/**
 * Opens a browsable VIEW intent on the paired phone: the request goes as a broadcast to the Wear
 * companion app on the watch, which answers the ResultReceiver with {@link #RESULT_OK} or
 * {@link #RESULT_FAILED}. Without a companion app to receive it the answer is RESULT_FAILED at once.
 */
public final class RemoteIntent {

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    public static final String ACTION_REMOTE_INTENT = "com.google.android.wearable.intent.action.REMOTE_INTENT";
    public static final String EXTRA_INTENT = "com.google.android.wearable.intent.extra.INTENT";
    public static final String EXTRA_NODE_ID = "com.google.android.wearable.intent.extra.NODE_ID";
    public static final String EXTRA_RESULT_RECEIVER = "com.google.android.wearable.intent.extra.RESULT_RECEIVER";
    static final String COMPANION_PACKAGE = "com.google.android.wearable.app";

    private RemoteIntent() {
    }

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver) {
        startRemoteActivity(context, intent, resultReceiver, null);
    }

    public static void startRemoteActivity(Context context, Intent intent, ResultReceiver resultReceiver,
            String nodeId) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null
                || !intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            throw new IllegalArgumentException("Only browsable ACTION_VIEW intents with data can be sent: " + intent);
        }
        Intent remote = new Intent(ACTION_REMOTE_INTENT)
                .setPackage(COMPANION_PACKAGE)
                .putExtra(EXTRA_INTENT, intent)
                .putExtra(EXTRA_NODE_ID, nodeId);
        if (resultReceiver != null) {
            remote.putExtra(EXTRA_RESULT_RECEIVER, plain(resultReceiver));
        }
        if (context.getPackageManager().queryBroadcastReceivers(remote, 0).isEmpty()) {
            if (resultReceiver != null) {
                resultReceiver.send(RESULT_FAILED, null);
            }
            return;
        }
        context.sendBroadcast(remote);
    }

    /** A plain ResultReceiver over the same binder, so the receiving app need not know the subclass. */
    private static ResultReceiver plain(ResultReceiver receiver) {
        Parcel parcel = Parcel.obtain();
        try {
            receiver.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return ResultReceiver.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
