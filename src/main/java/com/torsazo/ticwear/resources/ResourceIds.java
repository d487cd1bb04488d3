/*
 * Holds int constants that other code passes on as identifiers for animations, drawables, integer
 * resources, layouts, strings and views, with each kind kept in its own nested holder class. There
 * is no logic, no shared state and no call order; a caller reads a field such as
 * DrawableIds.loading and hands the number to whatever looks the resource up. Every field is a
 * static final int set from a literal, so it is a compile-time constant: Java copies the value
 * into each class that reads it, and a changed value reaches a reader only once that reader is
 * compiled again. Because they are constants, these fields can also serve as case labels in a
 * switch.
 */
package com.torsazo.ticwear.resources;

/**
 * Generated resource ids, grouped by resource type.
 */
public final class ResourceIds {
    /**
     * Animation ids. Down the list the values rise from 2130771968 to 2130771977, but they do not
     * form an unbroken run. For example, alpha_in is 2130771970 and the next entry is 2130771972,
     * so one id can never be worked out by adding an offset to another.
     */
    public static final class AnimIds {
        public static final int action_animation = 2130771968;

        public static final int action_icon_anim = 2130771969;

        public static final int alpha_in = 2130771970;

        public static final int generic_confirmation_generic_confirmation_animation = 2130771972;

        public static final int generic_confirmation_icon_animation = 2130771973;

        public static final int image_scale_anim = 2130771974;

        public static final int open_on_phone_arrow_animation = 2130771975;

        public static final int open_on_phone_path_1_animation = 2130771976;

        public static final int open_on_phone_path_2_animation = 2130771977;
    }

    /**
     * Drawable ids, running from 2131230736 to 2131230736 + 495 = 2131231231. That range does not
     * overlap the range of any other holder in this class, so a value belongs to exactly one
     * group. Names go in character order and values rise with them. For example, cancel
     * (2131230751), cancel_button, cancel_selector and cancelpress (2131230754) fall in that order
     * because the underscore sorts before the letter p. A new entry placed out of that order would
     * break the pattern a reader relies on when scanning.
     */
    public static final class DrawableIds {
        public static final int accept_deny_dialog_negative_bg = 2131230736;

        public static final int accept_deny_dialog_positive_bg = 2131230738;

        public static final int action_item_background = 2131230740;

        public static final int action_item_icon_background = 2131230741;

        public static final int action_item_ripple = 2131230742;

        public static final int bg_action_item = 2131230744;

        public static final int cancel = 2131230751;

        public static final int cancel_button = 2131230752;

        public static final int cancel_selector = 2131230753;

        public static final int cancelpress = 2131230754;

        public static final int card_background = 2131230756;

        public static final int card_frame = 2131230757;

        public static final int card_frame_pressed = 2131230758;

        public static final int check_a = 2131230766;

        public static final int check_b = 2131230767;

        public static final int check_w = 2131230768;

        public static final int close_b_m = 2131230769;

        public static final int close_button = 2131230770;

        public static final int close_w_m = 2131230771;

        public static final int common_full_open_on_phone = 2131230772;

        public static final int common_google_signin_btn_icon_dark = 2131230773;

        public static final int common_google_signin_btn_icon_dark_focused = 2131230774;

        public static final int common_google_signin_btn_icon_dark_normal = 2131230775;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230776;

        public static final int common_google_signin_btn_icon_disabled = 2131230777;

        public static final int common_google_signin_btn_icon_light = 2131230778;

        public static final int common_google_signin_btn_icon_light_focused = 2131230779;

        public static final int common_google_signin_btn_icon_light_normal = 2131230780;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131230781;

        public static final int common_google_signin_btn_text_dark = 2131230782;

        public static final int common_google_signin_btn_text_dark_focused = 2131230783;

        public static final int common_google_signin_btn_text_dark_normal = 2131230784;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131230785;

        public static final int common_google_signin_btn_text_disabled = 2131230786;

        public static final int common_google_signin_btn_text_light = 2131230787;

        public static final int common_google_signin_btn_text_light_focused = 2131230788;

        public static final int common_google_signin_btn_text_light_normal = 2131230789;

        public static final int common_google_signin_btn_text_light_normal_background = 2131230790;

        public static final int confirm_b = 2131230791;

        public static final int confirm_button = 2131230792;

        public static final int confirm_w = 2131230793;

        public static final int delete_b = 2131230795;

        public static final int delete_w = 2131230796;

        public static final int details_b = 2131230797;

