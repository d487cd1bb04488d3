package com.torsazo.speech.offline;

import com.torsazo.speech.offline.recognizer.ActionParser;
import com.torsazo.speech.offline.recognizer.LocalRecognizer;

/**
 * Creates offline recognizers. newLocalRecognizer may return null, so callers must check the
 * result.
 */
public interface RecognizerFactory {
    /**
     * create a local recognizer
     * @param listener - listener for recognizer events.
     * @param profile - name of the recognizer profile.
     * @return - an initialized LocalRecognizer, or null if no recognizer
     * exists for the profile.
     */
    LocalRecognizer newLocalRecognizer(LocalRecognizer.RecognizerListener listener,
                                       String profile);

    ActionParser newRecognizer();
}
