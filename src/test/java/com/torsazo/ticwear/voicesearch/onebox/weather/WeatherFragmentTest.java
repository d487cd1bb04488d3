/*
 * Builds a weather answer whose dates are relative to the day the test runs, starts OneboxActivity
 * with it, and lays the window out at 400 by 400. It then checks the day pager's size, the
 * location title on the chart page and on the air-quality page, and that one drawn frame of the
 * scene view leaves visible pixels. GraphicsMode NATIVE makes Robolectric draw with real native
 * graphics, so the bitmap receives actual pixels.
 */
package com.torsazo.ticwear.voicesearch.onebox.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.weather.SceneView;
import com.torsazo.ticwear.voicesearch.weather.VerticalViewPager;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.OvercastScene;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Locale;

/**
 * The onebox weather page: OneboxActivity started with a weather answer, as the app starts it,
 * shows WeatherFragment with its day pages, chart, wind/AQI page and the animated scene.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherFragmentTest {

    /**
     * The date is "MM-dd" for today plus offset days, so the answer always matches the run date.
     * Calendar.add rolls over months and years: offset 1 on a month's last day gives the next
     * month's "01". MONTH is zero-based, hence the +1. Locale.US keeps the digits ASCII.
     */
    private static String day(int offset, String bg, int max, int min, int aqi) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, offset);
        String date = String.format(Locale.US, "%02d-%02d", cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH));
        return "{\"date\":\"" + date + "\",\"weekDay\":\"D" + offset + "\",\"unit\":\"C\","
                + "\"weather\":\"阴\",\"weatherBg\":\"" + bg + "\",\"currentTemp\":\"17\","
                + "\"maxTemp\":\"" + max + "\",\"minTemp\":\"" + min + "\",\"aqi\":\"" + aqi + "\","
                + "\"wind\":\"3级\",\"windDir\":\"北风\"}";
    }

    private static String weatherAnswer() {
        String today = day(0, "gloomy", 20, 11, 30);
        // queryDate reuses today's object and inserts location and pm25 by replacing its "{".
        // day() emits exactly one opening brace, so only that one is changed. details then lists
        // four days: today and the next three.
        String params = "{\"queryDate\":" + today.replace("{", "{\"location\":\"广州市\",\"pm25\":\"30\",")
                + ",\"details\":[" + today + "," + day(1, "clear", 21, 11, 36) + ","
                + day(2, "clear", 23, 13, 80) + "," + day(3, "cloudy", 25, 14, 120) + "]}";
        return "{\"status\":\"success\",\"messageId\":\"m1\",\"query\":\"广州天气\",\"queryTime\":1,"
                + "\"control\":{\"voiceControl\":\"end\",\"execType\":\"show_onebox\"},"
                + "\"languageOutput\":{\"tts\":\"\",\"displayText\":\"广州市今天阴\"},"
                + "\"clientData\":{\"type\":\"weather_one\",\"data\":{\"source\":\"Example\","
                + "\"params\":" + params + "}}}";
    }

    @Test
    public void weatherAnswerShowsDaysAndDrawsTheScene() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneboxActivity.class);
        intent.putExtra("raw_result", weatherAnswer());
        Activity activity = Robolectric.buildActivity(OneboxActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        layout(root);
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content)
                instanceof WeatherFragment);

        // Overcast today: scene 10.
        assertEquals(10, WeatherEffectFactory.getWeatherType());
        VerticalViewPager pager = root.findViewById(ResourceIds.ViewIds.pager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView chartTitle = root.findViewById(ResourceIds.ViewIds.title);
        assertEquals("广州市", chartTitle.getText().toString());
        assertNotNull(root.findViewById(ResourceIds.ViewIds.line_view));

        // Jumps to index 2 without animation, then lays out again so that page's views exist
        // before pm_title is looked up.
        pager.setCurrentItem(2, false);
        layout(root);
        TextView pmTitle = root.findViewById(ResourceIds.ViewIds.pm_title);
        assertEquals("广州市", pmTitle.getText().toString());

        // One animation frame of the overcast scene paints its clouds.
        SceneView scene = root.findViewById(ResourceIds.ViewIds.surface_view);
        // The bitmap takes the scene's laid-out size. createBitmap throws on a zero width or
        // height, which the earlier layout prevents.
        Bitmap frame = Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888);
        // Starting fully transparent means any non-zero alpha counted later was painted by the
        // scene's draw.
        frame.eraseColor(Color.TRANSPARENT);
        scene.draw(new Canvas(frame));
        assertTrue(WeatherEffectFactory.obtainEffect(activity, 10) instanceof OvercastScene);
        assertTrue(paintedPixels(frame) > 0);
    }

    private static void layout(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Samples every fourth pixel along both axes, one pixel in sixteen, and counts those with
     * non-zero alpha. A 400 by 400 bitmap is sampled at 100 times 100, that is 10,000 points.
     */
    private static int paintedPixels(Bitmap bitmap) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
