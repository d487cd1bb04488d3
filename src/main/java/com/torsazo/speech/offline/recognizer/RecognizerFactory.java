package com.torsazo.speech.offline.recognizer;

import com.google.protobuf.nano.MessageNano;
import com.torsazo.be.speech.recognizer.jni.OnlineRecognizer;
import com.torsazo.be.speech.recognizer.jni.RecognizerModel;
import com.torsazo.speech.proto.request.RecognizerConfig;
import com.torsazo.speech.util.Logger;

/**
 * Holds one native model built from the config; recognizers are created from it and returned to
 * it.
 */
public class RecognizerFactory {
    private RecognizerModel model = null;

    /**
     * decoderConfig must be non-null as well, since its modelConfig is read directly.
     */
    RecognizerFactory(RecognizerConfig config) {

        if( config.frontendConfig==null || config.decoderConfig.modelConfig==null || config.endpointConfig==null || config.resourceConfig == null) {
            throw new RuntimeException("Init RecognizerModel Fail!");
        }

        // The serialized proto bytes go to the native model together with the value from
        // config.b().
        byte[] configArray = MessageNano.toByteArray(config);
        int configSize = config.b();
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
