/*
 * Recognizer for the /websocket/semantic endpoint. It keeps the base listener and base start
 * parameters, and it rejects a null or empty appKey after the base constructor has run.
 */
package com.torsazo.speech.online.recognizer;

import android.text.TextUtils;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.net.URI;
import java.net.URISyntaxException;

public class SemanticRecognizer extends AbstractRecognizer {
    public SemanticRecognizer(RecognizerParams params) {
        super(params);
        if (TextUtils.isEmpty(params.appKey)) {
            throw new RuntimeException(
                    "[SpeechSDK]TorsazoSemanticRecognizerYou cannot call this recognizer without authentic key");
        }
    }

    @Override
    protected URI getSocketUri() {
        try {
            // On a URISyntaxException it logs and returns null, and start() then calls toString()
            // on the result.
            String uri = getServerHost() + "/websocket/semantic?is_oversea=" + SdkConfig.isOversea();
            Logger.info("[SpeechSDK]TorsazoSemanticRecognizer", "CALL " + uri);
            return new URI(uri);
        } catch (URISyntaxException e) {
            Logger.info("[SpeechSDK]TorsazoSemanticRecognizer", e.getMessage(), e);
        }
        return null;
    }
}