        public static final int details_w = 2131230798;

        public static final int dialog_button_bg = 2131230799;

        public static final int dot_selected = 2131230800;

        public static final int dot_unselected = 2131230801;

        public static final int generic_confirmation = 2131230804;

        public static final int generic_confirmation_animation = 2131230805;

        public static final int googleg_disabled_color_18 = 2131230806;

        public static final int googleg_standard_color_18 = 2131230807;

        public static final int ic_add_white_24dp = 2131230847;

        public static final int ic_cc_cancel = 2131230853;

        public static final int ic_cc_checkmark = 2131230854;

        public static final int ic_cc_clear = 2131230855;

        public static final int ic_cc_settings_button_bottom = 2131230856;

        public static final int ic_cc_settings_button_center = 2131230857;

        public static final int ic_cc_settings_button_e = 2131230858;

        public static final int ic_cc_settings_button_top = 2131230859;

        public static final int ic_check = 2131230860;

        public static final int ic_expand_less_white_22 = 2131230871;

        public static final int ic_expand_more_white_22 = 2131230872;

        public static final int ic_failure = 2131230875;

        public static final int ic_full_cancel = 2131230878;

        public static final int ic_full_sad = 2131230879;

        public static final int ic_more_horiz_24dp_wht = 2131230895;

        public static final int ic_more_vert_24dp_wht = 2131230896;

        public static final int indicator_dot_selected = 2131230936;

        public static final int indicator_dot_unselected = 2131230937;

        /**
         * ViewIds also declares a field named loading, with the value 2131362361, while this one
         * is 2131231013. The short name alone is ambiguous, so qualify it with its holder class
         * wherever both groups are in scope.
         */
        public static final int loading = 2131231013;

        public static final int location = 2131231014;

        public static final int nav_b = 2131231015;

        public static final int nav_w = 2131231016;

        public static final int navi_a = 2131231017;

        public static final int notification_action_background = 2131231018;

        public static final int notification_bg = 2131231019;

        public static final int notification_bg_low = 2131231020;

        public static final int notification_bg_low_normal = 2131231021;

        public static final int notification_bg_low_pressed = 2131231022;

        public static final int notification_bg_normal = 2131231023;

        public static final int notification_bg_normal_pressed = 2131231024;

        public static final int notification_icon_background = 2131231025;

        public static final int notification_template_icon_bg = 2131231026;

        public static final int notification_template_icon_low_bg = 2131231027;

        public static final int notification_tile_bg = 2131231028;

        public static final int notify_panel_notification_icon_bg = 2131231029;

        public static final int open_on_phone = 2131231033;

        public static final int open_on_phone_animation = 2131231034;

        public static final int phone_a = 2131231035;

        public static final int phone_b = 2131231036;

        public static final int phone_w = 2131231037;

        public static final int pm25icon = 2131231039;

        public static final int pm_bg = 2131231040;

        public static final int preference_wrapped_icon = 2131231041;

        public static final int progress1 = 2131231042;

        public static final int qc_a = 2131231043;

        public static final int reply_b = 2131231045;

        public static final int reply_w = 2131231046;

        public static final int reset_b = 2131231047;

        public static final int reset_w = 2131231048;

        public static final int ripple = 2131231050;

        public static final int setting_b = 2131231052;

        public static final int setting_w = 2131231068;

        public static final int share_b_m = 2131231070;

        public static final int share_w_m = 2131231071;

        public static final int successful = 2131231102;

        public static final int timeline_hover = 2131231118;

        public static final int voice_b_m = 2131231119;

        public static final int voice_search_launch_bg = 2131231122;

        public static final int voice_w_m = 2131231123;

        /**
         * The order here is by characters, not by the number inside the name. Following
         * w_bg0_fine_day come w_bg14_day_snow, w_bg18_fog_night, then w_bg1_cloudy_day
         * (2131231129), and only then w_bg_fog_day, because the digits 4 and 8 sort before the
         * underscore and 1 sorts before it too.
         */
        public static final int w_bg0_fine_day = 2131231124;

        public static final int w_bg0_fine_night = 2131231125;

        public static final int w_bg14_day_snow = 2131231126;

        public static final int w_bg14_night_snow = 2131231127;

        public static final int w_bg18_fog_night = 2131231128;

        public static final int w_bg1_cloudy_day = 2131231129;

        public static final int w_bg1_cloudy_night = 2131231130;

        public static final int w_bg_fog_day = 2131231131;

