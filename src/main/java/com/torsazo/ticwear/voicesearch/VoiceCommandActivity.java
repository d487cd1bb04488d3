/*
 * Shows a voice command, such as a settings toggle or an app launch, under a 3-second countdown
 * and runs it when the countdown ends; tapping the countdown cancels it. The command comes from
 * intent extras: either an App parcelable, or a controlId that indexes a display-name array, with
 * an optional explicit name, plus openMode choosing on or off. onTimerFinished runs the command
 * through executeCommand, which maps controlId to a DeviceSettings call or an app launch. Fields
 * set in loadCommandFromIntent are shared by display, execution and teardown.
 */
package com.torsazo.ticwear.voicesearch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.wearable.view.DelayedConfirmationView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.appdata.App;
import com.torsazo.ticwear.voicesearch.utils.DeviceSettings;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;
import com.torsazo.wearable.view.ConfirmActivity;

/**
 * <p/>
 * Command view for voice action.
 */
public class VoiceCommandActivity extends TrackedActivity
        implements DelayedConfirmationView.DelayedConfirmationListener {

    private DelayedConfirmationView countdownView;
    private TextView commandTextView;

    /**
     * Display names indexed by controlId; loaded in onCreate before loadCommandFromIntent reads
     * it.
     */
    private String[] controlNames;

    /**
     * -2 when the extra is missing, -1 for an app launch, 0 and above for the entries in
     * executeCommand.
     */
    private int controlId;

    private boolean openMode;

    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the countdown is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_voice_command);

        controlNames = getResources().getStringArray(R.array.voice_command_settings_display);

        loadCommandFromIntent();
    }

    private void loadCommandFromIntent() {
        countdownView = (DelayedConfirmationView) findViewById(R.id.delayed_view);
        commandTextView = (TextView) findViewById(R.id.voice_command_text);

        countdownView.setListener(this);
        countdownView.setTotalTimeMs(3000);
        // The countdown starts before the extras are checked; an invalid command finishes just
        // after, and onDestroy resets it.
        countdownView.start();

        // get controlId name
        Bundle bundleExtras = getIntent().getExtras();
        String controlName = bundleExtras.getString("controlName", "");
        // get controlId id
        controlId = bundleExtras.getInt("controlId", -2);

        openMode = bundleExtras.getBoolean("openMode");

        // An App extra takes priority: its name is shown and the checks below are skipped, but
        // executeCommand launches it only when controlId is -1.
        app = bundleExtras.getParcelable("app");
        if (app != null){
            showCommandText(app.name);
            return;
        }

        // With no name given, the id picks one from the array, e.g. controlId 5 shows
        // controlNames[5].
        if (TextUtils.isEmpty(controlName) && controlId >= 0) {
            controlName = controlNames[controlId];
        }

        // Finishes when there is still no name or the id is negative, e.g. the default -2.
        if (TextUtils.isEmpty(controlName) || controlId < 0) {
            finish();
        } else {
            showCommandText(controlName);
        }
    }

    private void showCommandText(String controlName) {
        // App launches and toggle commands get a colored open/close prefix.
        if (controlId == -1 || controlId >= 5) {
            int commandText = openMode ? OPEN_OPERATING_MODE : CLOSE_OPERATING_MODE;
            int color = openMode ? OPEN_OPERATING_COLOR : CLOSE_OPERATING_COLOR;
            String commandStr = getString(commandText) + ' ' + controlName;
            SpannableStringBuilder style = new SpannableStringBuilder(commandStr);
            // The span runs from 0 to the prefix length, so the space and the name keep the
            // default color.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(color)), 0,
                    getString(commandText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commandTextView.setText(style);
        } else {
            commandTextView.setText(controlName);
        }
    }

    @Override
    public void onTimerFinished(View view) {
        // finish runs whether or not the command succeeds; a confirmation is shown only on success
        // for ids above 4.
        if (executeCommand()) {
            String command = getString(R.string.command_execute_success);
            if (controlId > 4) {
                ConfirmActivity.start(this, command, 1);
            }
        }
        finish();
    }

    /**
     * Resource ids used by showCommandText for the prefix text and its color.
     */
    private static final int CLOSE_OPERATING_MODE = R.string.voice_command_close;
    private static final int OPEN_OPERATING_MODE = R.string.voice_command_open;
    private static final int CLOSE_OPERATING_COLOR = R.color.voice_command_close_color;
    private static final int OPEN_OPERATING_COLOR = R.color.voice_command_open_color;


    @Override
    public void onTimerSelected(View view) {
        // A tap cancels: the countdown is reset and the activity closes without running the
        // command.
        countdownView.reset();
        finish();
    }

    private boolean executeCommand() {
        // The DeviceSettings calls get the base context; app launches are given the activity
        // itself.
        Context context = getBaseContext();
        switch (controlId) {
            // Toggle cases pass openMode as the target state; cases 0 to 4 are one-shot actions
            // that ignore it.
            case 5:
                return DeviceSettings.setBluetoothEnabled(context, openMode);
            case 9:
                return DeviceSettings.setWifiEnabled(context, openMode);
            case 7:
                return DeviceSettings.setCellularEnabled(context, openMode);

            case 8:
                return DeviceSettings.setAirplaneMode(context, openMode);
            case 0:
                return DeviceSettings.findPhone(context);
            case 10:
                return DeviceSettings.setHotwordEnabled(context, openMode);
            case 11:
                return DeviceSettings.setRingerMode(context, openMode);
            case 6:
                // Cases 6 and 13 call the same method and differ only in the third argument.
                return DeviceSettings.setPowerSave(context, openMode, 1);
            case 13:
                return DeviceSettings.setPowerSave(context, openMode, 2);
            case 12:
                return DeviceSettings.setUltraPowerSave(context, openMode);
            case 14:
                return DeviceSettings.setStayOnWhilePluggedIn(context, openMode);
            case 15:
                return DeviceSettings.setTiltToWake(context, openMode);
            case 16:
                return DeviceSettings.setVibrateMode(context, openMode);
            case 17:
                return DeviceSettings.setWristGesture(context, openMode);
            case 18:
                return DeviceSettings.unsupportedToggle(context, openMode);

            case 4:
                return DeviceSettings.openSystemUpdate(context);
            case 1:
                return DeviceSettings.enableUserRequest();
            case 2:
                return DeviceSettings.disableUserRequest();
            case 3:
                return DeviceSettings.factoryReset(context);
            case -1:
                // Launch the given activity, or the app's launcher entry.
                if (app != null){
                    // An explicit class name launches that component; otherwise the package's
                    // launcher intent is used.
                    if (!TextUtils.isEmpty(app.className)) {
                        Intent intent = new Intent();
                        intent.setClassName(app.packageName, app.className);
                        OneBoxLauncher.launch(this, intent);
                        return true;
                    } else {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);
                        // When no intent can be built, or no App was given, control falls through
                        // to default and returns false.
                        if (intent != null) {
                            OneBoxLauncher.launch(this, intent);
                            return true;
                        }
                    }
                }
            default:
                return false;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown on teardown, including after an early finish from
        // loadCommandFromIntent.
        countdownView.reset();
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "vs_command_page";
    }
}
