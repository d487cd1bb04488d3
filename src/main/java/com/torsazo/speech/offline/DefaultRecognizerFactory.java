/*
 * Default RecognizerFactory: newLocalRecognizer wraps the OfflineModelManager singleton's
 * recognizer when one is registered for the profile and returns null otherwise; newRecognizer
 * returns a fresh ActionParser on each call.
 */
package com.torsazo.speech.offline;

import com.torsazo.speech.offline.recognizer.ActionParser;
import com.torsazo.speech.offline.recognizer.LocalRecognizer;
import com.torsazo.speech.offline.recognizer.OfflineModelManager;

public class DefaultRecognizerFactory implements RecognizerFactory {
    @Override
    public LocalRecognizer newLocalRecognizer(LocalRecognizer.RecognizerListener listener, String profile) {
        return OfflineModelManager.getInstance().hasRecognizer(profile) ?
                new LocalRecognizer(listener, OfflineModelManager.getInstance().getRecognizer(profile)) : null;
    }

    @Override
    public ActionParser newRecognizer() {
        return new ActionParser();
    }
}