        public static final int w_bg_haze = 2131231132;

        public static final int w_bg_haze_night = 2131231133;

        public static final int w_bg_na = 2131231134;

        public static final int w_bg_overcast = 2131231135;

        public static final int w_bg_rain = 2131231136;

        public static final int w_bg_rain_night = 2131231137;

        public static final int w_bg_sand_storm = 2131231138;

        public static final int w_bg_sand_storm_night = 2131231139;

        public static final int w_bg_smog = 2131231140;

        public static final int w_bg_thunder_storm = 2131231141;

        public static final int w_catkin_1 = 2131231142;

        public static final int w_catkin_2 = 2131231143;

        public static final int w_cloudy = 2131231144;

        public static final int w_cloudy_cloud1 = 2131231145;

        public static final int w_cloudy_cloud2 = 2131231146;

        public static final int w_cloudy_cloud3 = 2131231147;

        public static final int w_cloudy_cloud4 = 2131231148;

        public static final int w_cloudy_cloud5 = 2131231149;

        public static final int w_cloudy_night = 2131231150;

        public static final int w_day_fog1 = 2131231151;

        public static final int w_dewdrop1 = 2131231152;

        public static final int w_dewdrop2 = 2131231153;

        public static final int w_dewdrop3 = 2131231154;

        public static final int w_fine_big_star = 2131231155;

        public static final int w_fine_day = 2131231156;

        public static final int w_fine_middle_star = 2131231157;

        public static final int w_fine_min_star = 2131231158;

        public static final int w_fine_night = 2131231159;

        public static final int w_fine_small_star = 2131231160;

        public static final int w_fineday_cloud1 = 2131231161;

        public static final int w_fineday_cloud2 = 2131231162;

        public static final int w_firefly = 2131231163;

        public static final int w_fog_cloud_1 = 2131231164;

        public static final int w_fog_cloud_2 = 2131231165;

        public static final int w_fog_day_water = 2131231166;

        public static final int w_haily_l = 2131231167;

        public static final int w_haily_s = 2131231168;

        public static final int w_halo_4 = 2131231169;

        public static final int w_ic_voice = 2131231170;

        public static final int w_large_rain = 2131231171;

        public static final int w_large_snow = 2131231172;

        public static final int w_lightning_1 = 2131231173;

        public static final int w_lightning_2 = 2131231174;

        public static final int w_meteor = 2131231175;

        public static final int w_mid_rain = 2131231176;

        public static final int w_mid_snow = 2131231177;

        public static final int w_na_point = 2131231178;

        public static final int w_na_windmill = 2131231179;

        public static final int w_night_fog1 = 2131231180;

        public static final int w_night_fog2 = 2131231181;

        public static final int w_night_fog3 = 2131231182;

        public static final int w_overcast = 2131231183;

        public static final int w_overcast_cloud1 = 2131231184;

        public static final int w_overcast_cloud2 = 2131231185;

        public static final int w_rain = 2131231186;

        /**
         * The five raindrop entries run one after another from 2131231187 to 2131231191 in the
         * name order w_raindrop, then _l, _m, _s, _xl. Their numeric order is therefore
         * alphabetical and carries no other ranking.
         */
        public static final int w_raindrop = 2131231187;

        public static final int w_raindrop_l = 2131231188;

        public static final int w_raindrop_m = 2131231189;

        public static final int w_raindrop_s = 2131231190;

        public static final int w_raindrop_xl = 2131231191;

        public static final int w_sand_l = 2131231192;

        public static final int w_sand_m = 2131231193;

        public static final int w_sand_xl = 2131231194;

        public static final int w_shower_rain = 2131231195;

        public static final int w_shower_rain_night = 2131231196;

        public static final int w_sleet = 2131231197;

        /**
         * The seven w_smog entries hold consecutive values, 2131231198 through 2131231204,
         * matching their two-digit suffixes 01 to 07. That run is a property of these particular
         * lines, not a rule of the class.
         */
        public static final int w_smog01 = 2131231198;

        public static final int w_smog02 = 2131231199;

        public static final int w_smog03 = 2131231200;

        public static final int w_smog04 = 2131231201;

        public static final int w_smog05 = 2131231202;

        public static final int w_smog06 = 2131231203;

        public static final int w_smog07 = 2131231204;

        public static final int w_snow = 2131231205;

