package com.torsazo.speech.util;

/**
 * Upload address of recorded hotword audio: the feedback store of this product.
 */
public class ServerConfig {
    public static String getUploadUrl() {
        return SpeechConfig.getFeedbackUrl();
    }
}
