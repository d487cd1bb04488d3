/*
 * Hosts a single fragment chosen by the integer extra extra_fragment and places it in the
 * activity's content. Most branches build their fragment from extra_content or other extras. Many
 * log an analytics page event only when extra_from is 1, and some log a different event when it is
 * 2. An unknown code finishes the activity at once. When extra_destroy_fragment is given,
 * destroying this instance starts a fresh FragmentActivity showing that code in a new, cleared
 * task.
 */
package com.torsazo.ticwear.voicesearch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.jovi.BusFragment;
import com.torsazo.ticwear.voicesearch.jovi.FestivalFragment;
import com.torsazo.ticwear.voicesearch.jovi.HoroscopeFragment;
import com.torsazo.ticwear.voicesearch.jovi.NewsFragment;
import com.torsazo.ticwear.voicesearch.jovi.NewsListFragment;
import com.torsazo.ticwear.voicesearch.jovi.SportFragment;
import com.torsazo.ticwear.voicesearch.jovi.StockFragment;
import com.torsazo.ticwear.voicesearch.jovi.StockListFragment;
import com.torsazo.ticwear.voicesearch.jovi.TipsFragment;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.onebox.weather.WeatherFragment;
import com.torsazo.ticwear.voicesearch.settings.AboutUsFragment;
import com.torsazo.ticwear.voicesearch.settings.AddFlightTipsFragment;
import com.torsazo.ticwear.voicesearch.settings.CardActionFragment;
import com.torsazo.ticwear.voicesearch.settings.EditStockFragment;
import com.torsazo.ticwear.voicesearch.settings.EditTileStockFragment;
import com.torsazo.ticwear.voicesearch.settings.InputFragment;
import com.torsazo.ticwear.voicesearch.stream.HelpFragment;

public class FragmentActivity extends Activity {
    private int destroyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();

        // A value of -1 means no follow-up screen on destroy. Any other value is reused as the
        // fragment code in onDestroy.
        destroyFragment = intent.getIntExtra("extra_destroy_fragment", -1);

        // A missing code defaults to 0, which shows the help screen.
        int fragment = intent.getIntExtra("extra_fragment", 0);

        // With the default 0, only code 23 logs an event, because it is the one branch that logs
        // unconditionally.
        int from = intent.getIntExtra("extra_from", 0);

        Fragment newFragment = null;
        if (fragment == 0) {
            newFragment = new HelpFragment();
        } else if (fragment == 1 || fragment == 17) {
            newFragment = EditStockFragment
                    .newInstance(fragment);
        } else if (fragment == 18) {
            newFragment = EditTileStockFragment
                    .newInstance();
        } else if (fragment == 19) {
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "stock_tile_list", null);
            }
            newFragment = StockListFragment.newInstance();
        } else if (fragment == 2) {
            // The input type defaults to 1 when the extra is absent.
            int inputType = intent.getIntExtra("extra_input", 1);
            newFragment = InputFragment.newInstance(inputType);
        } else if (fragment == 3) {
            // This key is spelled with a dot, unlike the underscore keys used everywhere else.
            String id = intent.getStringExtra("extra.id");
            String action = intent.getStringExtra("extra_action");
            // The card's action string is passed as the event's second argument.
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_feedback_menu", action);
            }
            newFragment = CardActionFragment.newInstance(action, id);
        } else if (fragment == 5) {
            // from 1 and from 2 log different events for the same fragment. Other values log
            // nothing.
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap",
                        "torsazo/torsazo.be.cardstream.DailyNews");
            } else if (from == 2) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "news_tile_detail", null);
            }
            newFragment = NewsFragment
                    .newInstance(intent.getStringExtra(
                            "extra_content"));
        } else if (fragment == 22) {
            newFragment = new AddFlightTipsFragment();
        } else if (fragment == 20) {
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap",
                        "torsazo/torsazo.be.cardstream.Sport");
            }
            newFragment = SportFragment
                    .newInstance(intent.getStringExtra(
                            "extra_content"));
        } else if (fragment == 4) {
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap", "category_news_more");
            } else if (from == 2) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "news_tile_list", null);
            }
            newFragment = new NewsListFragment();
        } else if (fragment == 8) {
            String content = intent.getStringExtra("extra_content");
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "stock_tile_detail", null);
            }
            newFragment = StockFragment.newInstance(content);
        } else if (fragment == 15) {
            String content = intent.getStringExtra("extra_content");
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap",
                        "torsazo/torsazo.be.cardstream.Horoscope");
            }
            newFragment = HoroscopeFragment.newInstance(content);
        } else if (fragment == 16) {
            String content = intent.getStringExtra("extra_content");
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap",
                        "torsazo/torsazo.be.cardstream.Bus");
            }
            newFragment = BusFragment.newInstance(content);
        } else if (fragment == 9) {
            String content = intent.getStringExtra("extra_content");
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap",
                        "torsazo/torsazo.be.cardstream.Tips");
            }
            newFragment = TipsFragment.newInstance(content);
        } else if (fragment == 10) {
            String content = intent.getStringExtra("extra_content");
            if (from == 1) {
                VoiceSearchAnalytics.getInstance(this).logPageEvent(
                        "card_tap",
                        "torsazo/torsazo.be.cardstream.Festival");
            }
            newFragment = FestivalFragment.newInstance(content);
        } else if (fragment == 21) {
            newFragment = new AboutUsFragment();
        } else if (fragment == 23) {
            // Logged regardless of from.
            VoiceSearchAnalytics
                    .getInstance(this).
                    logPageEvent("weather_tile_click", null);
            // The fragment gets its data after creation: extra_content is parsed as JSON into a
            // WeatherInfo and handed over through setWeatherInfo.
            newFragment = WeatherFragment.newInstance(true);
            String content = intent.getStringExtra("extra_content");
            WeatherInfo weatherInfo = JSON.parseObject(content, WeatherInfo.class);
            ((WeatherFragment) newFragment).setWeatherInfo(weatherInfo);
        }

        // Codes with no branch, such as 6, 7, 11 to 14, negatives or anything above 23, leave
        // newFragment null and close the activity.
        if (newFragment == null) {
            finish();
        } else {
            // The fragment replaces android.R.id.content directly, so no layout is set for this
            // activity.
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, newFragment)
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The relaunch intent carries only extra_fragment, so the new instance gets
        // destroyFragment -1 and from 0. It does not relaunch again and logs none of the
        // from-dependent events.
        if (destroyFragment != -1) {
            Intent intent = new Intent();
            intent.setClass(this, FragmentActivity.class);
            intent.putExtra("extra_fragment", destroyFragment);
            // NEW_TASK together with CLEAR_TASK discards the existing task, so the follow-up
            // screen starts as the root of a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

}