        /**
         * The snowflake values follow the alphabetical order of their suffixes l, m, s, xl, xxl
         * and xxxl, so they run 2131231206 to 2131231211. Code that needs the entries in any other
         * order has to list the ids itself rather than sort by value.
         */
        public static final int w_snowflake_l = 2131231206;

        public static final int w_snowflake_m = 2131231207;

        public static final int w_snowflake_s = 2131231208;

        public static final int w_snowflake_xl = 2131231209;

        public static final int w_snowflake_xxl = 2131231210;

        public static final int w_snowflake_xxxl = 2131231211;

        public static final int w_spot_light = 2131231212;

        public static final int w_star_flicker = 2131231213;

        public static final int w_sun_large = 2131231214;

        public static final int w_sun_small = 2131231215;

        public static final int w_thunder_shower = 2131231216;

        /**
         * ViewIds.weather is a separate constant with the value 2131362571, while this drawable id
         * is 2131231217. The two are not interchangeable even though they share a name.
         */
        public static final int weather = 2131231217;

        public static final int wiki = 2131231218;

        public static final int zhoubian_help = 2131231231;
    }

    /**
     * Integer resource ids, only two of them, 2130903044 and 2130903045. This holder appears after
     * DrawableIds in the file, but its values are lower. The order of the groups in the source
     * therefore says nothing about the order of their numbers.
     */
    public static final class IntegerIds {
        public static final int pm25_levels = 2130903044;

        public static final int progress_spinner_sequence = 2130903045;
    }

    /**
     * Layout ids, running from 2131558401 to 2131558638. Names that share a stem sort next to each
     * other and so get neighbouring values. For example, confirm_activity is 2131558459,
     * confirm_activity_layout_rect is 2131558460 and confirm_activity_layout_round is 2131558461,
     * and the error_activity trio follows the same pattern.
     */
    public static final class LayoutIds {
        public static final int accept_deny_dialog = 2131558401;

        public static final int action_drawer_item_view = 2131558402;

        public static final int action_drawer_peek_view = 2131558403;

        public static final int action_drawer_title_view = 2131558404;

        public static final int action_view = 2131558405;

        public static final int activity_actions = 2131558406;

        public static final int activity_weather = 2131558411;

        public static final int activity_weather_null_realdata = 2131558412;

        public static final int activity_weather_other = 2131558413;

        public static final int alert_dialog_wearable = 2131558416;

        public static final int confirm_activity = 2131558459;

        public static final int confirm_activity_layout_rect = 2131558460;

        public static final int confirm_activity_layout_round = 2131558461;

        public static final int confirmation_activity_layout = 2131558462;

        public static final int confirmation_dialog_rect = 2131558463;

        public static final int confirmation_dialog_round = 2131558464;

        public static final int decomposition_config_activity = 2131558465;

        public static final int dismiss_overlay = 2131558469;

        public static final int error_activity = 2131558470;

        public static final int error_activity_layout_rect = 2131558471;

        public static final int error_activity_layout_round = 2131558472;

        public static final int indicator_imageview = 2131558484;

        public static final int navigation_drawer_item_view = 2131558574;

        public static final int navigation_drawer_view = 2131558575;

        public static final int no_location_tip = 2131558576;

        public static final int not_action_item = 2131558578;

        public static final int notification_action = 2131558579;

        public static final int notification_action_tombstone = 2131558580;

        public static final int notification_media_action = 2131558581;

        public static final int notification_media_cancel_action = 2131558582;

        public static final int notification_template_big_media = 2131558583;

        public static final int notification_template_big_media_custom = 2131558584;

        public static final int notification_template_big_media_narrow = 2131558585;

        public static final int notification_template_big_media_narrow_custom = 2131558586;

        public static final int notification_template_custom_big = 2131558587;

        public static final int notification_template_icon_group = 2131558588;

        public static final int notification_template_lines_media = 2131558589;

        public static final int notification_template_media = 2131558590;

        public static final int notification_template_media_custom = 2131558591;

        public static final int notification_template_part_chronometer = 2131558592;

        public static final int notification_template_part_time = 2131558593;

        public static final int overlay_confirmation = 2131558594;

        public static final int permission_layout = 2131558595;

        public static final int progress_cancel_dialog_round = 2131558596;

        /**
         * The seven single_page_nav_drawer entries numbered 1 to 7 hold 2131558598 to 2131558604.
         * The peek_view entry follows at 2131558605 because p sorts after the digits.
         */
        public static final int single_page_nav_drawer_1_item = 2131558598;

        public static final int single_page_nav_drawer_2_item = 2131558599;

