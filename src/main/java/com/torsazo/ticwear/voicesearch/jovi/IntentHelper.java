/*
 * Builds the Intents and PendingIntents that open this app's screens, settings, weather, voice
 * command, permission requests and store pages, and that send actions to JoviTilesService. Every
 * activity PendingIntent comes from pendingActivity, so those are told apart only by action,
 * component and categories. Service PendingIntents use request code 2 for reminders and the
 * action's hash code for tile actions. Several builders come in pairs in which the PendingIntent
 * form wraps the plain Intent form, so an extra added to the plain one also reaches the pending
 * one.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torsazo.ticwear.voicesearch.FragmentActivity;
import com.torsazo.ticwear.voicesearch.settings.SettingsActivity;
import com.torsazo.wear.compat.wear.WearCompat;
import com.torsazo.wear.util.TicwearUtil;

public class IntentHelper {
    private static PendingIntent pendingActivity(Context context, Intent intent) {
        // Every activity PendingIntent uses request code 4 and FLAG_UPDATE_CURRENT. Intents that
        // differ only in extras therefore share one PendingIntent, and the latest extras replace
        // the earlier ones.
        return PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Implicit intent matched by action; cmdType travels in extra.cmd.type, and
     * voiceCommandPendingIntent passes 0.
     */
    public static Intent voiceCommandIntent(int cmdType) {
        Intent intent = new Intent("com.torsazo.ticwear.VOICE_COMMAND");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("extra.cmd.type", cmdType);
        return intent;
    }

    /**
     * Because cmdType is only an extra, it does not make this PendingIntent distinct from others
     * with the same action.
     */
    public static PendingIntent voiceCommandPendingIntent(Context context) {
        Intent intent = voiceCommandIntent(0);
        return pendingActivity(context, intent);
    }

    /**
     * Explicit component with no action; the set-car-number and horoscope builders target the same
     * activity, and their actions keep the three PendingIntents apart.
     */
    public static PendingIntent settingsPendingIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        return pendingActivity(context, intent);
    }

    public static PendingIntent setCarNumberPendingIntent(Context context) {
        Intent intent = setCarNumberIntent(context);
        return pendingActivity(context, intent);
    }

    /**
     * Carries no extras, so the action is the only thing that separates it from the plain settings
     * and horoscope intents.
     */
    public static Intent setCarNumberIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setAction("torsazo.be.cardstream.SetCarNumber");
        return intent;
    }

    public static PendingIntent setHoroscopePendingIntent(Context context) {
        Intent intent = setHoroscopeIntent(context);
        return pendingActivity(context, intent);
    }

    public static Intent setHoroscopeIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.setAction("torsazo.be.cardstream.SetHoroscope");
        return intent;
    }

    /**
     * MAIN plus the APP_CALENDAR category asks the system for the device's calendar app.
     */
    public static Intent calendarIntent() {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_CALENDAR");
        return intent;
    }

    /**
     * Explicit by package and class name with no action, so it resolves only if that package
     * contains that class.
     */
    public static Intent weatherActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.torsazo.wear.weather.aw", "com.torsazo.ticwear.voicesearch.weather.WeatherActivity");
        return intent;
    }

    public static Intent weatherIntent() {
        Intent intent = new Intent("com.torsazo.ticwear.action.WEATHER");
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    /**
     * getLaunchIntentForPackage returns null when the package is missing or has no launcher
     * activity, and weatherAppIntent passes that null on.
     */
    public static Intent amberWeatherIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.amberweather.watch");
    }

    /**
     * Order matters: a device that passes both checks gets the Ticwear intent, and the Amber
     * Weather launch intent is the fallback when neither passes.
     */
    public static Intent weatherAppIntent(Context context) {
        if (TicwearUtil.isTicwear()) {
            return weatherIntent();
        }
        if (WearCompat.isAndroidWear()) {
            return weatherActivityIntent();
        }
        return amberWeatherIntent(context);
    }

    /**
     * The class is set explicitly, so the intent reaches RequestPermissionActivity whatever the
     * action string is.
     */
    public static Intent actionIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, RequestPermissionActivity.class);
        return intent;
    }

    /**
     * The permission name is both the action and extra.perm. Because the action is part of
     * PendingIntent identity, two permissions get separate PendingIntents. The same permission
     * asked for two tile ids shares one, and the later id replaces the first in extra.tiles.id.
     */
    public static PendingIntent permissionPendingIntent(Context context, int id, String permission) {
        Intent intent = actionIntent(context, permission);
        intent.putExtra("extra.perm", permission);
        intent.putExtra("extra.tiles.id", id);
        return pendingActivity(context, intent);
    }

    /**
     * extra_fragment is fixed at 3, the action is copied into extra_action, and from is both
     * stored and used to pick the task flags.
     */
    public static Intent fragmentIntent(Context context, String action, String id, int from) {
        Intent intent = new Intent(action);
        intent.setClass(context, FragmentActivity.class);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("extra_fragment", 3);
        intent.putExtra("extra_action", action);
        intent.putExtra("extra_from", from);
        intent.putExtra("extra.id", id);
        // A start from outside an activity needs a new task.
        if (from == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    /**
     * Passes from = 1, so the screen opens in a new, cleared task.
     */
    public static PendingIntent fragmentPendingIntent(Context context, String action, String id) {
        Intent intent = fragmentIntent(context, action, id, 1);
        return pendingActivity(context, intent);
    }

    public static Intent openAppDetailIntent(String pkg, boolean autoDownload) {
        Intent intent = new Intent("com.torsazo.ticwear.action.OPEN_APP_STORE");
        intent.putExtra("intent_type", "intent_type_app_detail");
        intent.putExtra("intent_type_app_pkg", pkg);
        intent.putExtra("intent_type_app_download_extra", autoDownload);
        return intent;
    }

    public static Intent watchfaceMarketIntent(String pkg) {
        Intent intent = new Intent("com.torsazo.ticwear.watchface.market.action.OPEN_WATCHFACE_MARKET");
        intent.putExtra("watchface_package_name", pkg);
        return intent;
    }

    /**
     * Same component and flags as the content builders, but with a fixed action, extra_fragment 4
     * and no content extra.
     */
    public static PendingIntent newsListPendingIntent(Context context) {
        Intent intent = new Intent("torsazo.be.cardstream.NewsList");
        intent.setClass(context, FragmentActivity.class);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("extra_from", 1);
        intent.putExtra("extra_fragment", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return pendingActivity(context, intent);
    }

    /**
     * Shared builder behind the wrappers below, which choose only dstFragment, and for festival
     * and horoscope also the action. Example: defaultContentPendingIntent then nudgePendingIntent
     * with the same action share one PendingIntent, because dstFragment is only an extra; it then
     * opens with extra_fragment 9 and the second content.
     */
    public static PendingIntent contentPendingIntent(Context context, String action, String content, int dstFragment) {
        Intent intent = new Intent(action);
        intent.setClass(context, FragmentActivity.class);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("extra_fragment", dstFragment);
        intent.putExtra("extra_content", content);
        intent.putExtra("extra_from", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return pendingActivity(context, intent);
    }

    public static PendingIntent defaultContentPendingIntent(Context context, String action, String content) {
        return contentPendingIntent(context, action, content, 5);
    }

    public static PendingIntent subtypeContentPendingIntent(Context context, String action, String content) {
        return contentPendingIntent(context, action, content, 8);
    }

    public static PendingIntent nudgePendingIntent(Context context, String action, String content) {
        return contentPendingIntent(context, action, content, 9);
    }

    public static PendingIntent promoPendingIntent(Context context, String action, String content) {
        return contentPendingIntent(context, action, content, 16);
    }

    public static PendingIntent digestPendingIntent(Context context, String action, String content) {
        return contentPendingIntent(context, action, content, 20);
    }

    public static PendingIntent festivalPendingIntent(Context context, String content) {
        return contentPendingIntent(context, "torsazo.be.cardstream.Festival", content, 10);
    }

    /**
     * itemId is only an extra, so reminders built with the same action share this request-code-2
     * PendingIntent, and the last itemId wins.
     */
    public static PendingIntent reminderServicePendingIntent(Context context, String action, long itemId) {
        Intent intent = reminderIntent(context, action, itemId);
        return PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The id is stored as a String, so 42L becomes "42"; the action is repeated in extra_action.
     */
    public static Intent reminderIntent(Context context, String action, long itemId) {
        Intent intent = new Intent(action);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setClass(context, JoviTilesService.class);
        intent.putExtra("reminder_id", String.valueOf(itemId));
        intent.putExtra("extra_action", action);
        return intent;
    }

    public static Intent viewAllRemindersIntent() {
        Intent intent = new Intent("com.google.android.wearable.reminders.VIEW_ALL");
        intent.addCategory("android.intent.category.DEFAULT");
        return intent;
    }

    /**
     * Explicit to JoviTilesService, with the action copied into extra_action so the service can
     * read it as an extra as well.
     */
    public static Intent tilesServiceIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setClass(context, JoviTilesService.class);
        intent.putExtra("extra_action", action);
        return intent;
    }

    /**
     * The request code comes from action.hashCode(), so for one action this returns the same
     * PendingIntent on every call.
     */
    public static PendingIntent tilesServicePendingIntent(Context context, String action) {
        Intent intent = tilesServiceIntent(context, action);
        return PendingIntent.getService(context, action.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same action, class and request code as tilesServicePendingIntent, so for one action both
     * builders yield one PendingIntent. FLAG_UPDATE_CURRENT leaves it with the extras of whichever
     * call came last.
     */
    public static PendingIntent packageInstallPendingIntent(Context context, String action, String pkg, boolean isInstall) {
        Intent intent = tilesServiceIntent(context, action);
        int requestCode = action.hashCode();
        intent.putExtra("extra_package", pkg);
        intent.putExtra("extra_install", isInstall);
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Fixed action with dstFragment 15; only content varies between calls.
     */
    public static PendingIntent horoscopePendingIntent(Context context, String content) {
        return contentPendingIntent(context, "torsazo.be.cardstream.Horoscope", content, 15);
    }
}
