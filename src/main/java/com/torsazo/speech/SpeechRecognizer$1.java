package com.torsazo.speech;

/* synthetic */ class SpeechRecognizer$1 implements Runnable {
    SpeechRecognizer recognizer;
    
    /**
     * Points inputSource at hotwordHelper's audio stream; recognizer must be set first.
     */
    public void run() {
        recognizer.inputSource = recognizer.hotwordHelper.openAudioStream();
    }
}
