/*
 * Sends a navigation destination to a remote server as a JSON POST and reports the outcome with a
 * toast. Each intent carries a token, a title and a "geo" string of latitude,longitude.
 * onHandleIntent turns the coordinates and title into a request body with buildNavigationJson,
 * builds the URL from the configured server or the fixed host, checks a stored permission flag and
 * then posts. onHandleIntent runs on the IntentService worker thread, so toasts go through the
 * handler made in onCreate.
 */
package com.torsazo.ticwear.voicesearch.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.torsazo.android.common.utils.GlobalContext;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Ticauto service: send destinations to car.
 */
public class TicautoService extends IntentService {
    /**
     * Created in onCreate, which runs on the main thread, so posted toasts run there rather than
     * on the worker thread.
     */
    private Handler handler;

    public TicautoService() {
        super("TicautoService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    private void showToast(final int msgId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplication(), msgId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = intent.getStringExtra("token");
        String name = intent.getStringExtra("title");
        String latLng = intent.getStringExtra("geo");

        // A navigation server setting replaces the fixed host.
        String server = new SettingsStore(this).getNavigationServer();
        String testIpToCTIC = (server != null ? server : "https://navigation.example")
                + "/api/navigations?gps=baidu&wwid_token=" + token;
        String data = buildNavigationJson(latLng, name);
        // A null body means the geo extra was missing or malformed; the failure toast is shown and
        // no request is made.
        if (data == null) {
            showToast(R.string.send_to_auto_fail);
            return;
        }

        // Without the stored permission flag the request is dropped with only a log line, and no
        // toast is shown.
        if (!MiscPrefs.hasCmiitPerm(GlobalContext.get())) {
            LogUtil.warn("TicautoService", "CMIIT perm not granted");
            return;
        }
        HttpURLConnection httpCon = null;
        try {
            URL url = new URL(testIpToCTIC);
            httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            httpCon.setRequestProperty("Content-Type", "application/json");
            httpCon.setRequestProperty("Accept", "application/json");
            httpCon.setRequestMethod("POST");
            httpCon.connect();
            OutputStream os = httpCon.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Closing the writer flushes the body before getResponseCode is read, and the stream
            // is closed even if writing throws.
            try {
                writer.write(data);
            } finally {
                writer.close();
                os.close();
            }
            int responseCode = httpCon.getResponseCode();
            LogUtil.debug("TicautoService", "onHandleIntent: ticauto code %s", responseCode);
            // Only HTTP 200 counts as success; any other code, or any IOException, falls through
            // to the failure toast below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                showToast(R.string.send_to_auto_success);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This also runs on the success return, so the connection is released on every path
            // that opened it.
            if (httpCon != null) {
                httpCon.disconnect();
            }
        }
        showToast(R.string.send_to_auto_fail);
    }


    /**
     * Splits at the first comma, so "39.9,116.4" gives
     * {"navigationRequest":{"latTo":39.9,"lngTo":116.4,"destinationName":title}}. Any exception
     * returns null: a null string, no comma (substring(0, -1) throws), a non-numeric part, or a
     * NaN or infinite value that JSONObject.put rejects.
     */
    private String buildNavigationJson(String latLng, String name) {
        double latTo = 0.0;
        double lngTo = 0.0;
        try {
            int index = latLng.indexOf(",");
            String latToStr = latLng.substring(0, index);
            String lngToStr = latLng.substring(index + 1);
            JSONObject json = new JSONObject();
            latTo = Double.valueOf(latToStr);
            lngTo = Double.valueOf(lngToStr);
            json.put("latTo", latTo);
            json.put("lngTo", lngTo);
            json.put("destinationName", name);

            JSONObject request = new JSONObject();
            request.put("navigationRequest", json);
            return request.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
