/*
 * Voice search activity variant that adds no behaviour; onCreate only delegates to
 * VoiceSearchActivity.
 */
package com.torsazo.ticwear.voicesearch;

import android.os.Bundle;

/**
 * Retail Voice Search Activity
 */
public class RetailVoiceSearchActivity extends VoiceSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
