/*
 * Shows a dialog with one message line that back presses and outside touches cannot close, so the
 * caller must dismiss it.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public class ProgressDialog extends Dialog {

    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.layout_progress_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        messageView = (TextView) findViewById(R.id.text);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
