/*
 * Fetches weather over HTTP on IntentService's worker thread and hands each reply to
 * WeatherProvider on the main thread. A start carries either one location or none; with none,
 * every stored location is tried. A job start also carries JobParameters, which are broadcast back
 * locally when the work ends. Each due location gets one GET request built from device, user and
 * time-zone details. A non-empty 200 reply is posted to handleResult, while failures only log, so
 * that location stays due. On Android O and later the service runs in the foreground with a
 * minimal-importance notification while it works.
 */
package com.torsazo.ticwear.voicesearch.provider;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torsazo.android.common.logging.LogUtil;
import com.torsazo.log.util.Utils;
import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;
import com.torsazo.ticwear.resources.ResourceIds.StringIds;
import com.torsazo.ticwear.voicesearch.location.LocationHelper;
import com.torsazo.wear.device.model.DeviceModelUtil;
import com.torsazo.wear.info.CompanionInfoUtil;
import com.torsazo.wear.info.DeviceInfoUtil;
import com.torsazo.wear.util.WearDeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class WeatherService extends IntentService {

    /**
     * Created in onCreate, which runs on the main thread, so posted work runs there rather than on
     * the worker thread.
     */
    private Handler mainHandler;
    /**
     * Value sent as appkey, set once per service instance by loadLocation.
     */
    private String appKey;
    // Set to point the weather search at another host (a stand-in on this machine); null keeps
    // the fixed hosts.
    private static volatile String searchUrl;

    public WeatherService() {
        super("WeatherService");
    }

    public static void setSearchUrl(String url) {
        searchUrl = url;
    }

    /**
     * On O and later startForegroundService obliges the service to call startForeground soon
     * after, which onHandleIntent does first.
     */
    public static void start(Context context, String location) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherService.class);
        intent.putExtra("location", location);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
            return;
        }
        context.startService(intent);
    }

    /**
     * Job entry: the JobParameters travel in the intent so sendFinishedBroadcast can return them.
     */
    public static void startForJob(Context context, JobParameters jobParameters) {
        Intent intent = new Intent();
        intent.setClass(context, WeatherService.class);
        intent.putExtra("job_param", jobParameters);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
            return;
        }
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();
        appKey = loadLocation();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called before any other work so the startForegroundService deadline is met.
            startForeground(1000, buildForegroundNotification());
        }
        JobParameters jobParameters = intent.getParcelableExtra("job_param");
        boolean isJob = jobParameters != null;
        if (Utils.isNetworkAvailable(this)) {
            String baseUrl = "https://api.example/api/extra/search";
            // Custom builds not set to the default server use the alternate host; searchUrl, when
            // set, replaces either one.
            if (WearDeviceUtil.isCustomBuild() && !WearDeviceUtil.useDefaultServer(this)) {
                baseUrl = "https://route.example/route/one-box-weather/api/extra/search";
            }
            if (searchUrl != null) {
                baseUrl = searchUrl;
            }
            WeatherProvider weatherProvider = WeatherProvider.getInstance(this);
            SharedPreferences preferences = WeatherProvider.getPreferences(this);
            String location = intent.getStringExtra("location");
            List<String> locations = new ArrayList<>();
            // An empty location expands to all stored ones, " " included.
            if (TextUtils.isEmpty(location)) {
                locations.addAll(WeatherProvider.parseLocations(preferences));
            } else {
                locations.add(location);
            }
            for (String loc : locations) {
                // Locations saved within the last ten minutes are skipped.
                if (weatherProvider.needsSync(loc)) {
                    fetchWeatherData(baseUrl, weatherProvider, loc);
                }
            }
            // Both the network and no-network paths report job completion; plain starts report
            // nothing.
            if (isJob) {
                sendFinishedBroadcast(jobParameters);
                return;
            }
            return;
        }
        LogUtil.warn("WeatherService", "update weather but no connection !");
        if (isJob) {
            sendFinishedBroadcast(jobParameters);
        }
    }

    @TargetApi(26)
    private Notification buildForegroundNotification() {
        String channelId = "update_data";
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Creating a channel that already exists keeps it, so repeating this each time is
            // harmless.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(StringIds.update_channel_name), NotificationManager.IMPORTANCE_MIN));
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_on_screen", true);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(DrawableIds.weather)
                .setContentTitle(getString(StringIds.update_notification_title))
                .setContentText(getString(StringIds.update_notification_text))
                .setShowWhen(false)
                .addExtras(bundle);
        builder.setChannelId(channelId);
        return builder.build();
    }

    private void sendFinishedBroadcast(JobParameters jobParameters) {
        Intent intent = new Intent("com.torsazo.ticwear.weather.ACTION_FINISHED");
        intent.putExtra("job_param", jobParameters);
        // LocalBroadcastManager delivers only to receivers in this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void fetchWeatherData(String baseUrl, final WeatherProvider weatherProvider, final String location) {
        // Nothing is fetched for an empty location, an empty base URL or a missing provider, nor
        // for " " until an address is known.
        if (TextUtils.isEmpty(location) || TextUtils.isEmpty(baseUrl) || weatherProvider == null) {
            return;
        }
        String address = LocationHelper.getInstance(getApplicationContext()).getProvider().getAddress();
        if (" ".equals(location) && TextUtils.isEmpty(address)) {
            return;
        }
        try {
            StringBuilder url = new StringBuilder(baseUrl);
            LogUtil.debug("WeatherService", "Update weather : %s", location);
            String userId = new CompanionInfoUtil(this).getWwid();
            url.append("?");
            // user_id comes from the companion info, and each request gets a fresh random msg_id.
            url.append("task=").append("public.weather").append("&user_id=").append(userId);
            url.append("&version=").append(40000).append("&appkey=")
                    .append(this.appKey).append("&msg_id=")
                    .append(UUID.randomUUID().toString());
            url.append("&output=watch").append("&device_id=")
                    .append(DeviceInfoUtil.getDeviceId(getApplicationContext())).append("&device_model=")
                    .append(DeviceModelUtil.getDeviceModel(getApplicationContext()));
            url.append("&need_location=true");
            // The address is sent for every location; only named locations also send location.
            // Both are URL-encoded as UTF-8.
            url.append("&address=").append(URLEncoder.encode(address, "UTF-8"));
            if (!(TextUtils.isEmpty(location) || location.equals(" "))) {
                url.append("&location=").append(URLEncoder.encode(location, "UTF-8"));
            }
            url.append("&").append("timezone").append("=").append(URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8"));
            String urlString = url.toString();
            // Blocking call on the worker thread. A null or empty body is only logged, so
            // handleResult and its time update are skipped and the location stays due.
            byte[] result = download(urlString);
            if (result == null || result.length == 0) {
                LogUtil.warn("WeatherService", "update weather error, %s", location);
                return;
            }
            // Bytes are decoded with the platform default charset.
            final String resultStr = new String(result);
            // handleResult runs on the main thread, which is where the provider's settings
            // observer also runs.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    weatherProvider.handleResult(location, resultStr);
                }
            });
        } catch (Exception e) {
            // Exceptions only skip this location; the loop goes on with the next.
            LogUtil.debug("WeatherService", "JSON Exception ", e);
        }
    }

    /**
     * Returns the whole body of a 200 reply, or null for a bad URL, another status or an I/O
     * failure. Other throwables are rethrown after cleanup. Connect and each read time out after
     * 30 s.
     */
    protected byte[] download(String urlString) {
        InputStream is = null;
        URL url = null;
        byte[] buff = null;
        LogUtil.debug("WeatherService", "weather url: %s", urlString);
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            LogUtil.error("WeatherService", "MalformedURLException");
        }
        if (url == null) {
            return buff;
        }
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                is = urlConnection.getInputStream();
                // Copies 1,024-byte chunks until read returns -1 at end of stream.
                while (true) {
                    int n = is.read(buffer, 0, buffer.length);
                    if (n == -1) {
                        break;
                    }
                    baos.write(buffer, 0, n);
                }
                baos.flush();
                buff = baos.toByteArray();
            }
            // Each exit path closes the stream and disconnects.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return buff;
        } catch (IOException ex) {
            LogUtil.debug("WeatherService", "IOException ", ex);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            return buff;
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw th;
        }
    }

    /**
     * Returns the custom app key only on custom builds and only when isValidLocation accepts it;
     * otherwise the empty string.
     */
    private String loadLocation() {
        if (WearDeviceUtil.isCustomBuild()) {
            String cityId = WearDeviceUtil.getCustomAppKey(getApplicationContext());
            if (isValidLocation(cityId)) {
                return cityId;
            }
        }
        return "";
    }

    // Only one of the two accepted values is valid.
    private boolean isValidLocation(String location) {
        return !TextUtils.isEmpty(location) && (location.equals("") || location.equals(""));
    }
}
