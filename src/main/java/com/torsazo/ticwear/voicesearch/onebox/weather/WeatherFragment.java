/*
 * Shows weather as vertically paged screens over an animated scene, inside a layout that can be
 * swiped away. newInstance stores the onebox flag in the arguments, and setWeatherInfo supplies
 * the data that onCreateView passes to WeatherEffectFactory and the pager adapter. The swipe
 * callback pauses the scene while a swipe is in progress, resumes it if the swipe is cancelled,
 * and finishes the host activity on dismissal. Outside onebox mode, a swipe to dismiss finishes
 * the host activity. The page indicator is shown at full opacity and then faded, for 4 s on each
 * resume and 2 s on each page change.
 */
package com.torsazo.ticwear.voicesearch.onebox.weather;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.weather.SceneView;
import com.torsazo.ticwear.voicesearch.weather.VerticalViewPager;
import com.torsazo.ticwear.voicesearch.weather.WeatherPagerAdapter;
import com.torsazo.ticwear.voicesearch.weather.effect2.WeatherEffectFactory;
import com.torsazo.wearable.view.CircleIndicatorView;

public class WeatherFragment extends Fragment implements VerticalViewPager.OnPageChangeListener {

    VerticalViewPager viewPager;

    CircleIndicatorView indicatorView;

    SceneView sceneView;

    /**
     * Only set through setWeatherInfo and not stored in the arguments; it has to be set before
     * onCreateView, which reads it.
     */
    WeatherInfo weatherInfo;

    boolean oneboxMode;

    private SwipeDismissFrameLayout swipeLayout;

    /**
     * onPreSwipeStart always returns true, so whether a swipe can dismiss depends only on
     * setDismissEnabled.
     */
    private SwipeDismissFrameLayout.Callback swipeCallback = new SwipeDismissFrameLayout.Callback() {
        @Override
        public boolean onPreSwipeStart(float dx, float dy) {
            return true;
        }

        @Override
        public void onSwipeStart() {
            // The scene may not exist yet if a swipe event arrives before onCreateView, so each
            // call checks for null.
            if (sceneView != null) sceneView.pauseScene();
        }

        @Override
        public void onSwipeCancelled() {
            if (sceneView != null) sceneView.resumeScene();
        }

        @Override
        public void onDismissed(SwipeDismissFrameLayout layout) {
            // getActivity is null once the fragment is detached, and then nothing is finished.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    };

    /**
     * The flag goes into the arguments so that it survives fragment recreation, unlike
     * weatherInfo.
     */
    public static WeatherFragment newInstance(boolean oneboxMode) {
        Bundle args = new Bundle();
        args.putBoolean("extra_onebox", oneboxMode);
        WeatherFragment fragment = new WeatherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the flag keeps its default of false, so dismissal stays enabled.
            oneboxMode = args.getBoolean("extra_onebox");
        }
    }

    public void setWeatherInfo(WeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The weather type is updated before the factory is initialized and before the background
        // id is read at 744, so that id reflects this weatherInfo.
        WeatherEffectFactory.updateWeatherType(weatherInfo);
        WeatherEffectFactory.init(getActivity());

        SwipeDismissFrameLayout layout = (SwipeDismissFrameLayout) inflater.inflate(
                ResourceIds.LayoutIds.weather_onbox_fragment, container, false);

        // In onebox mode swiping cannot dismiss, so onDismissed never finishes the host activity.
        layout.setDismissEnabled(!oneboxMode);

        viewPager = (VerticalViewPager) layout.findViewById(ResourceIds.ViewIds.pager);

        WeatherPagerAdapter pagerAdapter = new WeatherPagerAdapter(getActivity(), weatherInfo, true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        indicatorView = (CircleIndicatorView) layout.findViewById(ResourceIds.ViewIds.pager_indicatorview);
        // The indicator's dot count follows the adapter's page count for this weatherInfo.
        indicatorView.setPageCount(pagerAdapter.getCount());

        sceneView = (SceneView) layout.findViewById(ResourceIds.ViewIds.surface_view);

        // Kept in a field so that onResume can swap the background later.
        swipeLayout = layout;
        swipeLayout.addCallback(swipeCallback);
        int weatherBg = WeatherEffectFactory.getBackgroundResId();
        swipeLayout.setBackgroundResource(weatherBg);

        return swipeLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When weatherInfo is null, the background set in onCreateView is left as it is.
        if (weatherInfo != null) {
            // 重新设置天气类型与背景
            WeatherEffectFactory.updateWeatherType(weatherInfo);
            int weatherBg = WeatherEffectFactory.getBackgroundResId();
            swipeLayout.setBackgroundResource(weatherBg);
        }

        // Every resume shows the current page's dot and fades it out over 4 s.
        fadeIndicator(viewPager.getCurrentItem(), 4000);
    }
    /**
     * Does nothing before onCreateView and while the indicator is not visible. Otherwise it resets
     * alpha to 1 before animating to 0, so a repeated call restarts the fade from fully opaque.
     */
    public void fadeIndicator(int position, long duration) {
        if (indicatorView == null) {
            return;
        }
        if (indicatorView.getVisibility() == View.VISIBLE) {
            indicatorView.setCurrentPage(position);
            indicatorView.setAlpha(1f);
            indicatorView.animate().alpha(0.0f).setDuration(duration).start();
        }
    }
    /**
     * Left empty; only page selection drives the indicator.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page changes use a shorter 2 s fade than the 4 s fade on resume.
        fadeIndicator(position, 2000);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