        public static final int single_page_nav_drawer_3_item = 2131558600;

        public static final int single_page_nav_drawer_4_item = 2131558601;

        public static final int single_page_nav_drawer_5_item = 2131558602;

        public static final int single_page_nav_drawer_6_item = 2131558603;

        public static final int single_page_nav_drawer_7_item = 2131558604;

        public static final int single_page_nav_drawer_peek_view = 2131558605;

        public static final int watch_card_content = 2131558632;

        public static final int wearable_drawer_view = 2131558633;

        public static final int weather_activity_main = 2131558634;

        public static final int weather_line_view = 2131558635;

        public static final int weather_onbox_fragment = 2131558636;

        public static final int weather_pm_view = 2131558637;

        /**
         * ViewIds.weather_view holds 2131362575, a different number from this layout's 2131558638.
         * A layout id given where a view id is expected therefore refers to something else
         * entirely.
         */
        public static final int weather_view = 2131558638;
    }

    /**
     * String ids, running from 2131820544 to 2131821087. Values rise with the alphabetical order
     * of the names, and gaps appear throughout. For example, a11y_template_range is 2131820546 and
     * action_confirm is 2131820548.
     */
    public static final class StringIds {
        public static final int a11y_no_data = 2131820544;

        public static final int a11y_no_permission = 2131820545;

        public static final int a11y_template_range = 2131820546;

        public static final int action_confirm = 2131820548;

        public static final int action_delete = 2131820549;

        public static final int action_detail = 2131820550;

        public static final int action_dial_phone = 2131820551;

        public static final int action_navigation = 2131820553;

        public static final int action_open_on_phone = 2131820554;

        public static final int action_reply = 2131820555;

        public static final int action_reset = 2131820556;

        public static final int action_setting = 2131820557;

        public static final int alert_4g_title = 2131820567;

        public static final int android_wear_name = 2131820571;

        public static final int app_store_android_china = 2131820573;

        public static final int app_store_android_oversea = 2131820574;

        public static final int app_store_ios = 2131820575;

        public static final int are_you_sure = 2131820576;

        /**
         * The twelve buttons_rect entries take the unbroken run 2131820600 to 2131820611. The
         * sixteen buttons_round entries continue straight on from 2131820612 to 2131820627, so the
         * two families sit back to back.
         */
        public static final int buttons_rect_bottom_center = 2131820600;

        public static final int buttons_rect_bottom_left = 2131820601;

        public static final int buttons_rect_bottom_right = 2131820602;

        public static final int buttons_rect_left_bottom = 2131820603;

        public static final int buttons_rect_left_center = 2131820604;

        public static final int buttons_rect_left_top = 2131820605;

        public static final int buttons_rect_right_bottom = 2131820606;

        public static final int buttons_rect_right_center = 2131820607;

        public static final int buttons_rect_right_top = 2131820608;

        public static final int buttons_rect_top_center = 2131820609;

        public static final int buttons_rect_top_left = 2131820610;

        public static final int buttons_rect_top_right = 2131820611;

        public static final int buttons_round_bottom_center = 2131820612;

        public static final int buttons_round_bottom_left = 2131820613;

        public static final int buttons_round_bottom_left_lower = 2131820614;

        public static final int buttons_round_bottom_left_upper = 2131820615;

        public static final int buttons_round_bottom_right = 2131820616;

        public static final int buttons_round_bottom_right_lower = 2131820617;

        public static final int buttons_round_bottom_right_upper = 2131820618;

        public static final int buttons_round_center_left = 2131820619;

        public static final int buttons_round_center_right = 2131820620;

        public static final int buttons_round_top_center = 2131820621;

        public static final int buttons_round_top_left = 2131820622;

        public static final int buttons_round_top_left_lower = 2131820623;

        public static final int buttons_round_top_left_upper = 2131820624;

        public static final int buttons_round_top_right = 2131820625;

        public static final int buttons_round_top_right_lower = 2131820626;

        public static final int buttons_round_top_right_upper = 2131820627;

        public static final int cancel_btn = 2131820628;

        /**
         * The seventeen capability entries form one unbroken run, 2131820631 to 2131820647, in
         * alphabetical order of their suffixes.
         */
        public static final int capability_beijinghutong_bus = 2131820631;

        public static final int capability_ble_heartbeat = 2131820632;

        public static final int capability_chengdu_bus = 2131820633;

        public static final int capability_fitness_auto_start = 2131820634;

