/*
 * Static helpers for 16-bit little-endian PCM: turning bytes into samples, RMS loudness, a decibel
 * estimate against an adaptive noise floor, and appending raw or encoded audio to a dump directory
 * when debugging is on or forced. The noise floor is a single static value shared by every caller
 * of computeDecibels.
 */
package com.torsazo.speech.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioUtils {
    /**
     * Noise floor in the same units as the loudness given to computeDecibels; each call moves it
     * toward that loudness, and setNoiseEstimate overwrites it.
     */
    private static float noiseEstimate = 75.0f;

    /**
     * Converts the input byte array into corresponding short array.
     *
     * @return converted short array.
     */
    public static short[] bytesToShorts(byte[] byteSamples) {
        // Samples are little-endian pairs, so bytes 0x34, 0x12 give 0x1234; an odd trailing byte
        // is dropped by the division.
        short[] shortSamples = new short[byteSamples.length / 2];
        for (int i = 0; i < shortSamples.length; ++i) {
            int low = byteSamples[2 * i] & 0xff;
            int high = (byteSamples[2 * i + 1] << 8) & 0xff00;
            shortSamples[i] = (short) (high | low);
        }
        return shortSamples;
    }

    public static void dumpAudio(byte[] audio, String name, boolean encode, int quality,
        boolean forceDump) {
        if (Logger.isDebugEnabled() || forceDump) {
            try {
                String dir = Logger.dumpDir;
                if (!dir.endsWith(File.separator)) {
                    dir += File.separatorChar;
                }
                File file = new File(dir);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return;
                    }
                }

                String path = dir + name;
                if (encode) {
                    path = path + "_q" + quality + ".speex";
                } else {
                    path = path + ".pcm";
                }

                File saveFile = new File(path);
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                // The stream opens in append mode, so repeated calls with the same name and
                // quality grow one file rather than replacing it.
                FileOutputStream outputStream =
                    new FileOutputStream(saveFile.getAbsoluteFile(), true);
                try {
                    outputStream.write(audio);
                } finally {
                    outputStream.close();
                }
            } catch (IOException ex) {
                Log.e("Audio Dump", "Exception", ex);
            }
        }
    }

    public static void setNoiseEstimate(float ne) {
        noiseEstimate = ne;
    }

    /**
     * 方法描述：计算dB的值
     *
     * @param loudness 能量值
     */
    public static float computeDecibels(float loudness) {
        // The floor rises slowly (0.1% per call) above it and falls faster (5%) below it: floor 75
        // and loudness 750 give a floor of 75.675, and 10·log10(750/75.675) is about 9.96 dB,
        // inside the 0–60 clamp.
        if (noiseEstimate < loudness) {
            noiseEstimate = (loudness * 0.001f + noiseEstimate * (1 - 0.001f));
        } else {
            noiseEstimate = (loudness * 0.05f + noiseEstimate * (1 - 0.05f));
        }
        // The -120 result covers a non-positive floor or a ratio of at most 1e-6, which keeps
        // log10 away from zero and negative inputs.
        if (!(noiseEstimate <= 0.0) && !(loudness / noiseEstimate <= 1e-6)) {
            float db = 10 * (float) Math.log10(loudness / noiseEstimate);
            return Math.min(Math.max(0.0f, db), 60.0f);
        } else {
            return -120.0f;
        }
    }

    /**
     * 计算音频的能量值， 适用于PCM_16BIT
     *
     * @return 大于0 的值
     */
    public static float computeRms(final byte[] buffer, final int offset, final int length) {
        if (length == 0) {
            throw new IllegalArgumentException();
        }

        int advanceBytes = 2;

        float valSum = 0.0f;

        for (int i = offset; i < offset + length; i += advanceBytes) {
            short shortVal = 0;
            for (int k = 0; k < 2; ++k) {
                // The compound |= narrows back to short, so the high byte's top bit becomes the
                // sign; samples 3 and -4 give sqrt((9+16)/2) ≈ 3.54.
                shortVal |= (buffer[i + k] & 0xff) << (8 * k);
            }

            valSum += shortVal * shortVal;
        }

        return (float) Math.sqrt(valSum / (length / 2));
    }
}
