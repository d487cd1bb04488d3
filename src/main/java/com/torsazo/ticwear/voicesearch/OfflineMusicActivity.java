/*
 * Shows the offline music image as the window background and closes itself after 3 seconds.
 */
package com.torsazo.ticwear.voicesearch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public class OfflineMusicActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content frame exists without setContentView, so the image fills the window.
        View view = findViewById(android.R.id.content);
        view.setBackgroundResource(R.drawable.offline_music);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }
}
