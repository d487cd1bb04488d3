/*
 * Shows a dialog with a title, an optional message, an icon and up to two image buttons, looked up
 * by id in a fixed layout. The listeners set through setButton decide which buttons, the spacer
 * and the button panel are visible. A tap on either button calls the matching listener with the
 * positive or negative button code and then dismisses the dialog.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;

public class AcceptDenyDialog extends Dialog {

    protected OnClickListener positiveListener;
    protected OnClickListener negativeListener;

    protected TextView titleView;
    protected TextView messageView;

    protected ImageView iconView;
    protected ImageButton positiveButton;
    protected ImageButton negativeButton;

    protected View spacer;
    protected View buttonPanel;

    /**
     * Shared by both buttons and tells them apart by identity; dismiss runs even if the tapped
     * button has no listener, so any tap closes the dialog.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == positiveButton && positiveListener != null) {
                positiveListener.onClick(AcceptDenyDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (v == negativeButton && negativeListener != null) {
                negativeListener.onClick(AcceptDenyDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        }
    };

    public AcceptDenyDialog(Context context) {
        // Theme id 0 leaves the choice of theme to the Dialog superclass.
        this(context, 0);
    }

    public AcceptDenyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must come before the findViewById calls below, which look in this layout; the layout has
        // to supply every id used here, or the calls on these fields fail later.
        setContentView(R.layout.layout_accept_deny_dialog);

        titleView = (TextView) findViewById(android.R.id.title);
        messageView = (TextView) findViewById(android.R.id.message);

        iconView = (ImageView) findViewById(android.R.id.icon);

        positiveButton = (ImageButton) findViewById(android.R.id.button1);
        positiveButton.setOnClickListener(buttonClickListener);
        negativeButton = (ImageButton) findViewById(android.R.id.button2);
        negativeButton.setOnClickListener(buttonClickListener);

        spacer = findViewById(R.id.spacer);
        buttonPanel = findViewById(R.id.buttonPanel);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // A null message removes the view (GONE) so it takes no space, while any non-null text,
        // even empty, shows it.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Only the positive and negative codes are accepted; any other value returns before listeners
     * or visibility change. Passing null clears that button.
     */
    public void setButton(int which, OnClickListener listener) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveListener = listener;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeListener = listener;
                break;
            default:
                return;
        }
        // The spacer stays as an invisible gap only when both buttons are shown. Example: positive
        // set and negative null gives spacer GONE, positive VISIBLE, negative GONE and panel
        // VISIBLE.
        spacer.setVisibility(positiveListener != null && negativeListener != null ? View.INVISIBLE : View.GONE);
        positiveButton.setVisibility(positiveListener != null ? View.VISIBLE : View.GONE);
        negativeButton.setVisibility(negativeListener != null ? View.VISIBLE : View.GONE);
        buttonPanel.setVisibility(positiveListener != null || negativeListener != null ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, listener);
    }

    public void setNegativeButton(OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, listener);
    }
}