        public static final int capability_fitness_band_sport = 2131820635;

        public static final int capability_fitness_compressed_data = 2131820636;

        public static final int capability_fitness_protocol_v2 = 2131820637;

        public static final int capability_fitness_swimming = 2131820638;

        public static final int capability_health_bind_wechat_sport = 2131820639;

        public static final int capability_health_data_reply = 2131820640;

        public static final int capability_health_direct_mms = 2131820641;

        public static final int capability_health_protocol_v2 = 2131820642;

        public static final int capability_health_protocol_v3 = 2131820643;

        public static final int capability_heart_tracking = 2131820644;

        public static final int capability_shanghai_bus = 2131820645;

        public static final int capability_sleep_application = 2131820646;

        public static final int capability_wuhan_bus = 2131820647;

        public static final int cellular_data_usage_tips = 2131820659;

        public static final int common_check_on_phone = 2131820666;

        public static final int common_google_play_services_enable_button = 2131820667;

        public static final int common_google_play_services_enable_text = 2131820668;

        public static final int common_google_play_services_enable_title = 2131820669;

        public static final int common_google_play_services_install_button = 2131820670;

        public static final int common_google_play_services_install_text = 2131820671;

        public static final int common_google_play_services_install_title = 2131820672;

        public static final int common_google_play_services_notification_channel_name = 2131820673;

        public static final int common_google_play_services_notification_ticker = 2131820674;

        public static final int common_google_play_services_unknown_issue = 2131820675;

        public static final int common_google_play_services_unsupported_text = 2131820676;

        public static final int common_google_play_services_update_button = 2131820677;

        public static final int common_google_play_services_update_text = 2131820678;

        public static final int common_google_play_services_update_title = 2131820679;

        public static final int common_google_play_services_updating_text = 2131820680;

        public static final int common_google_play_services_wear_update_text = 2131820681;

        public static final int common_open_on_phone = 2131820682;

        public static final int common_signin_button_text = 2131820683;

        public static final int common_signin_button_text_long = 2131820684;

        public static final int complicationDrawable_noDataText = 2131820685;

        public static final int complicationDrawable_textTypeface = 2131820686;

        public static final int complicationDrawable_titleTypeface = 2131820687;

        /**
         * confirm_btn (2131820688) and cancel_btn (2131820628) are string ids. The similarly named
         * ViewIds.btn_confirm and ViewIds.btn_cancel put the words the other way round and hold
         * unrelated values.
         */
        public static final int confirm_btn = 2131820688;

        public static final int dismiss_overlay_button_label = 2131820693;

        public static final int generic_cancel = 2131820708;

        public static final int generic_yes = 2131820709;

        public static final int navigation_drawer_content_description = 2131820858;

        public static final int no_location_content = 2131820866;

        public static final int no_location_title = 2131820867;

        public static final int permission_text = 2131820885;

        public static final int privacy_item_calendar = 2131820897;

        public static final int privacy_item_gps = 2131820898;

        public static final int privacy_item_heart_rate = 2131820899;

        public static final int privacy_item_motion = 2131820900;

        public static final int privacy_item_step = 2131820901;

        public static final int privacy_item_step_sharing = 2131820902;

        public static final int status_bar_notification_info_overflow = 2131821000;

        public static final int ticwatch_aw_companion_name_china = 2131821025;

        public static final int ticwatch_aw_companion_name_oversea = 2131821026;

        public static final int ticwatch_tw_companion_name_china = 2131821027;

        public static final int ticwatch_tw_companion_name_oversea = 2131821028;

        public static final int time_difference_now = 2131821035;

        public static final int time_difference_short_days_and_hours = 2131821036;

        public static final int time_difference_short_hours_and_minutes = 2131821037;

        public static final int tts_error = 2131821054;

        public static final int update_channel_name = 2131821059;

        public static final int update_notification_text = 2131821061;

        public static final int update_notification_title = 2131821062;

        public static final int watch_capability_sensor_act_recognition = 2131821082;

        public static final int watch_capability_sensor_heart_rate = 2131821083;

        public static final int watch_capability_sensor_tic_motion = 2131821084;

        public static final int weather_update_time = 2131821087;
    }

    /**
     * View ids, running from 2131361792 to 2131362581. Sorting is by character code, so the
     * upper-case names FILL and STROKE come first and take the two lowest values. Large jumps
     * occur between neighbours: item_touch_helper_previous_elevation is 2131361982 while the next
     * entry, layout_center, is 2131362349.
     */
    public static final class ViewIds {
        /**
         * Java names are case-sensitive, so FILL (2131361792) and fill (2131361936) are two
         * distinct constants with different values. Mixing them up silently yields the wrong id
         * rather than an error.
         */
        public static final int FILL = 2131361792;

