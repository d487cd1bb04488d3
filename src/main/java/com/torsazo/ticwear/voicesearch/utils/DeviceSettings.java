/*
 * Static entry points that each switch one device feature on or off and report a boolean result.
 * Most setters first read the current state and write only when it differs from the request,
 * writing the negation of the current state, which equals the requested value. Writes go through
 * Settings.Global keys, system services, broadcasts, reflection on TelephonyManager, or a shell
 * command. Some setters re-read the state after writing and return whether it now matches. Others
 * return true without checking, and a few return false only on a precondition failure.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torsazo.android.common.log.Logger;
import com.torsazo.android.common.system.ServiceProxy;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.wear.util.ConnectivityUtils;
import com.torsazo.wear.util.PowerUtils;
import com.torsazo.wear.util.SimUtils;

import java.io.DataOutputStream;
import java.lang.reflect.Method;

public class DeviceSettings {

    public static boolean factoryReset(Context context) {
        // Fire-and-forget broadcast; true only means the broadcast was sent, not that a reset
        // happened.
        Intent factoryResetIntent = new Intent("android.intent.action.MASTER_CLEAR");
        context.sendBroadcast(factoryResetIntent);
        return true;
    }

    public static boolean enableUserRequest() {
        // When no service object is available, nothing is enabled, yet the method still returns
        // true.
        Object pmi = ServiceProxy.getService();
        if (pmi != null) {
            ServiceProxy.enable(pmi, "user_request");
        }
        return true;
    }

    public static boolean disableUserRequest() {
        Object pmi = ServiceProxy.getService();
        if (pmi != null) {
            ServiceProxy.disable(pmi, "user_request");
        }
        return true;
    }

    public static boolean findPhone(Context context) {
        Intent intent = new Intent("com.torsazo.ticwear.action.FIND_PHONE");
        context.sendBroadcast(intent);
        return true;
    }

    public static boolean openSystemUpdate(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here may not be an Activity.
        Intent intent = new Intent(Settings.ACTION_SYSTEM_UPDATE_SETTINGS)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        OneBoxLauncher.launch(context, intent);
        return true;
    }

    public static boolean setAirplaneMode(Context context, boolean enable) {
        // Writes only on mismatch. The result is always true, whether or not the mode actually
        // changed.
        boolean isEnabled = isAirplaneModeOn(context);
        if (isEnabled != enable) {
            applyAirplaneMode(context, !isEnabled);
        }
        return true;
    }

    private static void applyAirplaneMode(Context context, boolean enabled) {
        Logger.info("SettingUtils", "setAirplaneMode " + enabled);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        AirplaneModeHelper.setAirplaneMode(connectivityManager, enabled);
    }

    private static boolean isAirplaneModeOn(Context context) {
        return ConnectivityUtils.isAirplaneModeOn(context);
    }

    public static boolean setPowerSave(Context context, boolean enable, int mode) {
        boolean isEnabled = isPowerSaveOn(context);
        if (isEnabled != enable) {
            // The broadcast carries the requested state, since !isEnabled equals enable inside
            // this branch, together with the caller's power mode type.
            Intent intent = new Intent("com.torsazo.ticwear.settings.action.CHANGE_POWER_SAVE");
            intent.putExtra("enable", !isEnabled);
            intent.putExtra("power_mode_type", mode);
            context.sendBroadcast(intent);
        }
        return true;
    }

    private static boolean isPowerSaveOn(Context context) {
        return PowerUtils.isPowerSaveMode(context);
    }

    /**
     * Here enable means normal ringing and false means vibrate. If the phone is silent and enable
     * is false, nothing is written because silent already counts as not normal.
     */
    public static boolean setRingerMode(Context context, boolean enable) {
        boolean enabled = isRingerNormal(context);
        if (enabled != enable) {
            AudioManager audioManager = VoiceSearchManager.getInstance(context).getAudioManager();
            audioManager.setRingerMode(!enabled ? AudioManager.RINGER_MODE_NORMAL :
                    AudioManager.RINGER_MODE_VIBRATE);
            // Re-reads the ringer mode, so the result is false when the system did not apply the
            // change.
            return !(enable != isRingerNormal(context));
        }
        return true;
    }

    private static boolean isRingerNormal(Context context) {
        VoiceSearchManager voiceSearchManager = VoiceSearchManager.getInstance(context);
        AudioManager audioManager = voiceSearchManager.getAudioManager();
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public static boolean setHotwordEnabled(Context context, boolean enable) {
        boolean enabled = isHotwordEnabled(context);
        if (enabled != enable) {
            // Writes 1 to enable and 0 to disable, then reads the key back to confirm.
            Settings.Global.putInt(context.getContentResolver(), "enable_hotword", enabled ? 0 : 1);
            return !(enable != isHotwordEnabled(context));
        }
        return true;
    }

    private static boolean isHotwordEnabled(Context context) {
        // An unset key defaults to 1, so hotword counts as enabled until it is explicitly written.
        return Settings.Global.getInt(context.getContentResolver(), "enable_hotword", 1) == 1;
    }

    public static boolean setWristGesture(Context context, boolean enable) {
        boolean enabled = isWristGestureEnabled(context);
        if (enabled != enable) {
            Settings.Global.putInt(context.getContentResolver(),
                    "wrist_gesture_enable",
                    enabled ? 0 : 1);
            return !(enable != isWristGestureEnabled(context));
        }
        return true;
    }

    private static boolean isWristGestureEnabled(Context context) {
        // Unlike hotword and tilt, an unset wrist gesture key defaults to 0, meaning disabled.
        return Settings.Global.getInt(context.getContentResolver(), "wrist_gesture_enable", 0) == 1;
    }

    public static boolean setTiltToWake(Context context, boolean enable) {
        boolean enabled = isTiltToWakeEnabled(context);
        if (enabled != enable) {
            Settings.Global.putInt(context.getContentResolver(),
                    "enable_tilt_to_wake",
                    enabled ? 0 : 1);
            // The sysfs flag is written alongside the setting; its success is ignored, and the
            // return value reflects only the Settings.Global key.
            setTiltFlag(!enabled);
            return !(enable != isTiltToWakeEnabled(context));
        }
        return true;
    }

    private static boolean isTiltToWakeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "enable_tilt_to_wake", 1) == 1;
    }

    private static final String TILT_FLAG = "18";
    private static final String TILT_FLAG_PATH = "/sys/class/input/input1/enable";

    // Writes the tilt sensor flag to the input device through a shell
    private static boolean setTiltFlag(boolean enable) {
        // The words are joined with spaces and fed to sh, so ">" acts as shell redirection rather
        // than as a literal argument.
        String[] cmd = {
            "echo",
            TILT_FLAG,
            enable ? "1" : "0",
            ">",
            TILT_FLAG_PATH
        };
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(TextUtils.join(" ", cmd) + "\n");
            os.flush();
            // Sending exit lets the shell terminate, so waitFor below returns instead of blocking.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            process.waitFor();
            return true;
        } catch (Exception e) {
            Logger.debug("SettingUtils", "Fail to disable or enable the tilt flag", e);
            return false;
        } finally {
            if (process != null) {
                // Destroyed in finally so the shell process is cleaned up on both the success and
                // the failure path.
                process.destroy();
            }
        }
    }

    public static boolean setStayOnWhilePluggedIn(Context context, boolean enable) {
        ContentResolver cr = context.getContentResolver();
        boolean enabled = isStayOnWhilePluggedIn(context);

        if (enabled != enable) {
            // Enabling stores the mask AC|USB|WIRELESS, which is 1|2|4 = 7; disabling stores 0.
            Settings.Global.putInt(cr,
                    Settings.Global.STAY_ON_WHILE_PLUGGED_IN,
                    enabled ? 0 :
                            (BatteryManager.BATTERY_PLUGGED_AC |
                                    BatteryManager.BATTERY_PLUGGED_USB |
                                    BatteryManager.BATTERY_PLUGGED_WIRELESS));
            return !(enable != isStayOnWhilePluggedIn(context));
        }
        return true;
    }

    private static boolean isStayOnWhilePluggedIn(Context context) {
        // Any nonzero mask counts as on, so a stored value of 2 (USB only) makes an enable request
        // a no-op.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0) != 0;
    }

    public static boolean setWifiEnabled(Context context, boolean enable) {
        // Returns true even when the Wi-Fi change is refused or still pending.
        boolean enabled = isWifiEnabled(context);
        if (enabled != enable) {
            applyWifiEnabled(context, !enabled);
        }
        return true;
    }

    private static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    private static void applyWifiEnabled(Context context, boolean enabled) {
        Logger.debug("SettingUtils", "setWifiMode %s", enabled);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
    }

    public static boolean unsupportedToggle(Context context, boolean enable) {
        // Always false, for toggles this device cannot perform; the arguments are ignored.
        return false;
    }

    /**
     * This is unconditional and does not re-read the result, unlike setRingerMode.
     */
    public static boolean setVibrateMode(Context context, boolean enable) {
        VoiceSearchManager voiceSearchManager = VoiceSearchManager.getInstance(context);
        AudioManager audioManager = voiceSearchManager.getAudioManager();
        audioManager.setRingerMode(enable ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_NORMAL);
        return true;
    }

    public static boolean setBluetoothEnabled(Context context, boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, which is the only false result
        // here.
        if (bluetoothAdapter == null) {
            return false;
        } else {
            if (enable) {
                if (!bluetoothAdapter.isEnabled()) {
                    // enable() and disable() only start an asynchronous state change, so true does
                    // not confirm the new state.
                    bluetoothAdapter.enable();
                }
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.disable();
                }
            }
            return true;
        }
    }

    public static boolean setCellularEnabled(Context context, boolean enable) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        boolean isOn = isRadioOn(telephonyManager);
        Logger.debug("SettingUtils", "cellularModeCommand: isRadioOn %s", isOn);

        // This check runs before enable is examined. With the radio off and no ready SIM, the SIM
        // check screen opens and false is returned even for a disable request.
        if (!isOn && !SimUtils.isSimReady(context)) {
            Intent intent = new Intent("com.torsazo.ticwear.action.ACTION_SIM_CHECK");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OneBoxLauncher.launch(context, intent);
            return false;
        }

        // toggleRadio flips the state, so it is called only on a mismatch; calling it when the
        // state already matches would invert the result. Its return value is ignored.
        if (enable && !isOn) {
            toggleRadio(telephonyManager);
        } else if (!enable && isOn) {
            toggleRadio(telephonyManager);
        }
        return true;
    }

    private static boolean isRadioOn(TelephonyManager manager) {
        try {
            // isRadioOn is looked up by reflection. Any failure reports the radio as off, which
            // can lead to the SIM check path above.
            Method method = manager.getClass().getDeclaredMethod("isRadioOn");
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean toggleRadio(TelephonyManager manager) {
        try {
            Method method = manager.getClass().getDeclaredMethod("toggleRadioOnOff");
            method.invoke(manager);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setUltraPowerSave(Context context, boolean enable) {
        // Unconditional broadcast with a fixed power_mode_type of 3; unlike setPowerSave, the
        // current state is not read first.
        Intent intent = new Intent("com.torsazo.ticwear.settings.action.CHANGE_POWER_SAVE");
        intent.putExtra("enable", enable);
        intent.putExtra("power_mode_type", 3);
        context.sendBroadcast(intent);
        return true;
    }
}
