/*
 * Voice input activity variant that adds no behaviour; onCreate only delegates to
 * VoiceInputActivity.
 */
package com.torsazo.ticwear.voicesearch;

import android.os.Bundle;

/**
 * Retail Voice Input Activity
 */
public class RetailVoiceInputActivity extends VoiceInputActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
