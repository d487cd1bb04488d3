/*
 * Recognizer for the /websocket/onebox endpoint that keeps the base listener. For SDK versions up
 * to 40000 it adds extra start keys on top of the base map. Later versions send only the base
 * parameters.
 */
package com.torsazo.speech.online.recognizer;

import android.text.TextUtils;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

public class OneboxRecognizer extends AbstractRecognizer {
    public OneboxRecognizer(RecognizerParams params) {
        super(params);
        if (TextUtils.isEmpty(params.appKey)) {
            throw new RuntimeException("[SpeechSDK]TorsazoOneboxRecognizerYou cannot call this recognizer without authentic key");
        }
    }

    @Override
    protected Map<String, Object> buildStartParams() {
        // Keys are put after the base map, including its extraParams merge, so these values win on
        // a key clash.
        Map<String, Object> params = super.buildStartParams();
        if (SdkConfig.getSdkVersion() <= 40000) {
            params.put("device-time", String.valueOf(new Date().getTime()));
            // Sent as an int, whereas the base's sdk_version key is a string.
            params.put("device-version", SdkConfig.getSdkVersion());
            params.put("sign", SdkConfig.getDeviceId());
            params.put("need_recommend", this.params.engine);
            // The optional fields below are sent only when non-empty.
            if (!TextUtils.isEmpty(this.params.requestTag)) {
                params.put("channel", this.params.requestTag);
            }
            if (!TextUtils.isEmpty(this.params.sceneId)) {
                params.put("task", this.params.sceneId);
            }
            if (!TextUtils.isEmpty(this.params.buildId)) {
                params.put("watch_device_id", this.params.buildId);
            }
            if (!TextUtils.isEmpty(this.params.buildType)) {
                params.put("watch_build", this.params.buildType);
            }
            if (!TextUtils.isEmpty(this.params.buildVersion)) {
                params.put("voice_trigger", this.params.buildVersion);
            }
            // The address is URL-encoded as UTF-8. If encoding fails, the failure is only logged
            // and device-address is left out.
            try {
                if (this.params.location != null) {
                    params.put("device-address", URLEncoder.encode(this.params.location.getFullAddress(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Logger.info("[SpeechSDK]TorsazoOneboxRecognizer", "Failed to encode device address", e);
            }
        }
        return params;
    }

    @Override
    protected URI getSocketUri() {
        try {
            // Same host and oversea flag as the other recognizers, with the onebox path. On a
            // syntax error it logs and returns null.
            String uri = getServerHost() + "/websocket/onebox?is_oversea=" + SdkConfig.isOversea();
            Logger.info("[SpeechSDK]TorsazoOneboxRecognizer", "CALL " + uri);
            return new URI(uri);
        } catch (URISyntaxException e) {
            Logger.info("[SpeechSDK]TorsazoOneboxRecognizer", e.getMessage(), e);
        }
        return null;
    }
}
