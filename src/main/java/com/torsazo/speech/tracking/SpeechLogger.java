/*
 * Singleton event sink that ships tracking events through a buffered dispatcher with an HTTP
 * upload strategy. Before handing each event to the base sink, it stamps the event with app, SDK,
 * device, time and user details. init creates the instance once, and getInstance returns null
 * until then.
 */
package com.torsazo.speech.tracking;

import android.content.Context;
import android.os.Build;

import com.torsazo.log.Properties;
import com.torsazo.log.PropertyMap;
import com.torsazo.log.dispatcher.BufferedDispatcher;
import com.torsazo.log.strategy.HttpUploadStrategy;
import com.torsazo.log.util.Utils;
import com.torsazo.speech.onebox.UserInfoUploader;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.ServiceTimeSync;
import com.torsazo.speech.util.StringUtils;
import com.torsazo.log.sink.SdkEventSink;

public class SpeechLogger extends SdkEventSink {
    private static volatile SpeechLogger instance;
    private final PropertyMap extraBuffer = new PropertyMap();
    private final PropertyMap mainBuffer = new PropertyMap();

    private SpeechLogger(Context context) {
        HttpUploadStrategy strategy = new HttpUploadStrategy(context);
        setDispatcher(BufferedDispatcher.create(context, new Utils.AnalyticsExecutor(), "torsazo_sdk_log", strategy));
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. Later calls, even
     * with another context, keep the first instance.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        } else if (instance == null) {
            synchronized (SpeechLogger.class) {
                if (instance == null) {
                    instance = new SpeechLogger(context);
                }
            }
        }
    }

    public static SpeechLogger getInstance() {
        return instance;
    }

    @Override
    public synchronized void send(String name, Properties props) {
        setAppInfo("speech_sdk", SdkConfig.getAppKey());
        this.extraBuffer.putProperty("sdk_version", SdkConfig.getSdkVersion());
        this.extraBuffer.putProperty("device_type", Build.MODEL);
        this.extraBuffer.putProperty("device_version", Build.VERSION.RELEASE);
        this.extraBuffer.putProperty("local_ts", System.currentTimeMillis());
        this.extraBuffer.putProperty("server_ts", ServiceTimeSync.getServiceTime());
        String did = SdkConfig.getDeviceId();
        this.mainBuffer.putProperty("msg_id", StringUtils.randomUuid());
        this.mainBuffer.putProperty("device_id", SdkConfig.getDeviceId());
        this.mainBuffer.putProperty("user_id", UserInfoUploader.getUserId());
        // Device info gets the device id together with mainBuffer, while extraBuffer goes in as
        // dimensions.
        setDeviceInfo(did, this.mainBuffer);
        setDimensions(this.extraBuffer);
        super.send(name, props);
    }
}