        public static final int STROKE = 2131361793;

        public static final int action0 = 2131361794;

        public static final int action_container = 2131361795;

        public static final int action_divider = 2131361796;

        public static final int action_error = 2131361797;

        public static final int action_image = 2131361798;

        public static final int action_layout = 2131361799;

        public static final int action_name = 2131361800;

        public static final int action_success = 2131361801;

        public static final int action_text = 2131361802;

        public static final int actions = 2131361803;

        public static final int adjust_height = 2131361809;

        public static final int adjust_width = 2131361810;

        public static final int alertTitle = 2131361811;

        public static final int all = 2131361812;

        public static final int animatedWrapperContainer = 2131361813;

        public static final int animation = 2131361814;

        public static final int async = 2131361816;

        public static final int auto = 2131361817;

        public static final int blocking = 2131361820;

        public static final int bottom = 2131361825;

        /**
         * btn_cancel (2131361879) is a view id and has no numeric link to StringIds.cancel_btn
         * (2131820628), even though the two names use the same words.
         */
        public static final int btn_cancel = 2131361879;

        public static final int btn_confirm = 2131361880;

        public static final int butt = 2131361881;

        public static final int button = 2131361882;

        public static final int buttonPanel = 2131361883;

        public static final int cancel_action = 2131361884;

        public static final int cancel_with_circle = 2131361885;

        public static final int center = 2131361888;

        public static final int center_horizontal = 2131361889;

        public static final int center_vertical = 2131361890;

        public static final int chronometer = 2131361894;

        public static final int city = 2131361897;

        public static final int clip_horizontal = 2131361898;

        public static final int clip_vertical = 2131361899;

        public static final int configView = 2131361902;

        public static final int confirm_without_circle = 2131361903;

        public static final int confirmation_content = 2131361904;

        public static final int container = 2131361905;

        public static final int current_temp = 2131361909;

        public static final int dark = 2131361911;

        public static final int dashed = 2131361912;

        public static final int date = 2131361913;

        public static final int description = 2131361917;

        public static final int dismiss_overlay_button = 2131361921;

        public static final int dismiss_overlay_explain = 2131361922;

        public static final int end = 2131361933;

        public static final int end_padder = 2131361934;

        public static final int error_message = 2131361935;

        public static final int fill = 2131361936;

        public static final int fill_horizontal = 2131361937;

        public static final int fill_vertical = 2131361938;

        public static final int fit = 2131361939;

        public static final int forever = 2131361941;

        public static final int height = 2131361960;

        public static final int hsv = 2131361964;

        public static final int hsv1 = 2131361965;

        public static final int ic_action = 2131361966;

        public static final int ic_action_bg = 2131361967;

        public static final int icon = 2131361968;

        public static final int icon_group = 2131361969;

        public static final int icon_only = 2131361970;

        public static final int indicator_view = 2131361973;

        public static final int info = 2131361974;

        public static final int italic = 2131361980;

        public static final int item_touch_helper_previous_elevation = 2131361982;

        public static final int layout_center = 2131362349;

        public static final int left = 2131362351;

        public static final int light = 2131362352;

        public static final int line1 = 2131362353;

        public static final int line3 = 2131362354;

        public static final int line_root = 2131362356;

        public static final int line_view = 2131362357;

        public static final int ll = 2131362360;

        /**
         * DrawableIds.loading holds 2131231013, while this view id is 2131362361. Keep the holder
         * class in the reference so the two stay apart.
         */
        public static final int loading = 2131362361;

        public static final int loading_indicator = 2131362362;

        public static final int local = 2131362363;

        public static final int main_content = 2131362366;

        public static final int media_actions = 2131362367;

        public static final int message = 2131362368;

        public static final int multi_page = 2131362373;

        public static final int nested_icon = 2131362380;

        public static final int none = 2131362382;

        public static final int normal = 2131362383;

        public static final int not_item_icon = 2131362384;

        public static final int not_item_title = 2131362385;

        public static final int notification_background = 2131362386;

        public static final int notification_main_column = 2131362387;

        public static final int notification_main_column_container = 2131362388;

        public static final int otherday_weather_container = 2131362396;

        public static final int pager = 2131362398;

