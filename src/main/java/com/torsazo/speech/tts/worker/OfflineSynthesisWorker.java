/*
 * Turns a request's text into audio with the on-device synthesizer and reports the result through
 * the callback. Markup is first reduced to its text nodes. The call then blocks in the
 * synthesizer. The volatile stopped flag is cleared at each start and set by stop from another
 * thread, and it is checked only after synthesis returns, to choose between onData and
 * onCancelled.
 */
package com.torsazo.speech.tts.worker;

import android.util.Xml;

import com.torsazo.be.speech.tts.sdk.OfflineSpeechSynthesizer;
import com.torsazo.speech.tts.TTSRequest;
import com.torsazo.speech.util.Logger;

import java.io.StringReader;

import okio.Buffer;

import org.xmlpull.v1.XmlPullParser;

public class OfflineSynthesisWorker implements SynthesisWorker {

    private volatile boolean stopped;

    @Override
    public void stop() {
        Logger.debug("OfflineSynWorker", "stop");
        stopped = true;
    }

    @Override
    public void synthesize(TTSRequest request,
                            SynthesisCallback callback) {
        // Clears any stop left over from the previous request, so the same worker can be reused.
        resetStopped();

        String text = request.getText().toString();

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(text));

            StringBuilder sb = new StringBuilder();

            int eventType;
            // Only TEXT events are appended, so tags are dropped: for example <speak>Hi
            // <b>there</b></speak> yields "Hi there".
            while (XmlPullParser.END_DOCUMENT != (eventType = parser.next())) {
                if (XmlPullParser.TEXT == eventType) {
                    sb.append(parser.getText());
                }
            }

            text = sb.toString();
            Logger.debug("OfflineSynWorker", "doSynthesis - get text from xml, handled text : " + text);
        } catch (Exception e) {
            Logger.debug("OfflineSynWorker", "doSynthesis - it is not a xml format text : " + text);
        }

        // onStarted always comes before the synthesizer call, so listeners get it even when the
        // result is later empty or cancelled.
        callback.onStarted(OfflineSynthesisWorker.this);

        byte[] data = OfflineSpeechSynthesizer.getInstance().synthesize(text);
        // A null or empty result reports error code -3 whether or not stop was called.
        if (null != data && data.length > 0) {
            if (!stopped) {
                Buffer buffer = new Buffer();
                buffer.write(data);

                callback.onData(OfflineSynthesisWorker.this, buffer);
            } else {
                Logger.warn("OfflineSynWorker",
                        "OfflineSpeechSynthesizer interrupted");
                callback.onCancelled(OfflineSynthesisWorker.this);
            }

        } else {
            Logger.warn("OfflineSynWorker",
                    "OfflineSpeechSynthesizer finish but does not return anything");
            callback.onError(OfflineSynthesisWorker.this, -3);
        }
    }

    private void resetStopped() {
        stopped = false;
    }
}
