package com.torsazo.speech.offline.recognizer;

import com.google.protobuf.nano.MessageNano;
import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.be.speech.recognizer.jni.RecognizerModel;
import com.torsazo.speech.recognition.request.RecognizerConfig;
import com.torsazo.speech.util.Logger;

/**
 * Holds one native model built from the config; recognizers are created from it and returned to
 * it.
 */
public class RecognizerFactory {
    private RecognizerModel model = null;

    /**
     * The decoder resource must be set; it names the graph the recognizer decodes with.
     */
    RecognizerFactory(RecognizerConfig config) {

        if( config.decoderResource==null) {
            throw new RuntimeException("Init RecognizerModel Fail!");
        }

        // The serialized proto bytes go to the native model together with the value from
        // config.getSerializedSize().
        byte[] configArray = MessageNano.toByteArray(config);
        int configSize = config.getSerializedSize();
        this.model = new RecognizerModel(configArray, configSize);
    }

    public OnlineRecognizer createRecognizer() {
        return model.createRecognizer();
    }

    /**
     * Only recognizers from createRecognizer() of this factory should be passed here.
     */
    public void destroyRecognizer(OnlineRecognizer r) {
        model.deleteRecognizer(r);
    }

    @Override
    protected void finalize() {
        this.model = null;
        Logger.debug("[SpeechSDK]SpeechRecognizerModel",
                "Finalize everything in speech recognizer model!");
    }

}
