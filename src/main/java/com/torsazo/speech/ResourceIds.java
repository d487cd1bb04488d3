/*
 * Gathers the string resource ids the SDK uses, covering error messages, contact prompts, command
 * words and a notification overflow label, as constants in one nested class.
 */
package com.torsazo.speech;

public final class ResourceIds {
  public static final class StringIds {
    /**
     * SpeechService.getErrorMessage maps codes 0 through 7 to these eight ids in this order, so
     * code 4 gives error_code_no_speech.
     */
    public static final int error_code_system_error = R.string.error_code_system_error;
    public static final int error_code_network_error = R.string.error_code_network_error;
    public static final int error_code_no_network = R.string.error_code_no_network;
    public static final int error_code_device_error = R.string.error_code_device_error;
    public static final int error_code_no_speech = R.string.error_code_no_speech;
    public static final int error_code_long_speech = R.string.error_code_long_speech;
    public static final int error_code_silence_too_long = R.string.error_code_silence_too_long;
    public static final int error_code_network_slow = R.string.error_code_network_slow;

    public static final int contact_not_found = R.string.contact_not_found;
    public static final int contact_usage_suggestion = R.string.contact_usage_suggestion;

    public static final int special_word_call = R.string.special_word_call;
    public static final int special_word_sms = R.string.special_word_sms;
    public static final int special_word_open = R.string.special_word_open;
    public static final int special_word_close = R.string.special_word_close;

    public static final int status_bar_notification_info_overflow =
        R.string.status_bar_notification_info_overflow;
  }
}
