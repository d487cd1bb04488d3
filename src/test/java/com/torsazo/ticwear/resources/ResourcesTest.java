/*
 * Checks the app's resources in one test. First it inflates every layout in R.layout under the
 * manifest theme and collects every failure; then it compares each fixed int in each ResourceIds
 * group with the same-named field of the matching R class. PENDING and IN_USE, filled in the
 * static block, adjust the two passes. A layout is skipped while any of its listed custom view
 * classes is absent. A ResourceIds field missing from R passes unless its name is listed in
 * IN_USE.
 */
package com.torsazo.ticwear.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.torsazo.ticwear.sidewearvoicesearch.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The resources the code names: every layout inflates in the app's theme, and every fixed number
 * in ResourceIds is the id that R gives the resource of the same name. A plain Application keeps
 * the app's start-up out of this check; the theme still comes from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    /**
     * Layouts with custom views whose classes don't compile yet: each is skipped only while one of
     * its classes is missing.
     */
    private static final Map<String, String[]> PENDING = new HashMap<>();

    /** ResourceIds names that the code reaches (through ResourceIds or com.torsazo.ticwear.resources.R). */
    private static final Map<Class<?>, String> IN_USE = new HashMap<>();

    static {
        // Package prefix shared by most custom view classes below.
        String w = "com.torsazo.ticwear.voicesearch.";
        PENDING.put("voice", new String[] {w + "widget.VoiceLayout", w + "widget.StreamView"});
        PENDING.put("weather_onbox_fragment", new String[] {w + "weather.SceneView",
                w + "weather.VerticalViewPager", "com.torsazo.wearable.view.CircleIndicatorView"});
        PENDING.put("weather_line_view", new String[] {w + "weather.LineView"});
        PENDING.put("weather_pm_view", new String[] {w + "weather.Pm25View"});
        PENDING.put("weather_view", new String[] {w + "weather.WeatherView"});
        // Names are space-separated and split into a set in the test.
        IN_USE.put(ResourceIds.AnimIds.class,
            "action_icon_anim alpha_in image_scale_anim");
        IN_USE.put(ResourceIds.DrawableIds.class,
            "check_b check_w confirm_b confirm_w delete_b delete_w details_b details_w nav_b "
                    + "nav_w phone_b phone_w reply_b reply_w reset_b reset_w setting_b setting_w "
                    + "w_bg0_fine_day w_bg0_fine_night w_bg14_day_snow w_bg1_cloudy_day w_bg1_cloudy_night "
                    + "w_bg_na w_bg_overcast w_bg_rain w_bg_smog w_bg_thunder_storm w_cloudy_cloud1 "
                    + "w_cloudy_cloud2 w_cloudy_cloud3 w_cloudy_cloud4 w_cloudy_cloud5 w_day_fog1 "
                    + "w_fine_big_star w_fine_middle_star w_fine_min_star w_fine_small_star "
                    + "w_fineday_cloud1 w_fog_cloud_2 w_haily_l w_haily_s w_lightning_1 w_lightning_2 "
                    + "w_meteor w_na_point w_na_windmill w_night_fog1 w_night_fog2 w_night_fog3 "
                    + "w_overcast_cloud1 w_overcast_cloud2 w_raindrop_l w_raindrop_m w_raindrop_s "
                    + "w_raindrop_xl w_sand_l w_sand_m w_sand_xl w_smog01 w_smog02 w_smog03 w_smog05 "
                    + "w_smog06 w_smog07 w_snowflake_l w_snowflake_m w_snowflake_s w_snowflake_xl "
                    + "w_snowflake_xxl w_snowflake_xxxl w_star_flicker w_sun_large w_sun_small weather");
        IN_USE.put(ResourceIds.LayoutIds.class,
            "confirm_activity error_activity no_location_tip weather_line_view "
                    + "weather_onbox_fragment weather_pm_view weather_view");
        IN_USE.put(ResourceIds.StringIds.class,
            "action_confirm action_delete action_detail action_dial_phone action_navigation "
                    + "action_open_on_phone action_reply action_reset action_setting update_channel_name "
                    + "update_notification_text update_notification_title weather_update_time");
        IN_USE.put(ResourceIds.ViewIds.class,
            "action_name action_success animation description ic_action ic_action_bg line_root "
                    + "line_view loading message pager pager_indicatorview pm_root pm_title pm_view "
                    + "surface_view title update_time watch_view_stub_confirm_activity weather_root "
                    + "weather_view");
    }

    @Test
    public void layoutsInflateAndResourceIdsMatchR() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 0 when the manifest sets no application theme; the plain application context is then
        // used.
        int theme = app.getApplicationInfo().theme;
        Context context = theme != 0 ? new ContextThemeWrapper(app, theme) : app;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passed as root with attachToRoot false, so layout parameters are resolved without adding
        // the view.
        FrameLayout parent = new FrameLayout(context);

        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            // PENDING has no entry for most layouts; classesPresent returns true for null.
            if (!classesPresent(PENDING.get(field.getName()))) {
                continue;
            }
            try {
                // Static field, so getInt takes null.
                inflater.inflate(field.getInt(null), parent, false);
                inflated++;
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // Guards against the loop passing because it skipped or found almost nothing.
        assertTrue(inflated > 100);

        // Each pair maps a ResourceIds nested class to the R nested class of the same resource
        // type.
        String[][] groups = {
            {"AnimIds", "anim"}, {"DrawableIds", "drawable"}, {"IntegerIds", "integer"},
            {"LayoutIds", "layout"}, {"StringIds", "string"}, {"ViewIds", "id"}};
        int checked = 0;
        for (String[] group : groups) {
            // Nested classes are loaded by their binary name, which joins with "$".
            Class<?> ids = Class.forName(ResourceIds.class.getName() + "$" + group[0]);
            Class<?> rType = Class.forName(R.class.getName() + "$" + group[1]);
            // IntegerIds has no IN_USE entry, so its set is just the empty string and no integer
            // name counts as in use.
            Set<String> inUse = new HashSet<>(Arrays.asList(IN_USE.getOrDefault(ids, "").split(" ")));
            for (Field field : ids.getFields()) {
                Field rField;
                try {
                    rField = rType.getField(field.getName());
                } catch (NoSuchFieldException e) {
                    // A field absent from R fails only if the code uses it.
                    assertTrue(group[0] + "." + field.getName() + " is in use but not in R",
                            !inUse.contains(field.getName()));
                    continue;
                }
                // Mismatched ids fail with the group and field name as the message.
                assertEquals(group[0] + "." + field.getName(), field.getInt(null), rField.getInt(null));
                checked++;
            }
        }
        // Lower bound on fields compared, so a group found empty fails.
        assertTrue(checked >= 119);
    }

    /**
     * Null means the layout has no pending classes and can be inflated.
     */
    private static boolean classesPresent(String[] names) {
        if (names == null) {
            return true;
        }
        try {
            for (String name : names) {
                // Any one missing class makes the whole layout skipped.
                Class.forName(name);
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
