/*
 * Feeds a ViewPager with up to three weather pages built from one WeatherInfo: position 0 shows
 * current conditions, 1 a multi-day temperature line chart and 2 a wind and air-quality chart. The
 * constructor and onUpdated both store the data and then call rebuildPages. rebuildPages orders
 * the daily entries into pages and picks todayIndex, the column both charts mark as today.
 * instantiateItem reads pages and todayIndex when it creates a page. Because getItemPosition
 * reports every page as gone, notifyDataSetChanged in onUpdated makes the pager re-create all
 * pages from the rebuilt list, and update times come from the shared WeatherProvider, which is
 * fetched only for non-cached data.
 */
package com.torsazo.ticwear.voicesearch.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.voicesearch.location.LocationHelper;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.provider.WeatherProvider;
import com.torsazo.wear.util.DeviceUtils;
import com.torsazo.wearable.view.LoadingProgressView;

import java.util.ArrayList;
import java.util.List;

public class WeatherPagerAdapter extends BasePagerAdapter implements
        WeatherProvider.WeatherUpdateListener {
    /**
     * Index into pages of the day the charts highlight, or -1 when no page is today; every rebuild
     * with data sets it.
     */
    private int todayIndex;
    private Context context;
    /**
     * Daily entries in display order, possibly starting with yesterday; the charts use at most the
     * first four.
     */
    private List<WeatherInfo.WeatherData> pages;
    private WeatherInfo weatherInfo;
    private String cityName;
    /**
     * When true, no provider is fetched and the update-time labels stay hidden.
     */
    private boolean cached;

    private WeatherProvider weatherProvider;

    private boolean isTodayDate;

    public WeatherPagerAdapter(Context context, WeatherInfo weatherInfo, boolean cached) {
        pages = new ArrayList<>();
        this.context = context;
        // Cached data gets no provider, so weatherProvider stays null and bindUpdateTime hides the
        // time.
        if (!cached) {
            weatherProvider = WeatherProvider.getInstance(context);
        }
        this.cached = cached;
        this.weatherInfo = weatherInfo;
        if (this.weatherInfo != null) {
            WeatherInfo.WeatherData weatherData = this.weatherInfo.getTodayWeatherData();
            if (weatherData != null) {
                isTodayDate = WeatherUtils.isToday(weatherData.date);
            }
        }
        rebuildPages();
    }

    @Override
    public int getCount() {
        // Without data only the loading page exists; lite mode drops the air-quality page at
        // position 2.
        if (weatherInfo == null) {
            return 1;
        }
        return DeviceUtils.isLiteMode() ? 2 : 3;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page root returned by instantiateItem, so it is the view to detach.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (position == 1) {
            // With attachToRoot true, inflate returns the container itself, so the page root is
            // looked up by id afterwards and that root becomes the key object handed back to the
            // pager.
            View lineView = layoutInflater.inflate(
                    ResourceIds.LayoutIds.weather_line_view, container, true);
            LineView dailyWeatherView = (LineView) lineView
                    .findViewById(ResourceIds.ViewIds.line_view);
            TextView titleView = (TextView) lineView.findViewById(ResourceIds.ViewIds.title);
            if (weatherInfo != null) {
                WeatherInfo.WeatherData weatherData = weatherInfo.getTodayWeatherData();
                if (weatherData != null) {
                    // The title prefers the location of today's entry and falls back to cityName.
                    titleView.setText(weatherData.location);
                } else {
                    titleView.setText(cityName);
                }
                // At most four columns are charted: with six pages only pages 0 to 3 appear, and
                // with two pages both appear.
                int length = Math.min(pages.size(), 4);
                int[] weatherIcons = new int[length];
                String[] weekDays = new String[length];
                Bitmap[] dayIcons = new Bitmap[length];
                int[] maxTemps = new int[length];
                int[] minTemps = new int[length];
                for (int i = 0; i < length; i++) {
                    WeatherInfo.WeatherData weatherData1 = pages.get(i);
                    weatherIcons[i] = WeatherUtils.getIconResId(weatherData1);
                    weekDays[i] = weatherData1.weekDay;
                    // Each icon resource is decoded into a new bitmap every time this page is
                    // created.
                    dayIcons[i] = BitmapFactory.decodeResource(context.getResources(),
                            weatherIcons[i]);
                    maxTemps[i] = WeatherUtils.parseInt(weatherData1.maxTemp);
                    minTemps[i] = WeatherUtils.parseInt(weatherData1.minTemp);
                }
                // The first argument tells the chart whether column 0 is yesterday, and todayIndex
                // marks the current day's column.
                dailyWeatherView.setData(weatherInfo.yesterday != null, weekDays, dayIcons,
                        maxTemps, minTemps, todayIndex);
            }
            // The returned root must be the same object that isViewFromObject compares against.
            View lineRoot = lineView.findViewById(ResourceIds.ViewIds.line_root);
            bindUpdateTime(lineRoot);
            return lineRoot;
        }  else if (position == 2) {
            View pmView = layoutInflater.inflate(
                    ResourceIds.LayoutIds.weather_pm_view, container, true);
            Pm25View pm25View = (Pm25View) pmView.findViewById(ResourceIds.ViewIds.pm_view);
            TextView pmTitle = (TextView) pmView.findViewById(ResourceIds.ViewIds.pm_title);
            if (weatherInfo != null) {
                WeatherInfo.WeatherData todayData = weatherInfo.getTodayWeatherData();
                if (todayData != null) {
                    pmTitle.setText(todayData.location);
                } else {
                    pmTitle.setText(cityName);
                }

                // Uses the same four-column limit as the line chart, so both charts line up day by
                // day.
                int length = Math.min(pages.size(), 4);

                String[] winddir = new String[length];
                String[] windpower = new String[length];
                String[] weekday = new String[length];
                int[] aqi = new int[length];
                for (int i = 0; i < length; i++) {
                    WeatherInfo.WeatherData weatherData = pages.get(i);
                    winddir[i] = weatherData.windDir;
                    weekday[i] = weatherData.weekDay;
                    windpower[i] = weatherData.wind;
                    // The air-quality text is turned into an int through WeatherUtils.parseInt
                    // before charting.
                    aqi[i] = WeatherUtils.parseInt(weatherData.aqi);
                }

                pm25View.setData(weatherInfo.yesterday != null,
                        weekday, winddir, windpower, aqi, todayIndex);
            }

            View pmRoot = pmView.findViewById(ResourceIds.ViewIds.pm_root);
            bindUpdateTime(pmRoot);
            return pmRoot;
        } else {
            View currentWeatherView = layoutInflater.inflate(
                    ResourceIds.LayoutIds.weather_view, container, true);
            LoadingProgressView progressView = (LoadingProgressView) currentWeatherView
                    .findViewById(ResourceIds.ViewIds.loading);
            WeatherView weatherView = (WeatherView) currentWeatherView
                    .findViewById(ResourceIds.ViewIds.weather_view);
            View weatherRoot = currentWeatherView.findViewById(ResourceIds.ViewIds.weather_root);
            // The update time is bound before the data check, so it also shows while the page is
            // still loading.
            bindUpdateTime(weatherRoot);
            if (weatherInfo != null) {
                weatherView.setData(weatherInfo);
            } else {
                // With no data the page shows the spinner in place of the weather view until
                // onUpdated makes the pager re-create it.
                progressView.setVisibility(View.VISIBLE);
                weatherView.setVisibility(View.INVISIBLE);
                // Only a cityName that is exactly one space shows the no-location tip; any other
                // value keeps just the spinner.
                if (" ".equals(cityName)) {
                    showNoLocationTip(weatherRoot);
                }
            }
            return weatherRoot;
        }
    }

    private void bindUpdateTime(View rootView) {
        TextView updateTimeView = (TextView) rootView.findViewById(ResourceIds.ViewIds.update_time);
        // Hidden for cached data or when no provider was obtained.
        if (cached || weatherProvider == null) {
            updateTimeView.setVisibility(View.GONE);
        } else {
            updateTimeView.setVisibility(View.VISIBLE);
            updateTimeView.setText(weatherProvider.getUpdateTimeText());
        }
    }

    private void rebuildPages() {
        // With no usable data, pages keeps whatever the previous rebuild put there and todayIndex
        // stays unchanged.
        if (weatherInfo == null || weatherInfo.pageData == null || weatherInfo.pageData.isEmpty()) {
            return;
        }
        pages.clear();
        List<WeatherInfo.WeatherData> weatherDatas = weatherInfo.pageData;
        WeatherInfo.WeatherData first = weatherDatas.get(0);
        boolean isYes = false;
        boolean isToday = false;
        // Yesterday, when present, always takes column 0, and its day index is compared with the
        // first entry's: for example 100 and 101 set isYes, while 100 and 100 set isToday.
        if (weatherInfo.yesterday != null) {
            pages.add(weatherInfo.yesterday);
            int yesterdayDate = WeatherUtils.getDayIndex(weatherInfo.yesterday.date);
            isYes = yesterdayDate + 1 == WeatherUtils.getDayIndex(first.date);
            isToday = yesterdayDate == WeatherUtils.getDayIndex(first.date);
        }
        // 去掉重复的“今日数据”
        if (isToday) {
            // Pages become yesterday followed by pageData from index 1, which drops the entry
            // whose day equals yesterday's.
            todayIndex = 0;
            for (int i = 1; i < weatherInfo.pageData.size(); i++) {
                WeatherInfo.WeatherData data = weatherInfo.pageData.get(i);
                pages.add(data);
            }
        } else if (isYes) {
            // Yesterday sits at 0, so the first entry lands at index 1, which is marked as today.
            todayIndex = 1;
            pages.addAll(weatherInfo.pageData);
        } else {
            // Neither case matched, so the first entry is left out and a later entry with the same
            // day index is searched for; todayIndex becomes the slot that entry is about to fill,
            // e.g. with pages [yesterday, p1, p2] a matching p3 gives 3.
            int date = WeatherUtils.getDayIndex(first.date);
            boolean findToday = false;
            for (int i = 1; i < weatherInfo.pageData.size(); i++) {
                WeatherInfo.WeatherData data = weatherInfo.pageData.get(i);
                if (!findToday) {
                    if (date == WeatherUtils.getDayIndex(data.date)) {
                        findToday = true;
                    }
                    if (findToday) {
                        todayIndex = pages.size();
                    }
                }

                pages.add(data);
            }
            // 添加今天的数据
            if (!findToday) {
                // In full mode with yesterday shown, the first entry is inserted as the last
                // charted column: with five pages todayIndex is min(5, 4) - 1 = 3, so the entry
                // goes to index 3 and the later entries shift right.
                if (!DeviceUtils.isLiteMode() && weatherInfo.yesterday != null) {
                    // 跟昨天对齐，把今天的数据插入到列表中
                    todayIndex = Math.min(pages.size(), 4) -1;
                    pages.add(todayIndex, first);
                } else {
                    // Otherwise, if the first entry is dated today, pages are replaced by the
                    // first four raw entries without yesterday; if it is not, the list stays
                    // without the first entry and no column is marked.
                    boolean showNow = WeatherUtils.isToday(first.date);
                    if (showNow) {
                        todayIndex = 0;
                        pages.clear();
                        // 只展示4天的数据
                        int length = weatherInfo.pageData.size();
                        length = Math.min(length, 4);
                        for (int i = 0; i < length; i++) {
                            pages.add(weatherInfo.pageData.get(i));
                        }
                    } else {
                        todayIndex = -1;
                    }
                }
            }
        }
    }

    /**
     * Reporting every page as removed makes notifyDataSetChanged destroy and re-instantiate each
     * page, so the charts redraw from the rebuilt pages.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE，数据更新时重建页面
        return -2;
    }

    @Override
    public void onUpdated(String city, WeatherInfo weatherInfo) {
        // The callback's city and data arguments go unused; the data is re-read from the provider
        // singleton by this adapter's cityName.
        this.weatherInfo = WeatherProvider.getInstance(context).getWeatherInfo(cityName);
        if (this.weatherInfo != null) {
            WeatherInfo.WeatherData weatherData = this.weatherInfo.getTodayWeatherData();
            if (weatherData != null) {
                isTodayDate = WeatherUtils.isToday(weatherData.date);
            }
        }
        rebuildPages();
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Uses an identity match, since instantiateItem returns the page root view itself.
        return view == object;
    }

    /**
     * 没有定位信息时显示的提示
     */
    private void showNoLocationTip(View weatherRoot) {
        // The name comes from the location helper's provider, not from cityName; a name longer
        // than 13 characters leaves the spinner in place and adds no tip.
        String cityName = LocationHelper.getInstance(context).getProvider().getCityName();
        if (cityName.length() > 13) {
            return;
        }

        // The spinner and update time are hidden so the tip is the only content left on the page.
        weatherRoot.findViewById(ResourceIds.ViewIds.loading).setVisibility(View.GONE);
        weatherRoot.findViewById(ResourceIds.ViewIds.update_time).setVisibility(View.GONE);

        // The tip is added only when the root can hold children; it fills the root and fades in
        // with the alpha_in animation.
        if (weatherRoot instanceof ViewGroup) {
            ViewGroup weatherRootGroup = (ViewGroup)weatherRoot;
            Context context = weatherRoot.getContext();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(
                    ResourceIds.LayoutIds.no_location_tip, weatherRootGroup, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            weatherRootGroup.addView(view, layoutParams);

            //设置动画
            Animation aa = AnimationUtils.loadAnimation(context, ResourceIds.AnimIds.alpha_in);
            view.startAnimation(aa);
        }
    }
}
