package com.torsazo.ticwear.voicesearch;

import android.Manifest;

/**
 * Permissions the app asks for at the voice screen's start, and those of smart-home control.
 */
public class PermissionConstants {
    /** RECORD_AUDIO is required; contacts and calls serve call and SMS commands. */
    public static final String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
    };

    public static class SmartHomePermissions {
        /** Lets the smart-home app's voice command service act for this app. */
        public static final String[] permissions = {
                "com.google.android.wearable.smarthome.permission.VOICE_COMMAND",
        };
    }
}
