package com.torsazo.speech.offline.recognizer;

public class TextSanitizer {
    // config bits: 0x01 trims, 0x02 strips Latin letters, 0x04 caps the length at 10 chars
    public static String sanitize(String text, int config) {
        if (text == null) {
            return null;
        }

        if ((config & 0x01) == 0x01) {
            text = text.trim();
        }
        if ((config & 0x02) == 0x02) {
            text = text.replaceAll("[a-zA-Z]", "");
        }
        // The length cap runs last, so it counts only the characters left after trimming and
        // stripping.
        if (((config & 0x04) == 0x04) && text.length() > 10) {
            text = text.substring(0, 10);
        }

        return text;
    }
}
