/*
 * Fetches car-location JSON on an IntentService worker thread and passes it to MirrorProvider on
 * the main thread. It is started either directly or by UpdateMirrorService with that job's
 * parameters. Once the fetch returns, or is skipped for lack of network, a local ACTION_FINISHED
 * broadcast hands those parameters back so the job can end. From Android O on, it runs in the
 * foreground with a minimum-importance notification. downloadUrl returns null when the CMIIT flag
 * is off, the URL is malformed, the status isn't 200, or reading fails.
 */
package com.torsazo.ticwear.voicesearch.provider;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torsazo.android.common.utils.ContextHolder;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.log.util.Utils;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;
import com.torsazo.wear.info.CompanionInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * TicMirror logic 拉起更新分屏联动数据的Service
 */
public class MirrorService extends IntentService {
    /**
     * Created in onCreate on the main thread; onHandleIntent runs on a worker thread and uses it
     * to pass results back.
     */
    private Handler handler;
    // Set to point the car-location search at another host (a stand-in on this machine); null
    // keeps the fixed host.
    private static volatile String searchUrl;

    public static void setSearchUrl(String url) {
        searchUrl = url;
    }

    public MirrorService(){
        super("MirrorService");
    }

    public static void startService(Context context) {
        startServiceWithJob(context, null);
    }

    /**
     * Null params means a plain start with no job to report back to.
     */
    public static void startServiceWithJob(Context context, JobParameters p) {
        Intent intent = new Intent();
        intent.setClass(context, MirrorService.class);
        if (p != null) {
            intent.putExtra("job_param", p);
        }
        // From O on, a service started this way must call startForeground soon after starting,
        // which onStart does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IntentService routes each start request through onStart, so this runs for every
            // request; 2000 is the notification id.
            startForeground(2000, buildNotification());
        }
    }

    private Notification buildNotification() {
        // The channel has to exist before a notification that names it is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                String title = getString(R.string.app_name);
                notificationManager.createNotificationChannel(
                        new NotificationChannel("update_channel", title, NotificationManager.IMPORTANCE_MIN));
            }
        }

        Bundle extras = new Bundle();
        extras.putBoolean("show_on_screen", true);

        Notification.Builder sound = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_notification_title))
                .setShowWhen(false)
                .addExtras(extras);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sound.setChannelId("update_channel");
        }

        return sound.build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        JobParameters params = intent.getParcelableExtra("job_param");
        // Non-null params means UpdateMirrorService is waiting for the finished broadcast.
        boolean hasHeader = (params != null);
        if (!Utils.isNetworkAvailable(this)) {
            LogUtil.w("MirrorService", "update mirror but no connection !");
            if (hasHeader) {
                sendFinishedBroadcast(params);
            }
            // Returns without fetching, but the job is still reported finished so it does not stay
            // open.
            return;
        }

        String url = searchUrl != null ? searchUrl
                : "https://search.example/route/one-box-misc/api/extra/search";
        MirrorProvider provider = MirrorProvider.getInstance(this);
        // fetchMirrorData only posts the JSON to the handler, so the broadcast below can go out
        // before MirrorProvider has handled it.
        fetchMirrorData(provider, url);

        if (hasHeader) {
            sendFinishedBroadcast(params);
        }
    }

    private void sendFinishedBroadcast(JobParameters params) {
        Intent intent = new Intent("com.torsazo.ticwear.mirror.ACTION_FINISHED");
        // UpdateMirrorService takes these parameters back out to call jobFinished.
        intent.putExtra("job_param", params);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void fetchMirrorData(final MirrorProvider provider, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (provider == null) {
            return;
        }

        try {
            StringBuilder builder = new StringBuilder(url);
            LogUtil.d("MirrorService", "Update mirror start.");
            // Produces url?task=public.carplay&user_id=…&version=40000&appkey=…&msg_id=<new random
            // UUID>&output=watch&address=…. Only the address value is URL-encoded, using UTF-8.
            builder.append("?")
                    .append("task=")
                    .append("public.carplay")
                    .append("&user_id=")
                    .append(new CompanionInfoUtil(this).getWwid())
                    .append("&version=")
                    .append(40000)
                    .append("&appkey=")
                    .append(SdkConfig.getAppKey())
                    .append("&msg_id=")
                    .append(UUID.randomUUID().toString())
                    .append("&output=watch")
                    .append("&address=")
                    .append(URLEncoder.encode(VoiceSearchManager.getInstance(this).getEngineName(), "UTF-8"));
            byte[] bytes = downloadUrl(builder.toString());

            // Null covers every failure inside downloadUrl; an empty body is treated the same way,
            // and nothing is passed on.
            if (bytes == null || bytes.length == 0) {
                LogUtil.w("MirrorService", "update mirror error");
                return;
            }
            // Decoded with the platform default charset.
            String json = new String(bytes, Charset.defaultCharset());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    provider.onUpdateResult(json);
                }
            });
        } catch (Exception e) {
            // Any exception, including one from building or encoding the query, is logged and this
            // update is skipped.
            LogUtil.d("MirrorService", "JSON Exception ", e);
        }
    }

    protected byte[] downloadUrl(String url) {
        LogUtil.d("MirrorService", "mirror url: %s", url);
        // Without this stored permission flag, no request is made at all.
        boolean hasPerm = MiscPrefs.hasCmiitPerm(ContextHolder.getContext());
        if (!hasPerm) {
            LogUtil.w("MirrorService", "CMIIT perm not granted");
            return null;
        }

        InputStream is = null;
        URL requestURL = null;
        try {
            requestURL = new URL(url);
        } catch (MalformedURLException e) {
            LogUtil.e("MirrorService", "MalformedURLException");
        }

        if (requestURL == null) {
            return null;
        }

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) requestURL.openConnection();
            conn.setRequestMethod("GET");
            // 30-second limits for connecting and for each wait on a read.
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-type", "application/json");

            // Any status other than 200 gives null, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            is = conn.getInputStream();
            // Reads 1024 bytes at a time until the end of the stream, collecting the whole body in
            // memory.
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return os.toByteArray();
        } catch (IOException e) {
            LogUtil.d("MirrorService", "IOException ", e);
        } finally {
            // Runs on every exit, including the early null return, closing the stream if it was
            // opened and releasing the connection.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }
}
