/*
 * Supplies the helpers that turn server cards and on-device data into what the card tiles show,
 * and builds the JSON bodies sent back to the server. addCards is the main entry point: it runs
 * the calendar, reminder and location permission passes, then drops or flags app and watch face
 * cards by what is installed, then folds stock cards into one Stocks card, all by editing the
 * caller's list in place. The calendar and reminders providers are read for local cards
 * (queryAgendas, queryReminders) and for the context JSON (buildNextEventJson,
 * buildNextReminderJson). One private preferences file holds the last refresh time, the tile id
 * and boolean flags keyed by permission names that stop a permission card from being added again.
 * Mapping helpers turn weather, alert, air quality, horoscope, bus and sport fields into resource
 * ids, colours and text.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.wearable.provider.WearableCalendarContract;
import android.text.TextUtils;
import android.text.format.Time;

import com.torsazo.android.common.utils.HashUtils;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.NetworkUtils;
import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.assistant.engine.GeoPoint;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.model.Agenda;
import com.torsazo.ticwear.voicesearch.model.App;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.ticwear.voicesearch.model.Permission;
import com.torsazo.ticwear.voicesearch.model.Reminder;
import com.torsazo.ticwear.voicesearch.model.Sport;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.model.Stocks;
import com.torsazo.ticwear.voicesearch.model.TagEndpoint;
import com.torsazo.ticwear.voicesearch.model.Watchface;
import com.torsazo.ticwear.voicesearch.model.Weather;
import com.torsazo.ticwear.voicesearch.model.WeatherAlert;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.utils.PermissionUtils;
import com.torsazo.wear.info.CompanionInfoUtil;
import com.torsazo.wear.util.TicwearUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoviUtil {

  /**
   * All state of this class lives in the "jovi" preferences file: last_update_time, tile_id and
   * the boolean flags keyed by permission names that the permission passes read.
   */
  public static SharedPreferences getPreferences(Context context) {
    return context.getSharedPreferences("jovi", Context.MODE_PRIVATE);
  }

  /**
   * Defaults to 0 when no refresh was stored, so the first isUpdateDue check finds the cache
   * expired.
   */
  public static long getLastUpdateTime(Context context) {
    return getPreferences(context).getLong("last_update_time", 0);
  }

  /**
   * apply writes to disk asynchronously, but the new value is visible to the next
   * getLastUpdateTime at once.
   */
  public static void setLastUpdateTime(Context context, long time) {
    getPreferences(context).edit().putLong("last_update_time", time).apply();
  }

  /**
   * Keeps the id of the card tile last refreshed from the server.
   */
  public static void recordTileId(Context context, int tileId) {
    getPreferences(context).edit().putInt("tile_id", tileId).apply();
  }

  /**
   * Decides whether cached cards are stale. The cache lasts 60 seconds, or 120 seconds when
   * NetworkUtils reports network type 2. Example: a last refresh at 10:00:00 and now 10:01:30 give
   * a 90 s gap, which is due on the 60 s window but not on the 120 s one.
   */
  public static boolean isUpdateDue(Context context) {
    long lastTime = getLastUpdateTime(context);
    long currentTime = System.currentTimeMillis();

    // A stored time at or after now (the clock was set back, or the refresh happened in this same
    // millisecond) counts as due, rather than waiting for a negative gap to grow.
    if (lastTime >= currentTime) {
      return true;
    }

    long cacheTime = 60 * 1000;
    if (NetworkUtils.getNetworkType(context) == 2) {
      cacheTime = 120 * 1000;
    }

    // The comparison is strict: a gap of exactly the cache time is still fresh.
    if (currentTime - lastTime > cacheTime) {
      return true;
    }
    return false;
  }

  public static JobScheduler getJobScheduler(Context context) {
    return (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
  }

  /**
   * JobScheduler.getPendingJob exists only from API 24 (N); older releases scan getAllPendingJobs
   * for the matching id. Returns null when no pending job has that id.
   */
  public static JobInfo getPendingJob(JobScheduler jobScheduler, int jobId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      return jobScheduler.getPendingJob(jobId);
    }

    List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
    for (JobInfo job : jobs) {
      if (job.getId() == jobId) {
        return job;
      }
    }
    return null;
  }

  public static JoviCard newAgendaCard() {
    return new Agenda();
  }

  public static JoviCard newReminderCard() {
    return new Reminder();
  }

  /**
   * Maps the weather category to a full-card background with day and night variants; rain and
   * thunder share one image, as do snow and ice. Any other category gives the neutral background.
   * category must not be null, because a switch on a null String throws NullPointerException.
   */
  public static int getWeatherBackground(Weather weather) {
    boolean daytime = weather.isDaytime();
    switch (weather.category) {
      case "FOGGY":
        return daytime ? R.drawable.jovi_bg_fog_day : R.drawable.jovi_bg_fog_night;
      case "DUSTY":
        return daytime ? R.drawable.jovi_bg_dust_day : R.drawable.jovi_bg_dust_night;
      case "HAZY":
        return daytime ? R.drawable.jovi_bg_haze_day : R.drawable.jovi_bg_haze_night;
      case "LIGHT_RAINY":
      case "RAINY":
      case "HEAVY_RAINY":
      case "THUNDER":
        return daytime ? R.drawable.jovi_bg_rain_day : R.drawable.jovi_bg_rain_night;
      case "CLOUDY":
        return daytime ? R.drawable.jovi_bg_cloudy_day : R.drawable.jovi_bg_cloudy_night;
      case "CLEAR":
        return daytime ? R.drawable.jovi_bg_sun_day : R.drawable.jovi_bg_sun_night;
      case "LIGHT_SNOWY":
      case "SNOWY":
      case "HEAVY_SNOWY":
      case "ICY":
        return daytime ? R.drawable.jovi_bg_snow_day : R.drawable.jovi_bg_snow_night;
    }
    return R.drawable.jovi_bg_normal;
  }

  /**
   * Maps air_quality_level to one of six icons; unknown levels keep the first (GOOD) icon because
   * id is preset to it. The same null rule applies as for the other string switches.
   */
  public static int getAirQualityIcon(Weather weather) {
    int id = R.drawable.jovi_aqi_1;
    switch (weather.air_quality_level) {
      case "GOOD":
        id = R.drawable.jovi_aqi_1;
        break;
      case "MODERATE":
        id = R.drawable.jovi_aqi_2;
        break;
      case "UNHEALTHY_FOR_SENSITIVE_GROUPS":
        id = R.drawable.jovi_aqi_3;
        break;
      case "UNHEALTHY":
        id = R.drawable.jovi_aqi_4;
        break;
      case "VERY_UNHEALTHY":
        id = R.drawable.jovi_aqi_5;
        break;
      case "HAZARDOUS":
        id = R.drawable.jovi_aqi_6;
        break;
    }
    return id;
  }

  /**
   * Mirrors getAirQualityIcon with string resources, so the icon and the label for a level stay at
   * the same step; unknown levels read as the first step.
   */
  public static CharSequence getAirQualityText(Context context, Weather weather) {
    int id = R.string.jovi_aqi_1;
    switch (weather.air_quality_level) {
      case "GOOD":
        id = R.string.jovi_aqi_1;
        break;
      case "MODERATE":
        id = R.string.jovi_aqi_2;
        break;
      case "UNHEALTHY_FOR_SENSITIVE_GROUPS":
        id = R.string.jovi_aqi_3;
        break;
      case "UNHEALTHY":
        id = R.string.jovi_aqi_4;
        break;
      case "VERY_UNHEALTHY":
        id = R.string.jovi_aqi_5;
        break;
      case "HAZARDOUS":
        id = R.string.jovi_aqi_6;
        break;
    }
    return context.getString(id);
  }

  /**
   * Unlike getWeatherBackground, only CLEAR varies by daytime (sun or moon). Other categories have
   * a single icon, and unknown ones fall back to the sun icon.
   */
  public static int getWeatherIcon(Weather weather) {
    boolean daytime = weather.isDaytime();
    switch (weather.category) {
      case "FOGGY":
        return R.drawable.jovi_w_foggy;
      case "DUSTY":
        return R.drawable.jovi_w_dust;
      case "HAZY":
        return R.drawable.jovi_w_haze;
      case "LIGHT_RAINY":
      case "RAINY":
      case "HEAVY_RAINY":
      case "THUNDER":
        return R.drawable.jovi_w_rain;
      case "CLOUDY":
        return R.drawable.jovi_w_cloudy;
      case "CLEAR":
        return daytime ? R.drawable.jovi_w_sun : R.drawable.jovi_w_moon;
      case "LIGHT_SNOWY":
      case "SNOWY":
      case "HEAVY_SNOWY":
      case "ICY":
        return R.drawable.jovi_w_snow;
    }
    return R.drawable.jovi_w_sun;
  }

  /**
   * Joins numbers for display. Examples: null or {} gives the "none" string, {7} gives "7", {3, 8}
   * fills the two-number template, and {1, 2, 3} gives "1,2,3" with a comma only between items.
   */
  public static String formatNumbers(Context context, int[] numbers) {
    if (numbers == null || numbers.length == 0) {
      return context.getString(R.string.jovi_tc_none);
    } else if (numbers.length == 1) {
      return String.valueOf(numbers[0]);
    } else if (numbers.length == 2) {
      return context.getString(R.string.jovi_tc_number2, numbers[0], numbers[1]);
    } else {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < numbers.length; i++) {
        sb.append(numbers[i]);
        if (i < numbers.length - 1) {
          sb.append(",");
        }
      }
      return sb.toString();
    }
  }

  /**
   * Returns a resource id, not text, so callers resolve it with their own Context. Each category
   * has its own label, and anything else maps to the unknown label.
   */
  public static int getWeatherText(Weather weather) {
    int resId;
    switch (weather.category) {
      case "LIGHT_RAINY":
        resId = R.string.jovi_w_light_rainy;
        break;
      case "RAINY":
        resId = R.string.jovi_w_rainy;
        break;
      case "HEAVY_RAINY":
        resId = R.string.jovi_w_heavy_rainy;
        break;
      case "LIGHT_SNOWY":
        resId = R.string.jovi_w_light_snowy;
        break;
      case "SNOWY":
        resId = R.string.jovi_w_snowy;
        break;
      case "HEAVY_SNOWY":
        resId = R.string.jovi_w_heavy_snowy;
        break;
      case "CLOUDY":
        resId = R.string.jovi_w_cloudy;
        break;
      case "CLEAR":
        resId = R.string.jovi_w_clear;
        break;
      case "FOGGY":
        resId = R.string.jovi_w_foggy;
        break;
      case "HAZY":
        resId = R.string.jovi_w_hazy;
        break;
      case "THUNDER":
        resId = R.string.jovi_w_thunder;
        break;
      case "DUSTY":
        resId = R.string.jovi_w_dusty;
        break;
      case "ICY":
        resId = R.string.jovi_w_icy;
        break;
      default:
        resId = R.string.jovi_w_unknown;
        break;
    }
    return resId;
  }

  /**
   * Appends the degree sign to an already formatted temperature, e.g. "23" becomes "23°".
   */
  public static String appendDegree(String degree) {
    return degree + "\u00b0";
  }

  /**
   * Picks the title, icon, background and accent colour for an alert level. The colour starts at
   * the BLUE value, so BLUE and unrecognised levels both keep it. Unrecognised levels also get the
   * neutral background, the no-alert title and the blue icon.
   */
  public static WeatherAlert.Res getAlertResources(WeatherAlert weather) {
    int titleId, iconId, bgId, color = 0xff0078d6;
    switch (weather.level) {
      case "BLUE":
        bgId = R.drawable.jovi_bg_blue;
        titleId = R.string.jovi_wa_blue;
        iconId = R.drawable.jovi_warn_blue;
        break;
      case "YELLOW":
        color = 0xffffba00;
        bgId = R.drawable.jovi_bg_yellow;
        titleId = R.string.jovi_wa_yellow;
        iconId = R.drawable.jovi_warn_yellow;
        break;
      case "ORANGE":
        color = 0xffff7e00;
        bgId = R.drawable.jovi_bg_orange;
        titleId = R.string.jovi_wa_orange;
        iconId = R.drawable.jovi_warn_orange;
        break;
      case "RED":
        color = 0xffd63638;
        bgId = R.drawable.jovi_bg_red;
        titleId = R.string.jovi_wa_red;
        iconId = R.drawable.jovi_warn_red;
        break;
      default:
        bgId = R.drawable.jovi_bg_normal;
        titleId = R.string.jovi_wa_none;
        iconId = R.drawable.jovi_warn_blue;
        break;
    }
    return new WeatherAlert.Res(titleId, iconId, bgId, color);
  }

  public static String formatAlertTime(Context context, WeatherAlert alert) {
    long time;
    try {
      // pub_time holds seconds as a decimal string, so it is scaled to milliseconds, e.g.
      // "1500000000" becomes 1500000000000. A null or non-numeric value throws
      // NumberFormatException, and the current time is shown instead.
      time = Long.parseLong(alert.pub_time) * 1000;
    } catch (NumberFormatException e) {
      time = System.currentTimeMillis();
    }

    // Uses the shared format object of TilesProviderService, so the alert time reads the same as
    // other tile times.
    String timeText = TilesProviderService.timeFormat.format(new Date(time));
    return context.getString(R.string.jovi_wa_pub_time, alert.location, timeText);
  }

  /**
   * Returns reminders due within the window of isReminderInWindow, earliest first because of the
   * ascending sort on due time. The list is empty when the provider returns no cursor or no rows.
   */
  public static List<Reminder> queryReminders(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    List<Reminder> reminders = new ArrayList<>();
    Cursor cursor = contentResolver.query(RemindersContract.remindersUri,
            RemindersContract.projection,
            null, // selection
            null, // selection args
            "due_date_absolute_time_ms ASC");
    if (cursor != null) {
      // moveToFirst guards the do-while, which would otherwise read row data from an empty cursor.
      if (cursor.moveToFirst()) {
        int beginIndex = cursor.getColumnIndex("due_date_absolute_time_ms");
        int titleIndex = cursor.getColumnIndex("title");
        int idIndex = cursor.getColumnIndex("_id");
        do {
          long time = cursor.getLong(beginIndex);
          // Rows outside the window are skipped, and the loop still reads every remaining row
          // after the window has passed.
          if (isReminderInWindow(time)) {
            Reminder reminder = new Reminder();
            reminder.begin = time;
            reminder.content = cursor.getString(titleIndex);
            reminder.reminderId = cursor.getLong(idIndex);
            reminders.add(reminder);
          }
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    return reminders;
  }

  /**
   * Accepts due times from 30 minutes ago to one day ahead, with both ends inclusive. Example: at
   * 12:00, a reminder at 11:40 today or at 12:00 tomorrow is kept, but one at 11:20 is not. Each
   * call reads the clock again.
   */
  private static boolean isReminderInWindow(long time) {
    long currentTime = System.currentTimeMillis();
    long begin = currentTime - TimeUnit.MINUTES.toMillis(30);
    long end = currentTime + TimeUnit.DAYS.toMillis(1);
    return time >= begin && time <= end;
  }

  /**
   * Columns read for calendar instances by queryAgendas and buildNextEventJson. Both look columns
   * up by name, so the positions noted beside them are not relied on.
   */
  public static final String[] INSTANCE_PROJECTION = new String[] {
      "_id",            // 0
      "allDay",         // 1
      "begin",          // 2
      "end",            // 3
      "title",          // 4
      "eventLocation",  // 5
  };

  public static final String[] EVENT_PROJECTION = new String[] {
      "_id",
      "allDay",
      "begin",
      "end",
      "calendar_color",
      "calendar_id",
      "eventColor",
      "eventLocation",
      "event_id",
      "title",
      "visible"
  };

  /**
   * Lists today's calendar instances that have not yet ended, sorted by Agenda's natural order. An
   * instance counts as today when its begin has the same DAY_OF_YEAR as the current date.
   */
  public static List<Agenda> queryAgendas(Context context) {
    ContentResolver contentResolver = context.getContentResolver();
    // One Calendar is reused: it first fixes today's day, then is set to each row's begin to read
    // that row's day.
    Calendar calendar = Calendar.getInstance();

    final int currentJulianDay = calendar.get(Calendar.DAY_OF_YEAR);

    List<Agenda> agendas = new ArrayList<>();
    Cursor cursor = contentResolver.query(getAgendaUri(), INSTANCE_PROJECTION, null, null, null);
    if (cursor != null) {

      int beginIndex = cursor.getColumnIndex("begin");
      int endIndex = cursor.getColumnIndex("end");
      int titleIndex = cursor.getColumnIndex("title");
      int allDayIndex = cursor.getColumnIndex("allDay");
      int locationIndex = cursor.getColumnIndex("eventLocation");

      while (cursor.moveToNext()) {
        // Instances whose end is at or before now are dropped; the clock is read again for each
        // row.
        if (cursor.getLong(endIndex) <= System.currentTimeMillis()) {
          // ignore
          continue;
        }
        long begin = cursor.getLong(beginIndex);
        calendar.setTimeInMillis(begin);
        int julianDay = calendar.get(Calendar.DAY_OF_YEAR);
        if (julianDay != currentJulianDay) {
          // not today
          continue;
        }
        Agenda agenda = new Agenda();
        agenda.begin = begin;
        agenda.end = cursor.getLong(endIndex);
        agenda.content = cursor.getString(titleIndex);
        agenda.place = cursor.getString(locationIndex);
        agenda.allDay = cursor.getInt(allDayIndex) == 1;
        agendas.add(agenda);
      }
      cursor.close();
    }
    // Collections.sort needs Agenda to be Comparable. The provider query passes no sort order, so
    // this step sets the display order.
    Collections.sort(agendas);
    return agendas;
  }

  /**
   * On Ticwear, asks the wearable calendar provider for instances between today's local midnight
   * and tomorrow's, passed as Julian day numbers in the instances/whenbyday path. Other devices
   * use the plain instances URI.
   */
  private static Uri getAgendaUri() {
    if (TicwearUtils.isTicwear()) {
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);

      long startMillis = calendar.getTimeInMillis();

      // Adding one DAY_OF_YEAR rolls the month and year over as needed, so the range spans the
      // next calendar day even at month or year end.
      calendar.add(Calendar.DAY_OF_YEAR, 1);
      long endMillis = calendar.getTimeInMillis();

      // The offset 0 makes getJulianDay count days in UTC from the given millis.
      int startDay = Time.getJulianDay(startMillis, 0);
      int endDay = Time.getJulianDay(endMillis, 0);
      return Uri.withAppendedPath(WearableCalendarContract.CONTENT_URI,
          "instances/whenbyday/" + startDay + "/" + endDay);
    } else {
      return WearableCalendarContract.Instances.CONTENT_URI;
    }
  }

  /**
   * Filters and reshapes the server card list in place, in a fixed order: calendar, reminder and
   * location permission passes, then the installed-app pass, then stock merging. Stocks are merged
   * last, so the merged card sits where the first Stock stands after all other insertions and
   * removals.
   */
  public static void addCards(Context context, List<JoviCard> cards) {
    addAgendaPermission(context, cards);
    addReminderPermission(context, cards);
    addLocationPermission(context, cards);
    removeInstalledCards(context, cards);
    mergeStocks(cards);
  }

  /**
   * Replaces all Stock cards with one Stocks card at the first Stock's position, taking card_id,
   * reason, group_type and id from that first Stock. At most three stocks are kept; a fourth sets
   * hasMore and stops the scan. Example: [A, S1, B, S2, S3, S4] becomes [A, Stocks(S1, S2, S3,
   * more), B].
   */
  private static void mergeStocks(List<JoviCard> cards) {
    int index = -1;
    Stocks stocks = new Stocks();
    for (int i = 0; i < cards.size(); i++) {
      JoviCard card = cards.get(i);
      if (card instanceof Stock) {
        if (index == -1) {
          index = i;
          stocks.card_id = card.card_id;
          stocks.reason = card.reason;
          stocks.group_type = card.group_type;
          stocks.id = card.id;
        }
        if (stocks.getStockList().size() >= 3) {
          stocks.setHasMore(true);
          break;
        }
        stocks.addStock((Stock) card);
      }
    }

    if (index != -1) {
      // Every Stock is removed, not only the merged ones, so stocks beyond three disappear too.
      // Cards before index are untouched, so index still points at the first Stock's place.
      removeCardsOfType(cards, Stock.class, false);
      cards.add(index, stocks);
    }
  }

  /**
   * Removes only the first card of the given type; later cards of that type stay.
   */
  private static <T extends JoviCard> void removeCards(List<JoviCard> cards, Class<T> klass) {
    removeCardsOfType(cards, klass, true);
  }

  /**
   * Uses the iterator's remove, so the list can shrink during the scan without
   * ConcurrentModificationException. When removeFirst is true the scan stops after the first
   * match; otherwise every match is removed.
   */
  private static <T extends JoviCard> void removeCardsOfType(List<JoviCard> cards,
                                                             Class<T> klass,
                                                             boolean removeFirst) {
    Iterator<JoviCard> iterator = cards.iterator();
    while (iterator.hasNext()) {
      JoviCard card = iterator.next();
      if (klass.isInstance(card)) {
        iterator.remove();
        if (removeFirst) {
          break;
        }
      }
    }
  }

  /**
   * Reminder pass. With READ_REMINDERS, the first Reminder card is dropped only when no reminder
   * falls in the window. Without it, the first Reminder card is always dropped, and a permission
   * card is offered only when the reminders package is installed at version 109999998 or above and
   * no flag is stored under the permission name.
   */
  public static void addReminderPermission(Context context, List<JoviCard> cards) {
    if (PermissionUtils.hasAllPermissions(context,
        "com.google.android.clockwork.remindersle.permission.READ_REMINDERS")) {
      // queryReminders reads the content provider, so this check costs a full reminders query.
      if (queryReminders(context).size() == 0) {
        removeCards(cards, Reminder.class);
      }
      return;
    }

    boolean useGCoreReminder =
        isPackageVersionAtLeast(
            context, "com.google.android.clockwork.remindersle", 109999998);

    // Both branches remove the first Reminder card; the package version only decides whether the
    // permission card may follow.
    if (!useGCoreReminder) {
      removeCards(cards, Reminder.class);
      return;
    } else {
      removeCards(cards, Reminder.class);
    }

    // check whether permission has dismissed.
    SharedPreferences preferences = getPreferences(context);
    if (preferences.getBoolean(
        "com.google.android.clockwork.remindersle.permission.READ_REMINDERS", false)) {
      return;
    }

    // Inserts the permission card before the first card whose group_type is not "right_now", so
    // cards in that group stay on top. If every card is "right_now", nothing is inserted.
    int index = 0;
    for (JoviCard card : cards) {
      if (!"right_now".equals(card.group_type)) {
        Permission permission = new Permission(
            R.string.jovi_rem_perm,
            "com.google.android.clockwork.remindersle.permission.READ_REMINDERS",
            R.drawable.jovi_reminder);
        // The break right after add is required: continuing the for-each after changing the list
        // would throw ConcurrentModificationException on fail-fast lists.
        cards.add(index, permission);
        break;
      }
      index ++;
    }
  }

  // Returns false when the package is not installed.
  private static boolean isPackageVersionAtLeast(Context cx, String pkg, int versionCode) {
    PackageManager pm = cx.getPackageManager();
    PackageInfo pkgInfo = getPackageInfoOrNull(pm, pkg);
    if (pkgInfo == null) {
      return false;
    } else if (pkgInfo.versionCode >= versionCode) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Watch face cards only get isInstalled set. App cards are kept as installs when the package is
   * absent, and kept as upgrades when the installed versionCode is below the card's version. They
   * are removed when the installed version is equal or newer. Example: with version 40 installed,
   * card "41" becomes an upgrade and card "40" is removed.
   */
  private static void removeInstalledCards(Context context, List<JoviCard>  cards) {
    PackageManager packageManager = context.getPackageManager();
    // Removals are collected and applied after the loop, because removing inside the for-each
    // would break the iteration.
    List<JoviCard> removeCards = new ArrayList<>();
    for (JoviCard card : cards) {
      if (card instanceof Watchface) {
        Watchface watchface = (Watchface) card;
        PackageInfo packageInfo = getPackageInfoOrNull(packageManager, watchface.package_name);
        watchface.isInstalled = packageInfo != null;
      } else if (card instanceof App) {
        App app = (App) card;
        PackageInfo packageInfo = getPackageInfoOrNull(packageManager, app.package_name);
        if (packageInfo == null) {
          app.isUpgrade = false;
        } else {
          // A version that is not a number parses to 0, so any installed copy of that app counts
          // as current and its card is removed.
          long code = parseVersionCode(app.version);
          if (packageInfo.versionCode < code) {
            app.isUpgrade = true;
          } else {
            removeCards.add(card);
          }
        }
      }
    }
    cards.removeAll(removeCards);
  }

  /**
   * Returns 0 for null or non-numeric text; Long.valueOf(null) also throws NumberFormatException,
   * so that case lands here too.
   */
  private static long parseVersionCode(String version) {
    try {
      return Long.valueOf(version);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Flag 0 requests basic info only. An uninstalled package yields null, so callers can branch
   * without handling NameNotFoundException.
   */
  private static PackageInfo getPackageInfoOrNull(PackageManager pm, String packageName) {
    try {
      return pm.getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }


  /**
   * Calendar pass, shaped like the reminder pass but without the version check. With
   * READ_CALENDAR, the first Agenda card is dropped only when queryAgendas finds nothing for
   * today. Without it, the first Agenda card is dropped, and a calendar permission card is
   * inserted unless a flag is stored under Manifest.permission.READ_CALENDAR.
   */
  public static void addAgendaPermission(Context context, List<JoviCard> cards) {
    if (PermissionUtils.hasAllPermissions(context, Manifest.permission.READ_CALENDAR)) {
      if (queryAgendas(context).size() == 0) {
        removeCards(cards, Agenda.class);
      }
      return;
    }

    removeCards(cards, Agenda.class);

    // check whether permission has dismissed.
    SharedPreferences preferences = getPreferences(context);
    if (preferences.getBoolean(Manifest.permission.READ_CALENDAR, false)) {
      return;
    }

    // Follows the same placement rule and immediate break as addReminderPermission.
    int index = 0;
    for (JoviCard card : cards) {
      if (!"right_now".equals(card.group_type)) {
        Permission permission = new Permission(
            R.string.jovi_cal_perm, Manifest.permission.READ_CALENDAR, R.drawable.jovi_calendar);
        cards.add(index, permission);
        break;
      }
      index ++;
    }
  }

  /**
   * Location pass: it removes no card. It only inserts a location permission card when
   * ACCESS_FINE_LOCATION is missing and no flag is stored under that permission name.
   */
  public static void addLocationPermission(Context context, List<JoviCard> cards) {
    if (PermissionUtils.hasAllPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
      return;
    }

    // check whether permission has dismissed.
    SharedPreferences preferences = getPreferences(context);
    if (preferences.getBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false)) {
      return;
    }

    // Each pass inserts before the first non-"right_now" card of the list as it stands at that
    // moment. A card inserted by a later pass therefore lands ahead of an earlier permission card
    // whenever that earlier card is not itself "right_now".
    int index = 0;
    for (JoviCard card : cards) {
      if (!"right_now".equals(card.group_type)) {
        Permission permission = new Permission(R.string.jovi_location_perm,
            Manifest.permission.ACCESS_FINE_LOCATION, R.drawable.jovi_place);
        cards.add(index, permission);
        break;
      }
      index ++;
    }
  }

  /**
   * Joins source and publish time with one space, e.g. source "Daily" and time "08:00" give "Daily
   * 08:00"; a null field prints as "null" through String.format.
   */
  public static String formatNewsSource(DailyNews.NewsDetail detail) {
    return String.format("%1$s %2$s", detail.src_from, detail.pub_time);
  }

  /**
   * The file name is the hash of the key, so any key maps to a single plain name inside the app
   * cache directory. A failure in hashing returns null, which callers must handle.
   */
  public static File getCacheFile(Context context, String hash) {
    try {
      String fileName = HashUtils.hash(hash);
      return new File(context.getCacheDir(), fileName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Unknown or null keys fall back to the Leo icon; equals is called on the literal, so a null key
   * does not throw.
   */
  public static int getConstellationIcon(String key) {
    if ("aries".equals(key)) {
      return R.drawable.hs_aries;
    } else if ("libra".equals(key)) {
      return R.drawable.hs_libra;
    } else if ("sagittarius".equals(key)) {
      return R.drawable.hs_sagittarius;
    } else if ("pisces".equals(key)) {
      return R.drawable.hs_pisces;
    } else if ("cancer".equals(key)) {
      return R.drawable.hs_cancer;
    } else if ("gemini".equals(key)) {
      return R.drawable.hs_gemini;
    } else if ("aquarius".equals(key)) {
      return R.drawable.hs_aquarius;
    } else if ("capricorn".equals(key)) {
      return R.drawable.hs_capricorn;
    } else if ("virgo".equals(key)) {
      return R.drawable.hs_virgo;
    } else if ("scorpio".equals(key)) {
      return R.drawable.hs_scorpio;
    } else if ("taurus".equals(key)) {
      return R.drawable.hs_taurus;
    } else if ("leo".equals(key)) {
      return R.drawable.hs_leo;
    }
    return R.drawable.hs_leo;
  }

  /**
   * Uses the same key list and Leo fallback as getConstellationIcon, so the icon and the name stay
   * paired.
   */
  public static String getConstellationText(Context context, String key) {
    int id = R.string.hs_leo;
    if ("aries".equals(key)) {
      id = R.string.hs_aries;
    } else if ("libra".equals(key)) {
      id = R.string.hs_libra;
    } else if ("sagittarius".equals(key)) {
      id = R.string.hs_sagittarius;
    } else if ("pisces".equals(key)) {
      id = R.string.hs_pisces;
    } else if ("cancer".equals(key)) {
      id = R.string.hs_cancer;
    } else if ("gemini".equals(key)) {
      id = R.string.hs_gemini;
    } else if ("aquarius".equals(key)) {
      id = R.string.hs_aquarius;
    } else if ("capricorn".equals(key)) {
      id = R.string.hs_capricorn;
    } else if ("virgo".equals(key)) {
      id = R.string.hs_virgo;
    } else if ("scorpio".equals(key)) {
      id = R.string.hs_scorpio;
    } else if ("taurus".equals(key)) {
      id = R.string.hs_taurus;
    } else if ("leo".equals(key)) {
      id = R.string.hs_leo;
    }
    return context.getString(id);
  }

  public static String getBusDistanceText(Context context, int distance) {
    return context.getString(R.string.jovi_bus_distance, distance);
  }

  public static String getBusDirectionText(Context context, String dir) {
    return context.getString(R.string.jovi_bus_dir, dir);
  }

  /**
   * -1 marks a line that is not in service. Other values are seconds rounded down to whole
   * minutes, e.g. 150 gives 2 and 59 gives 0.
   */
  public static String getBusTimeText(Context context, int second) {
    if (second == -1) {
      return context.getString(R.string.jovi_bus_not_open);
    }
    return context.getString(R.string.jovi_bus_time, second / 60);
  }

  /**
   * Status 1 shows the phase text and every other status shows the status description; context is
   * not read.
   */
  public static String getSportStatusText(Context context, Sport sport) {
    return sport.game_status == 1 ? sport.game_phase : sport.game_status_desc;
  }

  /**
   * Status 0 gets the highlight colour and all others the dimmed one. getSportScoreColor
   * highlights status 1 instead, so the status and the score are never both highlighted.
   */
  public static int getSportStatusColor(Sport sport) {
    return sport.game_status == 0 ? 0xff00cc6a : 0x80ffffff;
  }

  public static int getSportScoreColor(Sport sport) {
    return sport.game_status == 1 ? 0xff00cc6a : 0x80ffffff;
  }

  /**
   * Only status 0 shows start_time; all other statuses show a fixed placeholder string.
   */
  public static String getSportStartTime(Sport sport) {
    return sport.game_status == 0 ? sport.start_time : " \u2581 ";
  }

  /**
   * Returns a content URI for a cached image only when the file exists and decodes as a bitmap;
   * otherwise it returns null.
   */
  public static Uri getCachedImageUri(Context context, String key) {
    File file = getCacheFile(context, key);
    if (file != null && file.exists()) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inJustDecodeBounds reads only the header, so the check loads no pixels. BitmapFactory
      // leaves outWidth and outHeight at -1 when the file is not a decodable image.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(file.getAbsolutePath(), options);
      if (options.outWidth == -1 || options.outHeight == -1) {
        return null;
      }
      // The authority must match a FileProvider declared for this app, or getUriForFile throws
      // IllegalArgumentException.
      return FileProvider.getUriForFile(context, "com.torsazo.wear.jovi.provider", file);
    }
    return null;
  }

  /**
   * On Ticwear, sends an update-all broadcast that setPackage limits to the Ticwear home package.
   * On other devices it goes through the provider object built for the TilesProviderService
   * component.
   */
  public static void requestTilesUpdate(Context context) {
    if (TicwearUtils.isTicwear()) {
      Intent intent = new Intent("android.support.wearable.tiles.ACTION_REQUEST_UPDATE_ALL");
      intent.setPackage("com.torsazo.ticwear.home");
      context.sendBroadcast(intent);
    } else {
      ComponentName providerComponent = new ComponentName(context, TilesProviderService.class);
      com.google.android.clockwork.tiles.a provider =
          new com.google.android.clockwork.tiles.a(context, providerComponent);
      provider.a();
    }
  }

  /**
   * On Ticwear, tileId is not used and the same update-all broadcast as requestTilesUpdate is
   * sent; other devices pass tileId to the provider object.
   */
  public static void requestTileUpdate(Context context, int tileId) {
    if (TicwearUtils.isTicwear()) {
      Intent intent = new Intent("android.support.wearable.tiles.ACTION_REQUEST_UPDATE_ALL");
      intent.setPackage("com.torsazo.ticwear.home");
      context.sendBroadcast(intent);
    } else {
      ComponentName providerComponent = new ComponentName(context, TilesProviderService.class);
      com.google.android.clockwork.tiles.a provider =
          new com.google.android.clockwork.tiles.a(context, providerComponent);
      provider.a(tileId);
    }
  }

  /**
   * Builds the request body that identifies the watch, with the nested context from
   * buildContextJson. A JSONException is printed, and the fields put before it are still returned.
   */
  public static String buildCompanionJson(Context context) {
    JSONObject info = new JSONObject();
    CompanionInfoUtil util = new CompanionInfoUtil(context);
    try {
      // nullToEmpty keeps the key present, since org.json's put with a null value removes the key
      // instead of storing it.
      info.put("wwid", nullToEmpty(util.getWwid()));  // empty when wwid is null
      info.put("client_type", 1);
      info.put("version", 3);
      info.put("token", util.getSessionId());
      info.put("device_id", VoiceSearchManager.getInstance(context).getLanguage());
      info.put("client_version", "2.6.0-1600.230"); // client code version
      info.put("model", Build.MODEL);

      info.put("context", buildContextJson(context));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return info.toString();
  }

  /**
   * Bundles the request time with location, next calendar event and next reminder. Each part is
   * built even without permissions, and then carries zero or absent fields.
   */
  private static JSONObject buildContextJson(Context context) throws JSONException {
    JSONObject info = new JSONObject();
    info.put("timestamp", System.currentTimeMillis());
    info.put("location_context", buildLocationJson(context));
    info.put("next_calendar_event", buildNextEventJson(context));
    info.put("next_remind_event", buildNextReminderJson(context));
    return info;
  }

  /**
   * Takes the first row of the ascending due-time sort, i.e. the earliest reminder in the
   * provider, without the window filter of queryReminders. Without the permission or without rows,
   * start_time is 0 and content is null, which removes the content key.
   */
  private static JSONObject buildNextReminderJson(Context context) throws JSONException {
    ContentResolver contentResolver = context.getContentResolver();

    long minTime = Long.MAX_VALUE;
    String title = null;

    if (PermissionUtils.hasAllPermissions(context,
        "com.google.android.clockwork.remindersle.permission.READ_REMINDERS")) {
      Cursor cursor = contentResolver.query(RemindersContract.remindersUri,
          RemindersContract.projection,
          null, // selection
          null, // selection args
          "due_date_absolute_time_ms ASC");
      if (cursor != null) {
        if (cursor.moveToNext()) {
          int beginIndex = cursor.getColumnIndex("due_date_absolute_time_ms");
          int titleIndex = cursor.getColumnIndex("title");
          minTime = cursor.getLong(beginIndex);
          title = cursor.getString(titleIndex);
        }
        cursor.close();
      }
    }

    // MAX_VALUE is left only when no row was read, and it is sent as 0.
    if (minTime == Long.MAX_VALUE) {
      minTime = 0;
    }
    JSONObject reminder = new JSONObject();
    reminder.put("start_time", minTime);
    reminder.put("content", title);
    return reminder;
  }

  /**
   * Finds, among the rows of getAgendaUri, the instance that starts soonest strictly after now,
   * and sends its start and end. Example at 10:00 with rows 09:00–11:00, 13:00–14:00 and
   * 12:00–12:30: the first has begun and is skipped, 13:00 is taken, then 12:00 replaces it,
   * giving start 12:00 and end 12:30.
   */
  private static JSONObject buildNextEventJson(Context context) throws JSONException {
    ContentResolver contentResolver = context.getContentResolver();

    long minTime = Long.MAX_VALUE, maxTime = 0;
    String title = null;

    if (PermissionUtils.hasAllPermissions(context, Manifest.permission.READ_CALENDAR)) {
      Cursor cursor = contentResolver.query(getAgendaUri(), INSTANCE_PROJECTION, null, null, null);
      if (cursor != null) {
        int beginIndex = cursor.getColumnIndex("begin");
        int endIndex = cursor.getColumnIndex("end");
        int titleIndex = cursor.getColumnIndex("title");

        while (cursor.moveToNext()) {
          long begin = cursor.getLong(beginIndex);
          long end = cursor.getLong(endIndex);
          // begin >= minTime keeps only strictly earlier starts, so on a tie the first row read
          // wins. Events already running are skipped as well as ended ones.
          if (end <= System.currentTimeMillis() || begin >= minTime
              || begin <= System.currentTimeMillis()) {
            continue;
          }
          minTime = begin;
          maxTime = end;
          title = cursor.getString(titleIndex);
        }
        cursor.close();
      }
    }

    if (minTime == Long.MAX_VALUE) {
      minTime = 0;
    }
    JSONObject event = new JSONObject();
    event.put("start_time", minTime);
    event.put("end_time", maxTime);
    event.put("content", title);
    return event;
  }

  /**
   * address always comes from the engine name. Coordinates, city, name and alias are added only
   * when an engine config exists, and coordinates only when it has a point. The test-location
   * setting overwrites address with a fixed string.
   */
  private static JSONObject buildLocationJson(Context context) throws JSONException {
    JSONObject location = new JSONObject();

    EngineEvent event = VoiceSearchManager.getInstance(context).getEngineConfig();
    location.put("address", VoiceSearchManager.getInstance(context).getEngineName());
    if (event != null) {
      GeoPoint point = event.point;
      if (point != null) {
        location.put("latitude", point.latitude);
        location.put("longitude", point.longitude);
      }
      location.put("city", event.city);
      location.put("name", event.streetNumber);
      location.put("alias", "");
    }
    if (new SettingsStore(context).isTestLocation()) {
      location.put("address", "Exampleland,Example Province,Example City,Example District,Example Road,1,0.0,0.0");
    }
    return location;
  }

  /**
   * Builds a card feedback body with the same identity fields as buildCompanionJson, plus card
   * type, id, feedback type and time. Any exception is logged and the partly filled object is
   * returned.
   */
  public static String buildFeedbackBody(Context context, String type, int feedback_type, String id) {
    JSONObject jsonObject = new JSONObject();
    try {
      CompanionInfoUtil util = new CompanionInfoUtil(context);
      VoiceSearchManager.getInstance(context).getEngineConfig();
      jsonObject.put("wwid", nullToEmpty(util.getWwid()));  // empty when wwid is null
      jsonObject.put("client_type", 1);
      jsonObject.put("token", util.getSessionId());
      jsonObject.put("device_id", VoiceSearchManager.getInstance(context).getLanguage());

      jsonObject.put("address", VoiceSearchManager.getInstance(context).getEngineName());

      // In test-location mode, address is replaced by the same fixed string that buildLocationJson
      // uses.
      if (new SettingsStore(context).isTestLocation()) {
        jsonObject.put("address", "Exampleland,Example Province,Example City,Example District,Example Road,1,0.0,0.0");
      }

      jsonObject.put("card_type", type);
      jsonObject.put("id", id);
      jsonObject.put("feedback_type", feedback_type);
      jsonObject.put("timestamp", System.currentTimeMillis());
    } catch (Exception e) {
      LogUtil.error("JoviUtil", "getFeedbackBody", e);
    }
    return jsonObject.toString();
  }

  /**
   * Identifies the watch by wwid when present and by device_id otherwise, never both. A null
   * endpoint makes the message_id read throw NullPointerException, which is caught and logged,
   * leaving a partial body.
   */
  public static String buildNewsFeedbackBody(Context context, DailyNews.NewsDetail detail, boolean like) {
    JSONObject jsonObject = new JSONObject();
    try {
      CompanionInfoUtil util = new CompanionInfoUtil(context);
      if (TextUtils.isEmpty(util.getWwid())) {
        jsonObject.put("device_id", VoiceSearchManager.getInstance(context).getLanguage());
      } else {
        jsonObject.put("wwid", util.getWwid());
      }
      jsonObject.put("location", buildNewsLocationJson(context));
      jsonObject.put("message_id", detail.endpoint.message_id);
      jsonObject.put("tag_ids", buildTagIdsArray(detail.endpoint));
      jsonObject.put("timestamp", System.currentTimeMillis());
      jsonObject.put("domain", detail.endpoint.domain_name);
      jsonObject.put("action", like ? "LIKE" : "DISLIKE");
    } catch (Exception e) {
      LogUtil.error("JoviUtil", "getNewsFeedbackBody", e);
    }
    return jsonObject.toString();
  }

  /**
   * Unlike buildLocationJson, puts address after the engine fields and has no test-location
   * override; a failure is logged and the partial object is returned.
   */
  private static JSONObject buildNewsLocationJson(Context context) {
    JSONObject location = new JSONObject();
    EngineEvent event = VoiceSearchManager.getInstance(context).getEngineConfig();
    try {
      if (event != null) {
        location.put("city", event.city);
        GeoPoint point = event.point;
        if (point != null) {
          location.put("latitude", point.latitude);
          location.put("longitude", point.longitude);
        }
      }
      location.put("address", VoiceSearchManager.getInstance(context).getEngineName());
    } catch (Exception e) {
      LogUtil.error("JoviUtil", "getNewsLocation", e);
    }
    return location;
  }

  /**
   * Returns an empty array when the endpoint or its tag_ids is null, so tag_ids is always present
   * in the body.
   */
  private static JSONArray buildTagIdsArray(TagEndpoint endpoint) {
    JSONArray array = new JSONArray();
    if (endpoint != null && endpoint.tag_ids != null) {
      for (int index = 0; index < endpoint.tag_ids.length; index++) {
        array.put(endpoint.tag_ids[index]);
      }
    }
    return array;
  }

  /**
   * Maps 0 to 5 stars to images; any other value, including negatives, shows zero stars.
   */
  public static int getStarDrawable(int star) {
    switch (star) {
      case 0:
        return R.drawable.hs_star0;
      case 1:
        return R.drawable.hs_star1;
      case 2:
        return R.drawable.hs_star2;
      case 3:
        return R.drawable.hs_star3;
      case 4:
        return R.drawable.hs_star4;
      case 5:
        return R.drawable.hs_star5;
      default:
        return R.drawable.hs_star0;
    }
  }

  /**
   * Used for wwid so that org.json keeps the key instead of dropping it.
   */
  public static String nullToEmpty(String string) {
    if (string == null) {
      return "";
    }
    return string;
  }

}
