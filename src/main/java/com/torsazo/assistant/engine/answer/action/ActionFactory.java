/*
 * Maps a semantic action type string to a new ClientAction subclass instance and returns it
 * without calling parseExtras on it. createAction is one switch on the exact, case-sensitive type.
 * Most types get a dedicated class. A long list of types that need no parsed fields share the base
 * ClientAction, which keeps the incoming type. The generic control type goes to
 * ControlActionResolver, which looks inside the extras to pick a more specific class. An unlisted
 * type throws instead of getting a default.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.util.Locale;

/**
 * Every method here is static, and each call returns a new instance, so no state is shared between
 * calls.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ActionFactory {
    /**
     * Used only for the generic control type when extras are present. It picks a class from the
     * object field first and falls back to the action field second.
     */
    private static class ControlActionResolver {
        /**
         * resolve sub action for control
         */
        static OnlineAnswer.ClientAction resolveControl(final JsonObject extrasObject) {
            // A missing key becomes an empty string rather than null, because switching on a null
            // String throws NullPointerException. An empty string matches no case label and falls
            // through to the defaults.
            final String object = extrasObject.has("object") ?
                    OnlineAnswer.ClientAction.extractPart(extrasObject, "object") : "";
            final String actionName = extrasObject.has("action") ?
                    OnlineAnswer.ClientAction.extractPart(extrasObject, "action") : "";

            // The volume and brightness objects get their own classes whatever the action is, so
            // object volume with action turn_on still yields VolumeActionData.
            switch (object) {
                case "volume":
                    return new VolumeActionData();

                case "brightness":
                    return new BrightnessAction();

                // For these settings objects, only turn_on or turn_off yields a ToggleAction. Any
                // other action, for example object wifi with action set_level, yields
                // UnknownControlAction without reaching the action-only switch below.
                case "wifi":
                case "bluetooth":
                case "airplane_mode":
                case "mute":
                case "hotspot":
                case "location":
                case "power_saving_mode":
                case "do_not_disturb":
                case "auto_screen_light":
                case "settings":
                case "system_update":
                case "poweroff":
                case "reboot":
                case "reset":
                case "cellular":
                case "ringtone_mode":
                case "hotword":
                case "ambient_mode":
                case "gesture_control":
                case "gesture_photo":
                case "gesture_music":
                case "ambient_setting":
                case "snooze_mode":
                case "stay_on_mode":
                case "waist_mode":
                case "find_phone":
                    switch (actionName) {
                        case "turn_on":
                        case "turn_off":
                            return new ToggleAction();
                        default:
                            break;
                    }
                    return new UnknownControlAction();

                default:
                    break;
            }

            // Reached only when the object is absent or not listed above, so the action alone
            // decides. For example, turn_on with object camera gives AppToggleAction.
            switch (actionName) {
                case "power_off":
                    return new OnlineAnswer.ClientAction("");

                case "turn_on":
                case "turn_off":
                    return new AppToggleAction();

                case "lock_screen":
                    return new OnlineAnswer.ClientAction("");

                case "find_my_phone":
                    return new OnlineAnswer.ClientAction("");

                default:
                    break;
            }

            // A pair unmatched in both switches becomes UnknownControlAction instead of throwing,
            // unlike an unknown type in createAction.
            return new UnknownControlAction();
        }
    }

    /**
     * create an ClientAction instance
     *
     * @param type  client action type
     * @return an ClientAction instance
     *
     * @throws RuntimeException if type is unknown
     */
    public static OnlineAnswer.ClientAction createAction(final String type, final JsonObject extras) {

        // Extras are read here only for the generic control type. Every other case ignores them
        // and may receive null.
        switch (type) {
            case "com.torsazo.semantic.action.IOT.CONTROL":
                return new IotControlAction();

            case "com.torsazo.semantic.action.ALARM.SET":
                return new AlarmSetAction();

            case "com.torsazo.semantic.action.ALARM.DEL":
                return new AlarmDeleteAction();

            case "com.torsazo.semantic.action.ALARM.LOOK":
                return new AlarmLookAction();

            case "com.torsazo.semantic.action.REMINDER.SET":
                return new ReminderSetAction();

            case "com.torsazo.semantic.action.REMINDER.LOOK":
                return new ReminderLookAction();

            case "com.torsazo.semantic.action.CALENDAR.BROWSE":
                return new CalendarBrowseAction();

            case "com.torsazo.semantic.action.CALL.DIAL":
                return new CallDialAction();

            case "com.torsazo.semantic.action.SMS.SEND":
                return new SmsSendAction();

            case "com.torsazo.semantic.action.MUSIC.PLAY":
                return new MusicPlayAction();

            case "com.torsazo.semantic.action.PODCAST":
                return new PodcastAction();

            // This builds the same class the resolver returns for the volume object, so both
            // routes give the same kind of action.
            case "com.torsazo.semantic.action.CONTROL.VOLUME":
                return new VolumeActionData();

            case "com.torsazo.semantic.action.CONTROL.APP.TOGGLE":
                return new AppToggleAction();

            case "com.torsazo.semantic.action.CONTROL.TOGGLE":
                return new ToggleAction();

            case "com.torsazo.semantic.action.NAVIGATION.GOTO":
                return new NavigationGotoAction();

            case "com.torsazo.semantic.FDT.SELECTION":
                return new SelectionAction();

            // With null extras the break leaves the switch and reaches the final return, instead
            // of calling the resolver with null.
            case "com.torsazo.semantic.action.CONTROL":
                if (extras != null) {
                    return ControlActionResolver.resolveControl(extras);
                }
                break;

            case "com.torsazo.semantic.action.FEEDBACK":
                return new FeedbackAction();

            case "com.torsazo.semantic.FITNESS":
                return new FitnessAction();

            case "com.torsazo.semantic.action.TIMER_TASK.EXEC":
                return new TimerTaskExecAction();

            case "com.torsazo.semantic.action.TAXI.CALL":
                return new TaxiCallAction();

            // These types need no fields beyond the type itself, so the base class is built with
            // the incoming string. That keeps each one distinguishable by its type.
            case "com.torsazo.semantic.action.NAVIGATION.CLOSE":
            case "com.torsazo.semantic.action.HELPER.START":
            case "com.torsazo.semantic.action.MUSIC.START":
            case "com.torsazo.semantic.action.MUSIC.PAUSE":
            case "com.torsazo.semantic.action.MUSIC.CONTINUE":
            case "com.torsazo.semantic.action.MUSIC.NEXT_ONE":
            case "com.torsazo.semantic.action.MUSIC.LAST_ONE":
            case "com.torsazo.semantic.action.MUSIC.CLOSE":
            case "com.torsazo.semantic.action.MUSIC.LOOP":
            case "com.torsazo.semantic.action.MUSIC.DOWNLOAD_MUSIC":
            case "com.torsazo.semantic.action.MUSIC.SINGLE_LOOP":
            case "com.torsazo.semantic.action.MUSIC.PLAY_SEQUENTIALLY":
            case "com.torsazo.semantic.action.MUSIC.PLAY_RANDOM":
            case "com.torsazo.semantic.action.MUSIC.FAVORITE_MUSIC":
            case "com.torsazo.semantic.action.PUSH.CHECK_MSG":
            case "com.torsazo.semantic.action.PUSH.GREET":
            case "com.torsazo.semantic.action.MESSAGE.START":
            case "com.torsazo.semantic.action.CANCEL_FAVOR":
            case "com.torsazo.semantic.action.ONEBOX.NEXT_PAGE":
            case "com.torsazo.semantic.action.ONEBOX.LAST_PAGE":
            case "com.torsazo.home.mini.LOOKUP.BATTERY":
            case "com.torsazo.semantic.action.MUSIC.REPLAY":
            case "com.torsazo.semantic.action.CONTROL.CLOSE_CONVERSATION_FLOW":
            case "com.torsazo.semantic.action.CONTROL.BACK_HOME":
            case "com.torsazo.semantic.action.ALARM.STOP":
            case "com.torsazo.semantic.action.NOTE.START":
            case "com.torsazo.watchpay.OPEN":
            case "com.torsazo.semantic.action.VOICEMEMO":
            case "com.torsazo.semantic.action.POWER.OFF":
            case "com.torsazo.semantic.action.REBOOT":
            case "com.torsazo.semantic.action.DISPLAY_BATTERY":
            case "com.torsazo.semantic.action.CHECK_HEART_RATE":
            case "com.torsazo.semantic.action.DISPLAY_STEPCOUNT":
            case "com.torsazo.semantic.action.ACRCloud.START":
            case "com.torsazo.semantic.action.ACRCloud.PLAY":
            case "com.torsazo.semantic.action.LOGIN":
            case "com.torsazo.semantic.action.control.ASK_LOCATION":
            case "com.torsazo.semantic.action.DIAL.ANDLINK_UPLOAD_LOG":
                return new OnlineAnswer.ClientAction(type);

            case "com.torsazo.semantic.ACTIVITY":
                return new ActivityAction();

            // All three countdown variants share TimedAction, which stores the type passed in so
            // that set, delete and look stay apart.
            case "com.torsazo.semantic.action.COUNTDOWN":
            case "com.torsazo.semantic.action.COUNTDOWN_DEL":
            case "com.torsazo.semantic.action.COUNTDOWN_LOOK":
                return new TimedAction(type);

            case "com.torsazo.semantic.action.OPEN_WEBSITE":
                return new OpenWebsiteAction();

            case "com.torsazo.semantic.action.TENCENT.MEDIA.PLAY":
                return new TencentMediaPlayAction();

            // The literal clientaction type is passed through unchanged as the action's type.
            case "clientaction":
                return new IntentClientAction(type);

            // Any unlisted type throws, so a new type must get a case here before it can be
            // handled.
            default: {
                String msg = String.format(Locale.US, "unknown client action [%s]", type);
                throw new RuntimeException(msg);
            }
        }

        // a control request without extras falls back to a timed action
        return new TimedAction(type);
    }

}
