package com.torsazo.ticwear.voicesearch.utils;

import android.widget.TextView;

/**
 * Drives the voice screen's text line: a title, a transcript as it grows, or a prompt followed by
 * words shown one after another while the recognizer works.
 */
public class TypingTextHelper {
    private static final long WORD_INTERVAL = 500;
    private final TextView textView;
    private String prompt;
    private String[] words;
    private int wordIndex;

    private final Runnable nextWord = new Runnable() {
        @Override
        public void run() {
            if (words == null || words.length == 0) {
                return;
            }
            textView.setText(prompt + words[wordIndex % words.length]);
            wordIndex++;
            textView.postDelayed(this, WORD_INTERVAL);
        }
    };

    public TypingTextHelper(TextView textView) {
        this.textView = textView;
    }

    public void setViewAlpha(float alpha) {
        textView.setAlpha(alpha);
    }

    /** Shows the prompt with each word in turn, cycling until other text is shown. */
    public void showTextArray(String prompt, String[] words) {
        stopWords();
        this.prompt = prompt == null ? "" : prompt;
        this.words = words;
        wordIndex = 0;
        textView.setAlpha(1f);
        textView.setText(this.prompt);
        nextWord.run();
    }

    public void showText(CharSequence text) {
        stopWords();
        textView.setAlpha(1f);
        textView.setText(text);
    }

    /** A transcript: partial text is shown as it comes, the final text replaces it. */
    public void typeText(String text, boolean isFinal) {
        stopWords();
        textView.setAlpha(1f);
        textView.setText(text);
    }

    /** Ends a running word sequence and keeps the text shown last. */
    public void showDefaultText() {
        stopWords();
    }

    private void stopWords() {
        textView.removeCallbacks(nextWord);
        words = null;
    }
}