        public static final int pager_indicatorview = 2131362399;

        public static final int parentPanel = 2131362401;

        public static final int permission_stub = 2131362408;

        public static final int pm25 = 2131362410;

        public static final int pm25_text = 2131362411;

        public static final int pm25_value = 2131362412;

        public static final int pm_root = 2131362413;

        public static final int pm_title = 2131362414;

        public static final int pm_view = 2131362415;

        public static final int progress = 2131362419;

        public static final int progressBar = 2131362420;

        public static final int right = 2131362427;

        public static final int right_icon = 2131362428;

        public static final int right_side = 2131362429;

        public static final int round = 2131362431;

        public static final int single_page = 2131362443;

        public static final int solid = 2131362444;

        public static final int spacer = 2131362447;

        public static final int square = 2131362450;

        public static final int standard = 2131362451;

        public static final int start = 2131362452;

        public static final int status_bar_latest_event_content = 2131362454;

        public static final int subtitle = 2131362468;

        public static final int subtitle_view = 2131362469;

        public static final int surface_view = 2131362471;

        public static final int tag_transition_group = 2131362475;

        public static final int tag_unhandled_key_event_manager = 2131362476;

        public static final int tag_unhandled_key_listeners = 2131362477;

        public static final int temperature = 2131362480;

        public static final int temperature_section = 2131362481;

        public static final int text = 2131362482;

        public static final int text1 = 2131362483;

        public static final int text2 = 2131362484;

        public static final int time = 2131362527;

        public static final int tip_content = 2131362530;

        public static final int tip_layout = 2131362531;

        public static final int tip_title = 2131362533;

        public static final int title = 2131362534;

        public static final int title_view = 2131362536;

        public static final int top = 2131362537;

        public static final int tts = 2131362538;

        public static final int update_time = 2131362539;

        public static final int watch_view_stub_confirm_activity = 2131362548;

        public static final int wearable_support_action_drawer_expand_icon = 2131362549;

        public static final int wearable_support_action_drawer_item_icon = 2131362550;

        public static final int wearable_support_action_drawer_item_text = 2131362551;

        public static final int wearable_support_action_drawer_peek_action_icon = 2131362552;

        public static final int wearable_support_action_drawer_title = 2131362553;

        public static final int wearable_support_confirmation_overlay_image = 2131362554;

        public static final int wearable_support_confirmation_overlay_message = 2131362555;

        public static final int wearable_support_drawer_view_peek_container = 2131362556;

        public static final int wearable_support_drawer_view_peek_icon = 2131362557;

        /**
         * The seven wearable_support_nav_drawer_icon entries numbered 0 to 6 hold 2131362558 to
         * 2131362564, so icon_0 plus 3 happens to equal icon_3. The next entry,
         * wearable_support_nav_drawer_text, takes 2131362565, so the run ends there. Anything
         * relying on that arithmetic depends on no new name sorting into the middle of the run.
         */
        public static final int wearable_support_nav_drawer_icon_0 = 2131362558;

        public static final int wearable_support_nav_drawer_icon_1 = 2131362559;

        public static final int wearable_support_nav_drawer_icon_2 = 2131362560;

        public static final int wearable_support_nav_drawer_icon_3 = 2131362561;

        public static final int wearable_support_nav_drawer_icon_4 = 2131362562;

        public static final int wearable_support_nav_drawer_icon_5 = 2131362563;

        public static final int wearable_support_nav_drawer_icon_6 = 2131362564;

        public static final int wearable_support_nav_drawer_text = 2131362565;

        public static final int wearable_support_navigation_drawer_item_icon = 2131362566;

        public static final int wearable_support_navigation_drawer_item_text = 2131362567;

        public static final int wearable_support_navigation_drawer_page_indicator = 2131362568;

        public static final int wearable_support_navigation_drawer_view_pager = 2131362569;

        public static final int wearable_support_overlay_confirmation = 2131362570;

        /**
         * The drawable of the same name, DrawableIds.weather, is 2131231217, while this view id is
         * 2131362571.
         */
        public static final int weather = 2131362571;

        public static final int weather_img = 2131362572;

        public static final int weather_root = 2131362573;

        public static final int weather_text = 2131362574;

        public static final int weather_view = 2131362575;

        public static final int wide = 2131362580;

        /**
         * width is the highest view id at 2131362581, while height sits far below at 2131361960.
         * Placement within the range follows the name, not any pairing between related entries.
         */
        public static final int width = 2131362581;
    }
}
