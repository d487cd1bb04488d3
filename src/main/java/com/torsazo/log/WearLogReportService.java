/*
 * Service base that keeps an AnalyticsClient updated with two values read from WearInfo. onCreate
 * creates both objects and registers one ContentObserver on two URIs. When either URI changes, the
 * observer reads the matching value from WearInfo and passes it to the analytics client. onDestroy
 * unregisters the observer.
 */
package com.torsazo.log;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.android.common.api.ApiClient;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.log.ipc.BaseLogService;
import com.torsazo.wear.analytics.AnalyticsClient;
import com.torsazo.wear.info.WearInfo;

public abstract class WearLogReportService extends BaseLogService
        implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {

    private static final String TAG = "LogReportService";

    private boolean enabled = false;
    private AnalyticsClient analytics;
    private WearInfo wearInfo;
    private long lastUpdate = 0;

    private Uri firstUri;
    private Uri secondUri;

    /**
     * The Handler is bound to the main looper, so onChange runs on the main thread whatever thread
     * reports the change.
     */
    private ContentObserver observer = new ContentObserver(new Handler(Looper
            .getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogUtil.debug(TAG, "onChange: %s", uri);
            if (uri != null && analytics != null) {
                if (firstUri.equals(uri)) {
                    analytics.setFirstValue(wearInfo.getFirstValue());
                } else if (secondUri.equals(uri)) {
                    analytics.setSecondValue(wearInfo.getSecondValue());
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = new AnalyticsClient(this);
        wearInfo = new WearInfo(this);
        firstUri = WearInfo.FIRST_URI;
        secondUri = WearInfo.SECOND_URI;
        // notifyForDescendants is false, so only changes to these exact URIs reach onChange; the
        // fields are assigned above first so onChange can use them.
        getContentResolver().registerContentObserver(firstUri, false, observer);
        getContentResolver().registerContentObserver(secondUri, false, observer);
    }

    @Override
    public void onDestroy() {
        // One call removes the observer from both URIs it was registered for.
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }
}
