/*
 * Receives a wearable remote-action intent and dispatches on its integer type. A call is placed
 * and the activity finishes at once. An SMS first collects text through a RemoteInput screen and
 * sends it from onActivityResult. A domain command is forwarded as a new intent. Contact name and
 * number are read into fields in onCreate, which callContact, startSmsInput and the SMS send read
 * later, so onCreate must run first. The SMS path keeps the activity open until a ResultReceiver
 * reports the outcome and, for success or failure, a confirmation animation ends.
 */
package com.torsazo.ticwear.voicesearch;

import android.app.Activity;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.wearable.view.ConfirmationOverlay;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.VoiceActionHelper;

/**
 * Handles remote actions: calling a contact, sending an SMS and starting a domain command.
 */
public class RemoteActionActivity extends Activity {

    private static final String TAG = "RemoteActionActivity";

    /**
     * Key under which the RemoteInput stores the dictated text; startSmsInput and onActivityResult
     * must use the same key or the text is never found.
     */
    private static final String SMS_KEY = "sms";

    private static final String ACTION_REMOTE_ACTION =
            "com.google.android.wearable.app.REMOTE_ACTION";
    private static final String EXTRA_REMOTE_ACTION_TYPE =
            "com.google.android.wearable.extra.REMOTE_ACTION_TYPE";
    private static final String EXTRA_REMOTE_ACTION_CONTACT_NAME =
            "com.google.android.wearable.extra.REMOTE_ACTION_CONTACT_NAME";
    private static final String EXTRA_REMOTE_ACTION_CONTACT_NUMBER =
            "com.google.android.wearable.extra.REMOTE_ACTION_CONTACT_NUMBER";
    private static final String EXTRA_REMOTE_ACTION_QUERY =
            "com.google.android.wearable.extra.REMOTE_ACTION_QUERY";
    private static final String EXTRA_REMOTE_ACTION_PROMPT =
            "com.google.android.wearable.extra.REMOTE_ACTION_PROMPT";

    /**
     * Used when the type extra is absent; it matches no handled type, so onCreate finishes.
     */
    private static final int TYPE_REMOTE_ACTION_INVALID_TYPE = 0;
    private static final int TYPE_REMOTE_ACTION_SEND_SMS = 1;
    private static final int TYPE_REMOTE_ACTION_CALL = 10;
    private static final int TYPE_REMOTE_ACTION_START_DOMAIN_COMMAND = 34;

    /**
     * Action and extra keys of the intent built by startDomainCommand; whatever receives it must
     * read these same keys.
     */
    private static final String ACTION_DOMAIN_COMMAND = "com.torsazo.ticwear.DOMAIN_COMMAND";
    private static final String EXTRA_DOMAIN_TYPE = "extra.domain.type";
    private static final String EXTRA_DOMAIN_PROMPT = "extra.domain.prompt";
    private static final String EXTRA_DOMAIN_QUERY = "extra.domain.query";

    /**
     * Read from the incoming extras in onCreate and used later by callContact, startSmsInput and
     * the SMS send; either may be null when the sender omits it.
     */
    private String contactName;
    private String contactNumber;
    /**
     * Filled only for the domain-command type, just before startDomainCommand reads it.
     */
    private String queryText;
    private String promptText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // An intent without the remote-action action is dropped before any extra is read.
        if (!ACTION_REMOTE_ACTION.equals(intent.getAction())) {
            finish();
            return;
        }

        int actionType = intent.getIntExtra(EXTRA_REMOTE_ACTION_TYPE,
                TYPE_REMOTE_ACTION_INVALID_TYPE);
        LogUtil.debug(TAG, "Action type " + actionType);

        contactName = intent.getStringExtra(EXTRA_REMOTE_ACTION_CONTACT_NAME);
        contactNumber = intent.getStringExtra(EXTRA_REMOTE_ACTION_CONTACT_NUMBER);
        LogUtil.debug(TAG, "Name %s, number %s", contactName, contactNumber);

