/*
 * Wraps an audio source in an endpointing stream. The configured VAD type picks the SNR or DNN
 * detector, and the speech and silence thresholds also come from configuration.
 */
package com.torsazo.speech.audio;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.VadType;
import com.torsazo.speech.util.SdkConfig;

public class VadFactory {
    public static AudioInputStream create(AudioInputStream audioStream, EndpointListener listener, RecognizerParams params) {
        if (SdkConfig.getVadType() == VadType.SnrVad) {
            return new SnrEndPointer(audioStream, listener, SdkConfig.getSpeechThreshold(), SdkConfig.getSilenceThreshold());
        } else if (SdkConfig.getVadType() == VadType.DNNBasedVad) {
            return new DnnVadStream(audioStream, listener, SdkConfig.getSpeechThreshold(), SdkConfig.getSilenceThreshold());
        }
        // Any other VAD type throws rather than returning the unwrapped stream.
        throw new RuntimeException("Can't support the vad type: " + SdkConfig.getVadType());
    }
}
