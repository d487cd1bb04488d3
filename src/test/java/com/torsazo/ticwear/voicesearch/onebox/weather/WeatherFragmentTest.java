package com.torsazo.ticwear.voicesearch.onebox.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.weather.SceneView;
import com.torsazo.ticwear.voicesearch.weather.VerticalViewPager;
import com.torsazo.ticwear.voicesearch.weather.effect.scene.OvercastScene;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffectFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The weather page as FragmentActivity code 23 builds it (WeatherFragment.newInstance(true) with
 * the extra_content WeatherInfo JSON): day pages, chart, wind/AQI page and the animated scene.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherFragmentTest {

    private static final String CONTENT = "{\"yesterday\":{\"date\":\"03-19\",\"weekDay\":\"周一\","
            + "\"maxTemp\":\"25\",\"minTemp\":\"14\",\"weatherBg\":\"rainy\",\"aqi\":\"52\",\"wind\":\"2级\",\"windDir\":\"北风\"},"
            + "\"pageData\":["
            + day("03-20", "周二", "gloomy", "20", "11", "30")
            + "," + day("03-21", "周三", "clear", "21", "11", "36")
            + "," + day("03-22", "周四", "clear", "23", "13", "80")
            + "," + day("03-23", "周五", "cloudy", "25", "14", "120") + "]}";

    private static String day(String date, String weekDay, String bg, String max, String min, String aqi) {
        return "{\"date\":\"" + date + "\",\"weekDay\":\"" + weekDay + "\",\"location\":\"广州市\","
                + "\"weather\":\"阴\",\"weatherBg\":\"" + bg + "\",\"currentTemp\":\"17\",\"maxTemp\":\"" + max
                + "\",\"minTemp\":\"" + min + "\",\"unit\":\"C\",\"pm25\":\"30\",\"aqi\":\"" + aqi
                + "\",\"wind\":\"3级\",\"windDir\":\"北风\"}";
    }

    @Test
    public void weatherPageShowsDaysAndDrawsTheScene() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherFragment fragment = WeatherFragment.newInstance(true);
        fragment.setWeatherInfo(JSON.parseObject(CONTENT, WeatherInfo.class));
        activity.getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        View root = activity.getWindow().getDecorView();
        layout(root);

        // Overcast today: scene 10 over its own background.
        assertEquals(10, WeatherEffectFactory.getWeatherType());
        VerticalViewPager pager = root.findViewById(ResourceIds.ViewIds.pager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView chartTitle = root.findViewById(ResourceIds.ViewIds.title);
        assertEquals("广州市", chartTitle.getText().toString());
        assertNotNull(root.findViewById(ResourceIds.ViewIds.line_view));

        pager.setCurrentItem(2, false);
        layout(root);
        TextView pmTitle = root.findViewById(ResourceIds.ViewIds.pm_title);
        assertEquals("广州市", pmTitle.getText().toString());

        // One animation frame of the overcast scene paints its clouds.
        SceneView scene = root.findViewById(ResourceIds.ViewIds.surface_view);
        Bitmap frame = Bitmap.createBitmap(scene.getWidth(), scene.getHeight(), Bitmap.Config.ARGB_8888);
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