        // A call finishes right away, an SMS stays open awaiting the input result, and a domain
        // command finishes inside startDomainCommand.
        if (actionType == TYPE_REMOTE_ACTION_CALL) {
            callContact();
            finish();
        } else if (actionType == TYPE_REMOTE_ACTION_SEND_SMS) {
            startSmsInput();
        } else if (actionType == TYPE_REMOTE_ACTION_START_DOMAIN_COMMAND) {
            queryText = intent.getStringExtra(EXTRA_REMOTE_ACTION_QUERY);
            promptText = intent.getStringExtra(EXTRA_REMOTE_ACTION_PROMPT);
            LogUtil.debug(TAG, "query %s, prompt %s", queryText, promptText);
            startDomainCommand();
        } else {
            finish();
        }
    }

    private void startDomainCommand() {
        final Intent domainIntent = new Intent(
                ACTION_DOMAIN_COMMAND);
        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task and clears any task
        // it already had.
        domainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The type sent on is always 34, the domain-command value, whatever the receiver expects.
        domainIntent.putExtra(EXTRA_DOMAIN_TYPE, TYPE_REMOTE_ACTION_START_DOMAIN_COMMAND);
        domainIntent.putExtra(EXTRA_DOMAIN_PROMPT, promptText);
        // An empty or null query is replaced by a fixed default query string, so the forwarded
        // intent always carries a non-empty query.
        if (!TextUtils.isEmpty(queryText)) {
            domainIntent.putExtra(EXTRA_DOMAIN_QUERY, queryText);
        } else {
            domainIntent.putExtra(EXTRA_DOMAIN_QUERY, "设置提醒");
        }
        startActivity(domainIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one startSmsInput uses; a cancelled input, missing data or any
        // other request closes the activity.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode != 0) {
            finish();
            return;
        }
        Bundle results = RemoteInput.getResultsFromIntent(data);
        // With no RemoteInput results, or no text under SMS_KEY, this returns without calling
        // finish, so the activity stays open.
        if (results == null) {
            return;
        }
        CharSequence smsText = results.getCharSequence(SMS_KEY);
        LogUtil.debug(TAG, "Sms result " + smsText);
        if (smsText == null) {
            return;
        }
        // The Handler is created on the calling thread, which is the main thread here, so
        // onReceiveResult runs there and can show overlays.
        final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Code 0 shows a success animation and code 1 a failure animation, each finishing
                // when it ends; 128 finishes with no overlay; any other code leaves the activity
                // open.
                if (resultCode == 0) {
                    new ConfirmationOverlay().setType(ConfirmationOverlay.SUCCESS_ANIMATION)
                            .setFinishedAnimationListener(new ConfirmationOverlay
                                    .FinishedAnimationListener() {
                                @Override
                                public void onAnimationFinished() {
                                    finish();
                                }
                            })
                            .setMessage(getString(R.string.remote_action_sms_succeeded))
                            .showOn(RemoteActionActivity.this);
                } else if (resultCode == 1) {
                    new ConfirmationOverlay().setType(ConfirmationOverlay.FAILURE_ANIMATION)
                            .setFinishedAnimationListener(new ConfirmationOverlay
                                    .FinishedAnimationListener() {
                                @Override
                                public void onAnimationFinished() {
                                    finish();
                                }
                            })
                            .setMessage(getString(R.string.remote_action_sms_failed))
                            .showOn(RemoteActionActivity.this);
                } else if (resultCode == 128) {
                    finish();
                }
            }
        };
        VoiceActionHelper.sendSms(this, contactNumber, smsText.toString(), resultReceiver);
    }

    private void callContact() {
        VoiceActionHelper.callNumber(this, contactName, contactNumber);
    }

    private void startSmsInput() {
        final RemoteInput sms = new RemoteInput.Builder(SMS_KEY)
                .setLabel(getString(R.string.out_sms_title) + contactName).build();
        final RemoteInput[] remoteInputs = {sms};

        // Wearable remote-input screen, given a one-element array of inputs; its result returns to
        // onActivityResult with request code 0.
        final Intent intent = new Intent("android.support.wearable.input.action.REMOTE_INPUT");
        intent.putExtra("android.support.wearable.input.extra.REMOTE_INPUTS", remoteInputs);

        startActivityForResult(intent, 0);
    }
}
