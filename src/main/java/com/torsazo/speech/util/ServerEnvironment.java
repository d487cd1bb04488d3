package com.torsazo.speech.util;

/**
 * Which server set SpeechConfig picks when no override is given.
 */
public class ServerEnvironment {
    public static boolean useDevServer = false;
    public static boolean useAlternateServer = false;
}
