// Stand-in for the maker's voice input library class com.torsazo.android.speech.VoiceInput (not served anywhere).
package com.torsazo.android.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.ArrayList;

/** Voice input through the system's speech recognizer (RecognizerIntent). */
public final class VoiceInput {

    static final int REQUEST_RECOGNIZE = 0x5601;

    private VoiceInput() {
    }

    /**
     * An activity that asks the recognizer for one utterance: the best transcript comes to
     * {@link #onRecognitionResult(String)}; nothing heard, a cancel or no recognizer to
     * {@link #onNoResult()}.
     */
    public abstract static class VoiceInputActivity extends Activity {

        public abstract void onRecognitionResult(String result);

        public abstract void onNoResult();

        protected void startRecognition() {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
            try {
                startActivityForResult(intent, REQUEST_RECOGNIZE);
            } catch (ActivityNotFoundException e) {
                onNoResult();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_RECOGNIZE) {
                return;
            }
            ArrayList<String> results = resultCode == RESULT_OK && data != null
                    ? data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null;
            if (results == null || results.isEmpty() || results.get(0) == null || results.get(0).isEmpty()) {
                onNoResult();
            } else {
                onRecognitionResult(results.get(0));
            }
        }
    }
}
