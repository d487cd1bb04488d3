/*
 * Recognizer for the /websocket/asr endpoint with the base start parameters unchanged. Its
 * listener extends the base final-result handling: after super.onContent it logs an extra session
 * event, closes the socket and ends the session, so each final transcription finishes the request.
 */
package com.torsazo.speech.online.recognizer;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.session.VoiceSessionLogger;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;

import java.net.URI;
import java.net.URISyntaxException;

public class AsrRecognizer extends AbstractRecognizer {
    public AsrRecognizer(RecognizerParams params) {
        super(params);
        // Checked after super(), so the encoder already exists. Only null is rejected here; an
        // empty appKey passes.
        if (null == params.appKey) {
            throw new RuntimeException(
                    "[SpeechSDK]TorsazoSemanticRecognizerYou cannot call this recognizer without authentic key");
        }
        listener = new AsrWebSocketEventListener();
    }

    @Override
    protected URI getSocketUri() {
        try {
            // On a URISyntaxException the error is logged and null is returned.
            String uri = getServerHost() + "/websocket/asr?is_oversea=" + SdkConfig.isOversea();
            Logger.info(getLogTag(), "CALL " + uri);
            return new URI(uri);
        } catch (URISyntaxException e) {
            Logger.info(getLogTag(), e.getMessage(), e);
        }
        return null;
    }


    private String getLogTag() {
        return "[SpeechSDK]TorsazoSemanticRecognizer";
    }

    private class AsrWebSocketEventListener extends AbstractRecognizer.WebSocketEventListener {

        private AsrWebSocketEventListener() {
            super();
        }

        @Override
        public void onContent(String content) {
            super.onContent(content);
            if (VoiceSessionLogger.getInstance().getCurrentSession() != null) {
                VoiceSessionLogger.getInstance().getCurrentSession().recordEvent(11);
            }
            Logger.debug(getLogTag(), "AsrWebSocketEventListener onFinalTranscription send close");
            closeSocket(false);
            VoiceSessionLogger.getInstance().endSession();
        }
    }
}
