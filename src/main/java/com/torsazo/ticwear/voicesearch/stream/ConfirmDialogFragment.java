/*
 * Wraps an AcceptDenyDialog in a DialogFragment, keeping the title and text in the fragment
 * arguments. The fragment listens to both buttons and passes each press to the hosting activity if
 * that activity implements ConfirmListener.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class ConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public interface ConfirmListener {
        void onDialogButtonClick(ConfirmDialogFragment fragment, int which);
    }

    public static ConfirmDialogFragment newInstance(String title, String text) {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();

        Bundle args = new Bundle();
        // The standard Intent extra keys serve only as bundle keys, which onCreateDialog reads
        // back.
        args.putString(Intent.EXTRA_TITLE, title);
        args.putString(Intent.EXTRA_TEXT, text);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(Intent.EXTRA_TITLE);
        String text = getArguments().getString(Intent.EXTRA_TEXT);
        AcceptDenyDialog dialog = new AcceptDenyDialog(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(text);
        // The fragment is the listener for both buttons, so both buttons always appear.
        dialog.setNegativeButton(this);
        dialog.setPositiveButton(this);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // A host that does not implement ConfirmListener gets no callback, but the dialog still
        // dismisses itself after the tap.
        if (activity instanceof ConfirmListener) {
            ((ConfirmListener) activity).onDialogButtonClick(this, which);
        }
    }
}
