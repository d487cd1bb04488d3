/*
 * Builds the content of a watch tile as one RemoteViews tree of stacked card layouts and passes it
 * with the tile id to a. When b finds an update due, it either requests cards through a
 * JoviCardTask or reads stored cards from a DialogueStore, and both paths end by posting
 * renderCards to the main handler. renderCards rebuilds the tree from scratch: the greeting
 * header, then either a fixed set of cards or one layout per visible card, then an empty or
 * permission prompt and a footer, and finally it starts bitmap loads for images not yet cached.
 * The updating flag, the remoteViews field and the pendingImageUrls list are shared between these
 * steps. remoteViews must therefore be recreated before any render helper runs, and the URL list
 * is filled while cards are drawn and drained at the end of the pass.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.google.android.clockwork.tiles.TileData;
import com.google.android.clockwork.tiles.TileProviderService;
import com.google.gson.Gson;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.android.common.utils.ThreadUtils;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.Agenda;
import com.torsazo.ticwear.voicesearch.model.App;
import com.torsazo.ticwear.voicesearch.model.Birthday;
import com.torsazo.ticwear.voicesearch.model.Bus;
import com.torsazo.ticwear.voicesearch.model.CardSettings;
import com.torsazo.ticwear.voicesearch.model.DailyNews;
import com.torsazo.ticwear.voicesearch.model.DailyQuotes;
import com.torsazo.ticwear.voicesearch.model.Festival;
import com.torsazo.ticwear.voicesearch.model.Flight;
import com.torsazo.ticwear.voicesearch.model.Holiday;
import com.torsazo.ticwear.voicesearch.model.Horoscope;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.ticwear.voicesearch.model.Permission;
import com.torsazo.ticwear.voicesearch.model.Reminder;
import com.torsazo.ticwear.voicesearch.model.Sport;
import com.torsazo.ticwear.voicesearch.model.Stock;
import com.torsazo.ticwear.voicesearch.model.Stocks;
import com.torsazo.ticwear.voicesearch.model.Tips;
import com.torsazo.ticwear.voicesearch.model.TrafficControl;
import com.torsazo.ticwear.voicesearch.model.Watchface;
import com.torsazo.ticwear.voicesearch.model.Weather;
import com.torsazo.ticwear.voicesearch.model.WeatherAlert;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.storage.DialogueStore;
import com.torsazo.ticwear.voicesearch.tile.TileUtils;
import com.torsazo.ticwear.voicesearch.utils.MiscPrefs;
import com.torsazo.ticwear.voicesearch.utils.PermissionUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;
import com.torsazo.wear.util.DeviceUtils;
import com.torsazo.wear.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TilesProviderService extends TileProviderService {

  /**
   * 24-hour clock text such as 09:05 or 21:40, used for agenda and reminder times. It is static,
   * so one instance serves every render in the process.
   */
  public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
      Locale.CHINA);
  /**
   * Month and day followed by the abbreviated weekday in the Chinese locale; used for the date
   * line under the greeting.
   */
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 EEE",
      Locale.CHINA);
  /**
   * Year-month-day followed by 24-hour time with seconds.
   */
  public static final SimpleDateFormat dateTimeFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

  /**
   * Tree of the tile being built. renderCards replaces it on each pass, and every add or set
   * helper below writes into whichever instance is current, so none of them may run before
   * renderCards creates it.
   */
  private RemoteViews remoteViews;
  private Gson gson;
  private Context context;
  private VoiceSearchAnalytics tileLogger;
  private SettingsStore userSettings;
  private CardSettings cardSettings;
  private String packageName;
  /**
   * Image URLs with no cached copy, collected by queueImage while cards are drawn and handed to
   * Glide by loadPendingImages; cleared at the start of each render and in onDestroy.
   */
  private List<String> pendingImageUrls;
  /**
   * Handler from ThreadUtils.getUiHandler(); every render is posted through it, so the stored-card
   * path and the fetched-card path draw on the same thread.
   */
  private Handler mainHandler;
  private int screenWidth;
  /**
   * Opened lazily by showLocalCards and closed and nulled in onDestroy, so a later showLocalCards
   * opens a new one.
   */
  private DialogueStore cardStore;
  /**
   * The running fetch, kept so onDestroy can cancel it; onCancelled checks it against null to
   * decide whether to still draw stored cards.
   */
  private JoviCardTask loadTask;
  /**
   * Set from DeviceUtils.isTicwear() in onCreate. When true, the three news images keep the
   * visibility their layout gives them, and no news image is loaded or made tappable.
   */
  private boolean hideNewsImages;
  /**
   * True from refreshTile until the fetch finishes or is cancelled, or until there turns out to be
   * no connection. buildGreeting reads it to show the progress view and the updating text, and to
   * leave the greeting without a refresh tap.
   */
  private boolean updating;
  /**
   * Set when b finds the CMIIT permission missing; a uses it once to turn a later grant into a
   * network refresh, then clears it.
   */
  private boolean permissionRequested = false;

  /**
   * Sets up the shared helpers once per service instance. cardSettings is read here from
   * userSettings and is then used by every isShowCard check below, and hideNewsImages stays fixed
   * for the life of the service.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    gson = new Gson();
    context = getApplicationContext();
    tileLogger = VoiceSearchAnalytics.getInstance(context);
    packageName = context.getPackageName();
    userSettings = new SettingsStore(context);
    cardSettings = userSettings.getCardSettings();
    pendingImageUrls = new ArrayList<>();
    updating = false;
    mainHandler = ThreadUtils.getUiHandler();
    screenWidth = VoiceSearchUtils.getScreenSize(context).x;
    tileLogger.logEvent("jovi");
    hideNewsImages = DeviceUtils.isTicwear();
  }

  /**
   * Clears the updating flag first, then returns without drawing anything unless
   * JoviUtil.isUpdateDue reports that a refresh is due. With the CMIIT permission it refreshes.
   * Without it, it records permissionRequested, which a checks later, and draws the stored cards,
   * whose render can add the permission prompt.
   */
  @Override
  protected void b(int tileId) {
    super.b(tileId);
    LogUtil.debug("TilesProvider", "onTileFocus");
    tileLogger.startTimer("jovi");

    updating = false;

    if (!JoviUtil.isUpdateDue(context)) {
      LogUtil.debug("TilesProvider", "onTileFocus no need update data");
      return;
    }

    if (MiscPrefs.hasCmiitPerm(this)) {
      refreshTile(tileId);
    } else {
      LogUtil.warn("TilesProvider", "CMIIT perm not granted");
      permissionRequested = true;
      showLocalCards(tileId);
    }
  }

  /**
   * Records the tile id with JoviUtil before fetching. updating is set before the network check so
   * that it stays true for the whole fetch; with no connection it is cleared again before drawing,
   * so the greeting shows the last-update text and not the updating text.
   */
  private void refreshTile(int tileId) {
    updating = true;
    JoviUtil.recordTileId(context, tileId);
    if (NetworkUtils.isConnected(context)) {
      loadCardsAsync(tileId);
    } else {
      updating = false;
      showLocalCards(tileId);
    }
  }

  /**
   * Ends the jovi timer that b started, so each startTimer is paired with an endTimer.
   */
  @Override
  protected void c(int tileId) {
    super.c(tileId);
    LogUtil.debug("TilesProvider", "onTileBlur");
    tileLogger.endTimer("jovi");
  }


  /**
   * Releases what onCreate and the render paths acquired: queued image URLs, the running fetch and
   * the DialogueStore.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    tileLogger.logEventName("jovi");
    pendingImageUrls.clear();

    if (loadTask != null) {
      // cancel(true) also interrupts a running load. The task's onCancelled then skips the local
      // render, because loadTask is cleared below.
      loadTask.cancel(true);
    }

    if (cardStore != null) {
      cardStore.close();
      cardStore = null;
    }
    loadTask = null;
  }

  /**
   * Draws stored cards unless b earlier found the permission missing and it has been granted
   * since. In that one case it clears permissionRequested and starts a refresh. Example: b runs
   * without permission and sets the flag, the permission is then granted, and the next a calls
   * refreshTile; every a after that renders local cards again.
   */
  @Override
  protected void a(int tileId) {
    LogUtil.debug("TilesProvider", "onTileUpdate");

    if (MiscPrefs.hasCmiitPerm(this) && permissionRequested) {
      permissionRequested = false;
      refreshTile(tileId);
    } else {
      showLocalCards(tileId);
    }
  }

  /**
   * Builds the request URL from ServerUrls and runs an anonymous JoviCardTask, passing the
   * companion JSON from JoviUtil as its only argument. The task captures tileId, so its result is
   * drawn on the tile that asked for it.
   */
  @SuppressLint("StaticFieldLeak")
  private void loadCardsAsync(final int tileId) {
    String url = ServerUrls.getInstance(context).getRecCardsUrl();
    loadTask = new JoviCardTask(context, url) {
      @Override
      protected void onPostExecute(Object cards) {
        saveAttentionTailNumber((List<JoviCard>) cards);
      }

      @Override
      protected void saveAttentionTailNumber(List<JoviCard> list) {
        updating = false;
        if (list == null) {
          showLocalCards(tileId);
        } else {
          mainHandler.post(() -> renderCardsOnMain(list, tileId));
        }
      }

      @Override
      protected void onCancelled() {
        updating = false;
        if (loadTask != null) {
          showLocalCards(tileId);
        }
      }
    };
    loadTask.execute(JoviUtil.buildCompanionJson(context));
  }

  /**
   * Reads the cards on the calling thread and posts only the drawing to the main handler. An empty
   * list still renders a tile with the greeting, followed by whatever renderCards adds for a list
   * with nothing visible.
   */
  private void showLocalCards(final int tileId) {
    if (cardStore == null) {
      cardStore = new DialogueStore(context);
    }
    final List<JoviCard> list = cardStore.loadJoviCards();
    mainHandler.post(() -> renderCardList(list, tileId));
  }

  private void renderCardList(final List<JoviCard> list, final int tileId) {
    renderCards(list, tileId);
  }

  private void renderCardsOnMain(final List<JoviCard> list, final int tileId) {
    renderCards(list, tileId);
  }

  /**
   * Creates a nested RemoteViews for layoutId and appends it to jovi_root, so the order of
   * addLayout calls is the top-to-bottom order on the tile. Every view id set afterwards must
   * belong to a layout already added in this pass.
   */
  private void addLayout(int layoutId) {
    RemoteViews views = new RemoteViews(packageName, layoutId);
    remoteViews.addView(R.id.jovi_root, views);
  }

  /**
   * Adds the header layouts in a fixed order: progress, voice button, greeting text and date.
   */
  private void buildGreeting() {
    addLayout(R.layout.jt_progress);
    if (updating) {
      remoteViews.setViewVisibility(R.id.jt_progress, View.VISIBLE);
    } else {
      remoteViews.setViewVisibility(R.id.jt_progress, View.INVISIBLE);
    }

    addLayout(R.layout.jt_voice);
    remoteViews.setOnClickPendingIntent(R.id.jovi_voice, IntentHelper.voiceCommandPendingIntent(context));

    addLayout(R.layout.jt_greeting);

    // One timestamp serves both the elapsed-time check and the date line, so the two cannot
    // disagree across a minute boundary.
    long now = System.currentTimeMillis();

    String message;
    // The greeting text is chosen in order of priority. Example with updating false, not offline
    // and a connection: an update 30 seconds ago is under the 60000 ms of one minute and gives
    // jovi_just_updated; five minutes ago gives jovi_update_tip with a relative span, or
    // jovi_offline_tip without a connection. A last-update time of 0 selects
    // jovi_offline_noupdate_tip.
    if (updating) {
      message = context.getString(R.string.jovi_updating_tip);
    } else {
      long lastUpdateTime = JoviUtil.getLastUpdateTime(context);
      if (isOffline()) {
        message = context.getString(R.string.jovi_just_updated);
      } else if (lastUpdateTime == 0) {
        message = context.getString(R.string.jovi_offline_noupdate_tip);
      } else if (now - lastUpdateTime < TimeUnit.MINUTES.toMillis(1)) {
        message = context.getString(R.string.jovi_just_updated);
      } else {
        // MINUTE_IN_MILLIS as the minimum resolution means the span is counted in whole minutes
        // and never in seconds.
        CharSequence agoText =
            DateUtils.getRelativeTimeSpanString(lastUpdateTime, now, DateUtils.MINUTE_IN_MILLIS);
        if (NetworkUtils.isConnected(context)) {
          message = context.getString(R.string.jovi_update_tip, agoText);
        } else {
          message = context.getString(R.string.jovi_offline_tip, agoText);
        }
      }
    }

    remoteViews.setTextViewText(R.id.jovi_greeting, message);

    addLayout(R.layout.jt_date);
    remoteViews.setTextViewText(R.id.jovi_date, dateFormat.format(new Date(now)));
    // The greeting becomes a refresh tap only when not offline, with the permission granted and no
    // fetch running, so no second update can be requested from it while one is in progress.
    if (!isOffline() && MiscPrefs.hasCmiitPerm(context) && !updating) {
      setClickUrlIntent(R.id.jovi_greeting, "torsazo.be.cardstream.Update");
    }
  }

  /**
   * Rebuilds the whole tile on each call and discards the old tree, so the helpers never patch an
   * earlier render. A fresh JoviCardPool for each pass supplies the view sets that the pooled card
   * helpers take, and a helper whose poll returns null skips its card.
   */
  private void renderCards(List<JoviCard> list, int tileId) {
    remoteViews = new RemoteViews(packageName, R.layout.jt_root_layout);
    remoteViews.removeAllViews(R.id.jovi_root);
    // Cleared before drawing because loadImage appends to it while cards are drawn, and
    // loadPendingImages reads it at the end of this method.
    pendingImageUrls.clear();
    // Runs on every list, stored or fetched: adds the permission prompts, drops installed apps and
    // merges the stocks into one Stocks card before drawing.
    JoviUtil.addCards(context, list);

    buildGreeting();
    final JoviCardPool views = new JoviCardPool();

    // When offline, the stored or fetched list is not drawn at all: the fixed cards from
    // renderDemoCards are drawn instead, and no empty or permission layout is added.
    if (isOffline()) {
      renderDemoCards(views, tileId);
    } else {
      renderCardsInto(list, tileId, views);

      // Evaluated after addCards, so cards added there count. When no card is visible, the
      // permission layout offers grant and deny taps that send events back through
      // tilesServicePendingIntent; otherwise the cards-shown preference is set.
      if (isAllHidden(list)) {
        if (MiscPrefs.hasCmiitPerm(this)) {
          addLayout(R.layout.jt_empty);
        } else {
          addLayout(R.layout.jt_cmiit_perm);
          remoteViews.setOnClickPendingIntent(R.id.jovi_cmiit_grant,
              IntentHelper.tilesServicePendingIntent(this, "jovi.local.cmiit_perm_granted"));
          remoteViews.setOnClickPendingIntent(R.id.jovi_cmiit_deny,
              IntentHelper.tilesServicePendingIntent(this, "jovi.local.cmiit_perm_denied"));
        }
      } else {
        MiscPrefs.setCardsShown(this, true);
      }
    }

    if (!isOffline() && MiscPrefs.hasCmiitPerm(this)) {
      addLayout(R.layout.jt_goto_app);
      remoteViews.setOnClickPendingIntent(R.id.jovi_goto_app,
          IntentHelper.settingsPendingIntent(context));
    }
    // Must come after every card is drawn, since each loadImage call above may have queued a URL.
    loadPendingImages();
    TileData data = new TileData.a().a(remoteViews).a();
    a(tileId, data);
  }

  /**
   * An empty list counts as all hidden. Otherwise it stops at the first card that isShowCard
   * accepts under the current settings; for example, three cards where only the second is shown
   * return false after two checks.
   */
  private boolean isAllHidden(List<JoviCard> list) {
    if (list.isEmpty()) {
      return true;
    }
    for (JoviCard card : list) {
      if (card.isShowCard(cardSettings, userSettings)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Starts one Glide bitmap load per queued URL, each into a BitmapSaveTarget that shares one
   * latch, counted to the number of URLs, and one AtomicBoolean. With three queued URLs the latch
   * starts at 3. When the list is empty, no latch or target is created.
   */
  private void loadPendingImages() {
    if (pendingImageUrls.size() > 0) {
      CountDownLatch latch = new CountDownLatch(pendingImageUrls.size());
      AtomicBoolean anySaved = new AtomicBoolean();
      for (String url : pendingImageUrls) {
        BitmapSaveTarget target = new BitmapSaveTarget(context, url, latch, anySaved);
        Glide.with(context).load(url).asBitmap().into(target);
      }
    }
  }

  /**
   * Draws each visible card in list order, choosing the helper by runtime type, and then its
   * reason label below it. The Agenda and Reminder branches do not use the card's own data: they
   * query the device calendar or reminders instead.
   */
  private void renderCardsInto(List<JoviCard> list, int tileId,
      final JoviCardPool views) {
    for (JoviCard card : list) {
      if (!card.isShowCard(cardSettings, userSettings)) {
        continue;
      }
      if (card instanceof Birthday) {
        renderBirthday((Birthday) card);
      } else if (card instanceof Agenda) {
        renderAgendas(tileId);
      } else if (card instanceof Permission) {
        renderPermission(tileId, views, (Permission) card);
      } else if (card instanceof WeatherAlert) {
        renderWeatherAlert(views, (WeatherAlert) card);
      } else if (card instanceof Weather) {
        renderWeather((Weather) card);
      } else if (card instanceof TrafficControl) {
        renderTrafficControl((TrafficControl) card);
      } else if (card instanceof DailyQuotes) {
        renderQuotes((DailyQuotes) card);
      } else if (card instanceof DailyNews) {
        renderDailyNews((DailyNews) card);
      } else if (card instanceof Festival) {
        renderFestival((Festival) card);
      } else if (card instanceof Tips) {
        renderTips(views, (Tips) card);
      } else if (card instanceof Stocks) {
        renderStocks((Stocks) card);
      } else if (card instanceof App) {
        renderApp((App) card);
      } else if (card instanceof Watchface) {
        renderWatchface((Watchface) card);
      } else if (card instanceof Reminder) {
        renderReminders(tileId);
      } else if (card instanceof Horoscope) {
        renderHoroscope((Horoscope) card);
      } else if (card instanceof Holiday) {
        renderHoliday(views, (Holiday) card);
      } else if (card instanceof Bus) {
        renderBus(views, (Bus) card);
      } else if (card instanceof Sport) {
        renderSport(views, (Sport) card);
      } else if (card instanceof Flight) {
        renderFlight(views, (Flight) card);
      }
      renderCardReason(views, card);
    }
  }

  /**
   * Builds each card from literal field values and calls the same render helpers used for real
   * cards, in a fixed order: weather, weather alert with its reason label, two agendas, stocks,
   * traffic control, festival, news and watch face. isOffline was true when this path was chosen,
   * so most helpers skip their click intents and use bundled drawables where they have them.
   */
  private void renderDemoCards(final JoviCardPool views, int tileId) {
    Weather weather = new Weather();
    weather.location = "海淀区";
    weather.category = "CLEAR";
    weather.current_temp = "33";
    weather.high_temp = "38";
    weather.low_temp = "24";
    weather.air_quality = "54";
    weather.air_quality_level = "MODERATE";
    weather.sunrise = "04:48:00";
    weather.sunset = "19:47:00";
    renderWeather(weather);

    WeatherAlert weatherAlert = new WeatherAlert();
    weatherAlert.type = "高温";
    weatherAlert.level = "YELLOW";
    weatherAlert.pub_time = "1533683340000";
    weatherAlert.description = "海淀区气象台28日16时36分继续发布高温黄色预警;预计6月29日至7月1日，海淀区最高气温将达35℃以上，请注意防范。";
    weatherAlert.location = "海淀区";
    weatherAlert.reason = "根据你的位置推荐";
    renderWeatherAlert(views, weatherAlert);
    renderCardReason(views, weatherAlert);

    Agenda agenda = new Agenda();
    // Agenda times are set relative to now. The first starts 30 minutes ahead, so setAgendaTime
    // shows its minute countdown, which usually comes out as 29 because a few milliseconds pass
    // before the check and the division rounds down. The second runs from two to three hours ahead
    // and gets the plain range.
    agenda.begin = System.currentTimeMillis() + 30 * DateUtils.MINUTE_IN_MILLIS;
    agenda.content = "与小伟喝咖啡";
    agenda.place = "宝石咖啡馆";
    renderAgendaOne(agenda);

    Agenda agenda2 = new Agenda();
    agenda2.begin = System.currentTimeMillis() + 2 * DateUtils.HOUR_IN_MILLIS;
    agenda2.end = System.currentTimeMillis() + 3 * DateUtils.HOUR_IN_MILLIS;
    agenda2.content = "销售简报早会";
    renderAgendaTwo(agenda2);

    Stocks stocks = new Stocks();

    Stock stock1 = new Stock();
    stock1.code = "000001";
    stock1.name = "上证指数";
    stock1.currency_code = "";
    stock1.price = "2705.16";
    stock1.change = "-35.29";
    stock1.range = "-1.29%";
    stock1.time = "08-06 15:34:03 (中国)";
    stocks.addStock(stock1);

    Stock stock2 = new Stock();
    stock2.code = "GOOG";
    stock2.name = "谷歌-C";
    stock2.price = "1223.710";
    stock2.currency_code = "US$";
    stock2.change = "2.440";
    stock2.range = "0.20%";
    stock2.time = "08-04 10:30:01 (美东)";
    stocks.addStock(stock2);
    renderStocks(stocks);

    TrafficControl trafficControl = new TrafficControl();
    trafficControl.city = "北京";
    trafficControl.day_of_week = "星期五";
    trafficControl.tail_numbers = new int[] {3, 8};
    renderTrafficControl(trafficControl);

    Festival festival = new Festival();
    festival.name = "端午节";
    festival.sentence = "祈求丰年、保佑平安";
    renderFestival(festival);

    DailyNews news = new DailyNews();
    // renderDailyNews draws only when there are at least three details, so exactly three are
    // supplied here.
    news.details = new DailyNews.NewsDetail[3];
    news.details[0] = createNewsDetailOne();
    news.details[1] = createNewsDetailTwo();
    news.details[2] = createNewsDetailThree();
    news.card_id = "ddd";
    renderDailyNews(news);

    Watchface watchface = new Watchface();
    watchface.name = "表盘推荐 - 心心相印";
    watchface.package_name = "com.torsazo.ticwear.watchface.heart2heart";
    renderWatchface(watchface);
  }

  private DailyNews.NewsDetail createNewsDetailOne() {
    DailyNews.NewsDetail n = new DailyNews.NewsDetail();
    n.title = "篮球早报：安东尼度过澄清期正式恢复自由身 火箭独行侠达成交易";
    n.abs_l =
        "北京时间2018年8月2日，足篮彩汇为您第一时间带来昨晚和今晨篮球赛场内外的重点消息。安东尼度过澄清期成为自由球员在和老鹰达成买断协议48小时之后，北京时间今天凌晨5点，安东尼成为了一名完全自由球员，根据此前媒体的各种报道，他预计将会以1年240万美元的底薪合同加盟火箭。安东尼此前在一笔三方交易中被送到了老鹰，...";
    n.doc_id = "abdd";
    n.src_from = "足篮彩汇";
    n.pub_time = "08-26 13:06";
    n.link_url = "";
    return n;
  }

  private DailyNews.NewsDetail createNewsDetailTwo() {
    DailyNews.NewsDetail n = new DailyNews.NewsDetail();
    n.title = "谷歌将要占领智能手表市场，未来这三款智能手表将是巨大功臣";
    n.background_url = "";
    n.abs_l =
        "众所周知，谷歌在智能研究上投入了大量的人力物力与财力，谷歌研发出的Android系统影响着世界手机智能市场的格局。可以毫不夸张的说Android系统正占领着百分之九十的智能手机市场，使用Android系统的电子设备数不胜数。 在手机市场Android系统大获成功，然而谷歌却没有固步自封，沾沾自喜，反而不断的在以Android系统的基...";
    n.doc_id = "abdd";
    n.src_from = "腾讯新闻";
    n.pub_time = "08-26 11:06";
    n.link_url = "";
    return n;
  }

  private DailyNews.NewsDetail createNewsDetailThree() {
    DailyNews.NewsDetail n = new DailyNews.NewsDetail();
    n.title = "疫苗接种后会出现不良反应吗？有关疫苗的7个基本知识！";
    n.background_url = "";
    n.abs_l =
        "疫苗事件让人们愤怒、恐惧、迷失。公众该对所有疫苗失去信任吗?专家解读有关疫苗的7个基本知识，为你拨开迷雾，解除疑惑。解读专家高 福中国疾控中心主任、中科院院士甄二真原中国科学院北京基因组研究所医学部主任胡云章中国医学科学院医学生物学研究所研究员①什么是疫苗的防御原理？简而言之，疫苗，是为了预...";
    n.doc_id = "abdd";
    n.src_from = "中国消费者报";
    n.pub_time = "08-26 14:06";
    n.link_url = "";
    return n;
  }

  /**
   * The root tap and the install button both go through packageInstallPendingIntent with the
   * package name, differing only in the event name and the final flag. The button text depends on
   * isUpgrade, and unlike most helpers this one sets its taps without checking isOffline.
   */
  private void renderApp(App app) {
    addLayout(R.layout.jt_app);
    remoteViews.setImageViewResource(R.id.jovi_app_icon, R.drawable.ic_default_image_small);
    remoteViews.setTextViewText(R.id.jovi_app_name, app.name);
    remoteViews.setTextViewText(R.id.jovi_app_des, app.desc);

    setClickAppIntent(R.id.jovi_root_app, "torsazo/torsazo.be.cardstream.AppRecommendation",
        app.package_name, false);
    setClickAppIntent(R.id.jovi_app_install, "torsazo.be.cardstream.AppInstall", app.package_name,
        true);
    setClickIntent(R.id.jovi_app_menu, "torsazo/torsazo.be.cardstream.AppRecommendation",
        app.card_id);
    loadImage(R.id.jovi_app_icon, app.getImageUrl());

    int resId = app.isUpgrade ? R.string.jovi_app_upgrade : R.string.jovi_app_install;
    remoteViews.setTextViewText(R.id.jovi_app_install, context.getString(resId));
  }

  /**
   * An empty or null name selects the empty layout with its tip; otherwise the full card is drawn
   * with its constellation icon, title and a star drawable from the integrated fortune score.
   */
  private void renderHoroscope(Horoscope horoscope) {
    if (TextUtils.isEmpty(horoscope.name)) {
      renderEmptyHoroscope(horoscope);
    } else {
      renderHoroscopeCard(horoscope);
    }
  }

  private void renderHoroscopeCard(Horoscope horoscope) {
    addLayout(R.layout.jt_horoscope);

    remoteViews.setTextViewCompoundDrawablesRelative(R.id.jovi_hs_title,
        JoviUtil.getConstellationIcon(horoscope.name), 0, 0, 0);
    remoteViews.setTextViewText(R.id.jovi_hs_title,
        JoviUtil.getConstellationText(context, horoscope.name));

    remoteViews.setImageViewResource(R.id.jovi_hs_star,
        JoviUtil.getStarDrawable(horoscope.integrated_fortune_score));
    remoteViews.setTextViewText(R.id.jovi_hs_des, horoscope.integrated_fortune_desc);

    if (!isOffline()) {
      setClickIntent(R.id.jovi_hs_menu, "torsazo/torsazo.be.cardstream.Horoscope",
          horoscope.card_id);
      // The whole horoscope is serialized with Gson into the intent, so the opened screen receives
      // the card's fields.
      PendingIntent intent = IntentHelper.horoscopePendingIntent(context, gson.toJson(horoscope));
      remoteViews.setOnClickPendingIntent(R.id.jovi_root_hs, intent);
    }
  }

  private void renderEmptyHoroscope(Horoscope horoscope) {
    addLayout(R.layout.jt_horoscope_empty);
    remoteViews.setTextViewText(R.id.jovi_hse_des, horoscope.tip);
    if (!isOffline()) {
      setClickIntent(R.id.jovi_hse_menu, "torsazo/torsazo.be.cardstream.Horoscope",
          horoscope.card_id);
      // This intent takes no card data, unlike the one on the full horoscope card.
      PendingIntent intent = IntentHelper.setHoroscopePendingIntent(context);
      remoteViews.setOnClickPendingIntent(R.id.jovi_root_hse, intent);
    }
  }

  /**
   * Takes the next holiday view set from the pool and skips the card when none is left. Off days
   * are always written; the work-day line is hidden when Holiday.arraysToString yields empty text
   * for h.workdays, and shown otherwise.
   */
  private void renderHoliday(final JoviCardPool views, final Holiday h) {
    JoviCardPool.HolidayCard card = views.pollHoliday();
    if (card == null) {
      return;
    }
    addLayout(card.layoutId);
    remoteViews.setTextViewText(card.nameId, h.name);
    remoteViews.setTextViewText(card.offDaysId, Holiday.arraysToString(h.offdays));
    String workDays = Holiday.arraysToString(h.workdays);
    if (TextUtils.isEmpty(workDays)) {
      remoteViews.setViewVisibility(card.workDaysId, View.GONE);
    } else {
      remoteViews.setViewVisibility(card.workDaysId, View.VISIBLE);
      remoteViews.setTextViewText(card.workDaysId, workDays);
    }
    if (!isOffline()) {
      setClickIntent(card.menuId, "torsazo/torsazo.be.cardstream.Holiday", h.card_id);
      setClickUrlIntent(card.rootId, "torsazo/torsazo.be.cardstream.Holiday");
    }
  }

  /**
   * Pooled bus card with the station name, the distance text from JoviUtil and the joined line
   * names. When online, the root tap carries the bus as JSON under the view set's cardType.
   */
  private void renderBus(final JoviCardPool views, final Bus bus) {
    JoviCardPool.BusCard card = views.pollBus();
    if (card == null) {
      return;
    }
    addLayout(card.layoutId);
    remoteViews.setTextViewText(card.nameId, bus.station_name);
    remoteViews.setTextViewText(card.distanceId,
        JoviUtil.getBusDistanceText(context, bus.distance));
    remoteViews.setTextViewText(card.linesId, Bus.getLineNames(bus));
    if (!isOffline()) {
      setClickIntent(card.menuId, "torsazo/torsazo.be.cardstream.Bus", bus.card_id);
      PendingIntent intent = IntentHelper.promoPendingIntent(context, card.cardType, gson.toJson(bus));
      remoteViews.setOnClickPendingIntent(card.rootId, intent);
    }
  }

  /**
   * Optional tips and status lines are hidden when their text is empty, and the background is then
   * switched on display_status. For example, 2 shows status2 with the check-in counter text and 3
   * shows it with the boarding gate; 4 and 5 hide status2 to status4 and use the orange or red
   * drawable; 6 is the arrival layout; any other value hides status2 to status4.
   */
  private void renderFlight(final JoviCardPool views, final Flight f) {
    JoviCardPool.FlightCard card = views.pollFlight();
    if (card == null) {
      return;
    }
    addLayout(card.layoutId);
    if (TextUtils.isEmpty(f.display_text)) {
      remoteViews.setViewVisibility(card.tipsId, View.GONE);
    } else {
      remoteViews.setViewVisibility(card.tipsId, View.VISIBLE);
      remoteViews.setTextViewText(card.tipsId, f.display_text);
    }

    if (TextUtils.isEmpty(f.display_status_desc)) {
      remoteViews.setViewVisibility(card.status1Id, View.GONE);
    } else {
      remoteViews.setViewVisibility(card.status1Id, View.VISIBLE);
      remoteViews.setTextViewText(card.status1Id, f.display_status_desc);
    }

    // Set before the switch so that only statuses 4 and 5 replace it.
    remoteViews.setInt(card.rootId, "setBackgroundResource", R.drawable.jovi_bg_normal);

    switch (f.display_status) {
      case 2:
        remoteViews.setViewVisibility(card.status3Id, View.GONE);
        remoteViews.setViewVisibility(card.status4Id, View.GONE);

        remoteViews.setTextColor(card.status1Id, 0xFF00CC6A);
        remoteViews.setTextViewText(card.status2Id, f.checkin_table);
        break;
      case 3:
        remoteViews.setViewVisibility(card.status3Id, View.GONE);
        remoteViews.setViewVisibility(card.status4Id, View.GONE);

        remoteViews.setTextColor(card.status1Id, 0xFF00CC6A);
        remoteViews.setTextViewText(card.status2Id, f.board_gate);
        break;
      case 4:
        remoteViews.setInt(card.rootId, "setBackgroundResource", R.drawable.jovi_bg_orange);

        remoteViews.setViewVisibility(card.status2Id, View.GONE);
        remoteViews.setViewVisibility(card.status3Id, View.GONE);
        remoteViews.setViewVisibility(card.status4Id, View.GONE);

        remoteViews.setTextColor(card.status1Id, 0xFFFF9A00);
        break;
      case 5:
        remoteViews.setInt(card.rootId, "setBackgroundResource", R.drawable.jovi_bg_red);

        remoteViews.setViewVisibility(card.status2Id, View.GONE);
        remoteViews.setViewVisibility(card.status3Id, View.GONE);
        remoteViews.setViewVisibility(card.status4Id, View.GONE);

        remoteViews.setTextColor(card.status1Id, 0xFFD63638);
        break;
      // Hides the departure, arrival and icon views and status2, shows the baggage id when there
      // is one, and fills status3 with the arrival string and status4 with the arrival airport and
      // terminal. The time block after the switch is skipped for this status.
      case 6:
        remoteViews.setViewVisibility(card.status2Id, View.GONE);
        remoteViews.setViewVisibility(card.arriveLayoutId, View.GONE);
        remoteViews.setViewVisibility(card.departLayoutId, View.GONE);
        remoteViews.setViewVisibility(card.iconId, View.GONE);

        if (!TextUtils.isEmpty(f.baggage_id)) {
          remoteViews.setViewVisibility(card.status1Id, View.VISIBLE);
          remoteViews.setTextViewText(card.status1Id, f.baggage_id);
        }

        // status3
        String date = context.getString(R.string.jovi_flight_arrive, f.flight_arr);
        remoteViews.setTextViewText(card.status3Id, date);

        // String.format with %s prints a null field as the text null.
        String address = String.format("%s %s", f.flight_arr_airport, f.flight_terminal);
        remoteViews.setTextViewText(card.status4Id, address);

        break;
      default:
        remoteViews.setViewVisibility(card.status2Id, View.GONE);
        remoteViews.setViewVisibility(card.status3Id, View.GONE);
        remoteViews.setViewVisibility(card.status4Id, View.GONE);
        break;
    }

    // With both actual times present, the planned times go into the first, struck-through views
    // and the actual times into the second views. If either actual time is missing, only the
    // planned times are shown, and in the second views.
    if (6 != f.display_status) {
      if (TextUtils.isEmpty(f.flight_deptime_ready_date) ||
          TextUtils.isEmpty(f.flight_arrtime_ready_date)) {
        // hide the struck-through planned times
        remoteViews.setViewVisibility(card.arriveTime1Id, View.GONE);
        remoteViews.setViewVisibility(card.departTime1Id, View.GONE);
        remoteViews.setTextViewText(card.departTime2Id, f.flight_deptime_plan_date);
        remoteViews.setTextViewText(card.arriveTime2Id, f.flight_arrtime_plan_date);
      } else {
        remoteViews.setTextViewText(card.departTime1Id, f.flight_deptime_plan_date);
        remoteViews.setTextViewText(card.arriveTime1Id, f.flight_arrtime_plan_date);
        remoteViews.setTextViewText(card.departTime2Id, f.flight_deptime_ready_date);
        remoteViews.setTextViewText(card.arriveTime2Id, f.flight_arrtime_ready_date);
      }
    }

    remoteViews.setTextViewText(card.titleId, f.flight_no);
    remoteViews.setTextViewText(card.departCityId, f.flight_dep);
    remoteViews.setTextViewText(card.departAirportId,
        String.format("%s %s", f.flight_dep_airport, f.flight_hterminal));
    remoteViews.setTextViewText(card.arriveCityId, f.flight_arr);
    remoteViews.setTextViewText(card.arriveAirportId,
        String.format("%s %s", f.flight_arr_airport, f.flight_terminal));

    // add strike
    remoteViews.setInt(card.arriveTime1Id, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    remoteViews.setInt(card.departTime1Id, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

    // These two taps are set whatever isOffline returns.
    setClickIntent(card.menuId, "torsazo/torsazo.be.cardstream.Flight", f.card_id);
    setClickUrlIntent(card.rootId, "torsazo/torsazo.be.cardstream.Flight");
  }

  /**
   * Status text and color, team short names and start time come from JoviUtil helpers. A
   * game_status of 0 leaves both score views blank; any other value shows the points, so 102 and
   * 98 appear as the strings 102 and 98.
   */
  private void renderSport(final JoviCardPool views, final Sport sport) {
    JoviCardPool.SportCard card = views.pollSport();
    if (card == null) {
      return;
    }
    addLayout(card.layoutId);
    remoteViews.setTextViewText(card.titleId, sport.game_title);

    remoteViews.setTextViewText(card.statusId, JoviUtil.getSportStatusText(context, sport));
    remoteViews.setTextColor(card.statusId, JoviUtil.getSportStatusColor(sport));

    remoteViews.setTextViewText(card.name1Id, sport.home_team_short_name);
    remoteViews.setTextViewText(card.name2Id, sport.away_team_short_name);

    remoteViews.setTextColor(card.timeId, JoviUtil.getSportScoreColor(sport));
    remoteViews.setTextViewText(card.timeId, JoviUtil.getSportStartTime(sport));

    if (sport.game_status == 0) {
      remoteViews.setTextViewText(card.score1Id, "");
      remoteViews.setTextViewText(card.score2Id, "");
    } else {
      remoteViews.setTextViewText(card.score1Id, String.valueOf(sport.home_team_points));
      remoteViews.setTextViewText(card.score2Id, String.valueOf(sport.away_team_points));
    }

    // Each team logo is either set from the cache or queued for loadPendingImages.
    loadImage(card.icon1Id, sport.home_team_logo);
    loadImage(card.icon2Id, sport.away_team_logo);

    if (!isOffline()) {
      setClickIntent(card.menuId, "torsazo/torsazo.be.cardstream.Sport", sport.card_id);
      PendingIntent intent = IntentHelper.digestPendingIntent(context, card.cardType, gson.toJson(sport));
      remoteViews.setOnClickPendingIntent(card.rootId, intent);
    }
  }

  /**
   * Online, the watch-face icon is loaded from its URL and the root tap goes through
   * packageInstallPendingIntent with the package name. Offline, the bundled watch-face drawable
   * replaces the default image and no tap is set.
   */
  private void renderWatchface(Watchface card) {
    addLayout(R.layout.jt_watchface);
    remoteViews.setImageViewResource(R.id.jovi_watchface_icon, R.drawable.ic_default_image_small);
    remoteViews.setTextViewText(R.id.jovi_watchface_name, card.name);

    if (!isOffline()) {
      loadImage(R.id.jovi_watchface_icon, card.getImageUrl());
      setClickAppIntent(R.id.jovi_root_watchface, "torsazo/torsazo.be.cardstream.Watchface",
          card.package_name, false);
      setClickIntent(R.id.jovi_watchface_menu, "torsazo/torsazo.be.cardstream.Watchface",
          card.card_id);
    } else {
      remoteViews.setImageViewResource(R.id.jovi_watchface_icon, R.drawable.jovi_default_watchface);
    }
  }

  /**
   * True in demo mode, and otherwise only when DeviceUtils.isTicwear() is false and a() returns
   * true. It is evaluated again at each call, so every helper reads the current settings.
   */
  private boolean isOffline() {
    return userSettings.isDemoMode() || (!DeviceUtils.isTicwear() && a());
  }

  /**
   * Shows at most three stocks, each with its own layout and ids, and always appends the more
   * layout. Example: two stocks add stock1, stock2 and more; an empty list adds only the more
   * layout. Only the first stock gets the card menu tap, and online the more button gets the
   * intent from TileUtils.getViewStocksPendingIntent.
   */
  private void renderStocks(Stocks card) {
    List<Stock> stocks = card.getStockList();
    final int size = stocks.size();
    if (size >= 1) {
      renderStock(new JoviCardPool.CardViewIds("torsazo.be.cardstream.Stock1", R.layout.jt_stock1,
          R.id.jovi_root_stock1,
          R.id.jovi_stock_code1, R.id.jovi_stock_name1, R.id.jovi_stock_price1,
          R.id.jovi_stock_percent1), stocks.get(0));
      if (!isOffline()) {
        setClickIntent(R.id.jovi_stock1_menu, "torsazo/torsazo.be.cardstream.Stock", card.card_id);
      }
    }
    if (size >= 2) {
      renderStock(new JoviCardPool.CardViewIds("torsazo.be.cardstream.Stock2", R.layout.jt_stock2,
          R.id.jovi_root_stock2,
          R.id.jovi_stock_code2, R.id.jovi_stock_name2, R.id.jovi_stock_price2,
          R.id.jovi_stock_percent2), stocks.get(1));
    }
    if (size >= 3) {
      renderStock(new JoviCardPool.CardViewIds("torsazo.be.cardstream.Stock3", R.layout.jt_stock3,
          R.id.jovi_root_stock3,
          R.id.jovi_stock_code3, R.id.jovi_stock_name3, R.id.jovi_stock_price3,
          R.id.jovi_stock_percent3), stocks.get(2));
    }

    // show the more stock layout
    addLayout(R.layout.jt_stock_more);
    if (!isOffline()) {
      PendingIntent pi = TileUtils.getViewStocksPendingIntent(context);
      remoteViews.setOnClickPendingIntent(R.id.jovi_stock_more, pi);
    }
  }

  /**
   * The CardViewIds slots are reused: menuId holds the code text with its market icon, titleId the
   * name, contentId the price and extraId the percentage. A change containing a minus sign, such
   * as -35.29, selects the green background; any other value, including null, selects the red one.
   */
  private void renderStock(JoviCardPool.CardViewIds cards, Stock stock) {
    addLayout(cards.layoutId);
    int resId = TileUtils.getStockMarketIcon(stock.code);
    remoteViews.setTextViewText(cards.menuId, TileUtils.formatStockCode(stock.code));
    remoteViews.setTextViewCompoundDrawablesRelative(cards.menuId, resId, 0, 0, 0);
    remoteViews.setTextViewText(cards.titleId, stock.name);
    remoteViews.setTextViewText(cards.contentId, stock.price);
    remoteViews.setTextViewText(cards.extraId, stock.range);
    if (stock.change != null && stock.change.contains("-")) {
      remoteViews.setInt(cards.extraId, "setBackgroundResource", R.drawable.tile_stock_green);
    } else {
      remoteViews.setInt(cards.extraId, "setBackgroundResource", R.drawable.tile_stock_red);
    }
    if (!isOffline()) {
      PendingIntent intent = IntentHelper.subtypeContentPendingIntent(context, cards.cardType, gson.toJson(stock));
      remoteViews.setOnClickPendingIntent(cards.rootId, intent);
    }
  }

  /**
   * An empty or null pic selects the text layout with the summary; otherwise the image layout is
   * drawn with the picture loaded from pic.
   */
  private void renderTips(final JoviCardPool views, Tips card) {
    if (TextUtils.isEmpty(card.pic)) {
      renderTipsText(views, card);
    } else {
      renderTipsImage(views, card);
    }
  }

  private void renderTipsText(final JoviCardPool views, Tips tips) {
    JoviCardPool.TipsCard card = views.pollTips();
    if (card == null) {
      return;
    }
    addLayout(card.layoutId);
    remoteViews.setTextViewText(card.contentId, tips.summary);

    // The menu tap is always set. The root tap is added only when the tip has detail text, and it
    // carries the whole tip as JSON.
    setClickIntent(card.menuId, "torsazo/torsazo.be.cardstream.Tips", tips.card_id);
    if (!TextUtils.isEmpty(tips.detail)) {
      PendingIntent intent = IntentHelper.nudgePendingIntent(context, card.cardType, gson.toJson(tips));
      remoteViews.setOnClickPendingIntent(card.rootId, intent);
    }
  }

  private void renderTipsImage(final JoviCardPool views, Tips tips) {
    JoviCardPool.TipsImageCard card = views.pollTipsImage();
    if (card == null) {
      return;
    }
    addLayout(card.layoutId);
    loadImage(card.imageId, tips.pic);

    setClickIntent(card.menuId, "torsazo/torsazo.be.cardstream.Tips", tips.card_id);
    if (!TextUtils.isEmpty(tips.detail)) {
      PendingIntent intent = IntentHelper.nudgePendingIntent(context, card.cardType, gson.toJson(tips));
      remoteViews.setOnClickPendingIntent(card.rootId, intent);
    }
  }

  /**
   * Online, the root first gets the tile-service event and is then given the festival intent when
   * an introduction exists; the later setOnClickPendingIntent on the same view replaces the
   * earlier one. Offline, the bundled festival drawable replaces the default image.
   */
  private void renderFestival(Festival festival) {
    addLayout(R.layout.jt_festival);
    remoteViews.setImageViewResource(R.id.jovi_festival_image, R.drawable.ic_default_image);
    remoteViews.setTextViewText(R.id.jovi_festival_name, festival.name);
    remoteViews.setTextViewText(R.id.jovi_festival_content, festival.sentence);

    if (!isOffline()) {
      setClickUrlIntent(R.id.jovi_root_festival, "torsazo/torsazo.be.cardstream.Festival");
      loadImage(R.id.jovi_festival_image, festival.getImageUrl());
      setClickIntent(R.id.jovi_festival_menu, "torsazo/torsazo.be.cardstream.Festival",
          festival.card_id);
      if (!TextUtils.isEmpty(festival.introduction)) {
        PendingIntent intent = IntentHelper.festivalPendingIntent(context, gson.toJson(festival));
        remoteViews.setOnClickPendingIntent(R.id.jovi_root_festival, intent);
      }
    } else {
      remoteViews.setImageViewResource(R.id.jovi_festival_image, R.drawable.jovi_default_festivals);
    }
  }

  /**
   * Needs at least three details and draws only the first three. With null or fewer details, no
   * layout is added at all; with four, indices 0 to 2 are drawn and the fourth is ignored.
   */
  private void renderDailyNews(DailyNews news) {
    if (news.details == null || news.details.length < 3) {
      return;
    }
    addLayout(R.layout.jt_daily_news);

    DailyNews.NewsDetail news1 = news.details[0];
    DailyNews.NewsDetail news2 = news.details[1];
    DailyNews.NewsDetail news3 = news.details[2];

    remoteViews.setTextViewText(R.id.jovi_news_title1, news1.title);
    remoteViews.setTextViewText(R.id.jovi_news_label1, newsLabel(news1));

    remoteViews.setTextViewText(R.id.jovi_news_title2, news2.title);
    remoteViews.setTextViewText(R.id.jovi_news_label2, newsLabel(news2));

    remoteViews.setTextViewText(R.id.jovi_news_title3, news3.title);
    remoteViews.setTextViewText(R.id.jovi_news_label3, newsLabel(news3));

    // The image views are only made visible here; when hideNewsImages is true, they keep the
    // visibility set in jt_daily_news.
    if (!hideNewsImages) {
      remoteViews.setViewVisibility(R.id.jovi_news_image, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jovi_news_image2, View.VISIBLE);
      remoteViews.setViewVisibility(R.id.jovi_news_image3, View.VISIBLE);
    }

    if (!isOffline()) {
      setClickIntent(R.id.jovi_news_menu, "torsazo/torsazo.be.cardstream.DailyNews", news.card_id);
      if (!hideNewsImages) {
        // Only the first image falls back to the news drawable on an empty URL; for the second and
        // third, loadImage leaves the small default image when their URL is empty.
        if (TextUtils.isEmpty(news1.getImageUrl())) {
          remoteViews.setImageViewResource(R.id.jovi_news_image, R.drawable.jovi_default_news);
        } else {
          remoteViews.setImageViewResource(R.id.jovi_news_image, R.drawable.ic_default_image);
          loadImage(R.id.jovi_news_image, news1.getImageUrl());
        }
        loadImage(R.id.jovi_news_image2, news2.getImageUrl());
        loadImage(R.id.jovi_news_image3, news3.getImageUrl());
      }
      // Each headline gets its own intent with a distinct event name and that item's JSON, and
      // only the first image shares its headline's tap.
      PendingIntent intent1 = IntentHelper.defaultContentPendingIntent(context, "torsazo.be.cardstream.News1",
          gson.toJson(news1));
      remoteViews.setOnClickPendingIntent(R.id.jovi_news_title1, intent1);
      if (!hideNewsImages) {
        remoteViews.setOnClickPendingIntent(R.id.jovi_news_image, intent1);
      }

      PendingIntent intent2 = IntentHelper.defaultContentPendingIntent(context, "torsazo.be.cardstream.News2",
          gson.toJson(news2));
      remoteViews.setOnClickPendingIntent(R.id.jovi_news_title2, intent2);

      PendingIntent intent3 = IntentHelper.defaultContentPendingIntent(context, "torsazo.be.cardstream.News3",
          gson.toJson(news3));
      remoteViews.setOnClickPendingIntent(R.id.jovi_news_title3, intent3);

      PendingIntent more = IntentHelper.newsListPendingIntent(context);
      remoteViews.setOnClickPendingIntent(R.id.jovi_news_more, more);
    } else if (!hideNewsImages) {
      remoteViews.setImageViewResource(R.id.jovi_news_image, R.drawable.jovi_retail_news);
      remoteViews.setImageViewResource(R.id.jovi_news_image2, R.drawable.jovi_retail_news2);
      remoteViews.setImageViewResource(R.id.jovi_news_image3, R.drawable.jovi_retail_news3);
    }
  }

  /**
   * Gives all three headlines their source label from the same JoviUtil formatter.
   */
  private String newsLabel(DailyNews.NewsDetail news) {
    return JoviUtil.formatNewsSource(news);
  }

  /**
   * The body comes from DailyQuotes.getQuotesText, and the title falls back to the
   * jovi_quote_title string when topic is empty or null.
   */
  private void renderQuotes(DailyQuotes card) {
    addLayout(R.layout.jt_daily_quotes);
    String content = DailyQuotes.getQuotesText(context, card);
    remoteViews.setTextViewText(R.id.jovi_quote_content, content);
    String title = TextUtils.isEmpty(card.topic) ? context.getString(R.string.jovi_quote_title)
        : card.topic;
    remoteViews.setTextViewText(R.id.jovi_quote_title, title);
    if (!isOffline()) {
      setClickIntent(R.id.jovi_quote_menu, "torsazo/torsazo.be.cardstream.DailyQuotes",
          card.card_id);
      setClickUrlIntent(R.id.jovi_root_quote, "torsazo/torsazo.be.cardstream.DailyQuotes");
    }
  }

  /**
   * With a car number, one of four strings is chosen: today and restricted gives jovi_tc_limit,
   * today alone gives jovi_tc, restricted but not today gives jovi_tc_tomorrow_limit, and
   * otherwise jovi_tc_tomorrow. Without one, the card lists the restricted tail numbers, and the
   * root tap opens the intent from setCarNumberPendingIntent.
   */
  private void renderTrafficControl(TrafficControl card) {
    if (card.hasCarNumber()) {
      addLayout(R.layout.jt_traffic_control_with_number);
      int descRes =
          card.isToday() ?
              (card.hasLimited() ?
                  R.string.jovi_tc_limit : R.string.jovi_tc) : (card.hasLimited() ?
              R.string.jovi_tc_tomorrow_limit : R.string.jovi_tc_tomorrow);
      String text = context.getString(descRes, card.attention_tail_number, card.day_of_week);
      remoteViews.setTextViewText(R.id.jovi_tc_content, text);
      if (!isOffline()) {
        setClickIntent(R.id.jovi_tc_menu, "torsazo/torsazo.be.cardstream.TrafficControl",
            card.card_id);
        setClickUrlIntent(R.id.jovi_root_tc, "torsazo/torsazo.be.cardstream.TrafficControl");
      }
    } else {
      addLayout(R.layout.jt_traffic_control);
      String tailNumberText = JoviUtil.formatNumbers(context, card.tail_numbers);
      remoteViews.setTextViewText(R.id.jovi_tc_content, tailNumberText);
      int resArgument = card.isToday() ? R.string.jovi_tc_date : R.string.jovi_tc_date_tomorrow;
      String text = context.getString(resArgument, card.city, card.day_of_week);
      remoteViews.setTextViewText(R.id.jovi_tc_place, text);
      if (!isOffline()) {
        setClickIntent(R.id.jovi_tc_menu, "torsazo/torsazo.be.cardstream.TrafficControl",
            card.card_id);
        PendingIntent intent = IntentHelper.setCarNumberPendingIntent(context);
        remoteViews.setOnClickPendingIntent(R.id.jovi_root_tc, intent);
      }
    }
  }

  /**
   * The location line uses a format string chosen by JoviUtil.getWeatherText, with the location as
   * its argument. The current temperature goes through JoviUtil.appendDegree, and the root
   * background, the icon and the air-quality badge each come from JoviUtil lookups on the card.
   */
  private void renderWeather(Weather card) {
    addLayout(R.layout.jt_weather);
    String location = context.getString(JoviUtil.getWeatherText(card), card.location);
    remoteViews.setTextViewText(R.id.jovi_location, location);
    remoteViews.setTextViewText(R.id.jovi_temp, JoviUtil.appendDegree(card.current_temp));
    remoteViews.setTextViewText(R.id.jovi_aqi, JoviUtil.getAirQualityText(context, card));

    // The range string takes the high temperature first and the low second, for example 38 and 24
    // for the weather built in renderDemoCards.
    String temp = context.getString(R.string.jovi_temp_range, card.high_temp, card.low_temp);
    remoteViews.setTextViewText(R.id.jovi_temp_range, temp);
    setBackgroundRes(R.id.jovi_root_weather, JoviUtil.getWeatherBackground(card));
    remoteViews.setImageViewResource(R.id.jovi_weather_icon, JoviUtil.getWeatherIcon(card));
    setBackgroundRes(R.id.jovi_aqi, JoviUtil.getAirQualityIcon(card));

    if (!isOffline()) {
      setClickUrlIntent(R.id.jovi_root_weather, "torsazo/torsazo.be.cardstream.Weather");
      setClickIntent(R.id.jovi_weather_menu, "torsazo/torsazo.be.cardstream.Weather", card.card_id);
    }
  }

  /**
   * Pooled alert card; JoviUtil.getAlertResources supplies the text format, text color, background
   * and icon, and the alert type fills the text format. The line under it is filled from
   * JoviUtil.formatAlertTime.
   */
  private void renderWeatherAlert(final JoviCardPool views, WeatherAlert card) {
    JoviCardPool.WeatherAlertViews weatherAlertViews = views.pollWeatherAlert();
    if (weatherAlertViews == null) {
      return;
    }
    addLayout(weatherAlertViews.layoutId);
    WeatherAlert.Res res = JoviUtil.getAlertResources(card);
    String text = context.getString(res.textId, card.type);
    remoteViews.setTextViewText(weatherAlertViews.contentId, text);

    remoteViews.setTextColor(weatherAlertViews.contentId, res.color);

    setBackgroundRes(weatherAlertViews.rootId, res.bgId);
    remoteViews.setTextViewCompoundDrawablesRelative(weatherAlertViews.titleId, res.iconId, 0, 0, 0);

    String location = JoviUtil.formatAlertTime(context, card);
    remoteViews.setTextViewText(weatherAlertViews.placeId, location);

    if (!isOffline()) {
      setClickIntent(weatherAlertViews.menuId, "torsazo/torsazo.be.cardstream.WeatherAlert",
          card.card_id);
      setClickUrlIntent(weatherAlertViews.rootId, "torsazo/torsazo.be.cardstream.WeatherAlert");
    }
  }

  /**
   * Returns without drawing unless the reminders read permission is granted. Up to two reminders
   * are drawn in full, and with three or more a third layout without a count follows them: five
   * reminders draw the first two plus jt_reminder_3, and none draw nothing.
   */
  private void renderReminders(int tileId) {
    boolean granted = PermissionUtils.hasAllPermissions(context,
        "com.google.android.clockwork.remindersle.permission.READ_REMINDERS");
    if (!granted) {
      return;
    }

    List<Reminder> reminders = JoviUtil.queryReminders(context);
    int size = reminders.size();

    if (size > 2) {
      renderReminderOne(reminders.get(0));
      renderReminderTwo(reminders.get(1));
      renderReminderThree();
    } else if (size == 2) {
      renderReminderOne(reminders.get(0));
      renderReminderTwo(reminders.get(1));
    } else if (size == 1) {
      renderReminderOne(reminders.get(0));
    }
  }

  private void renderReminderThree() {
    addLayout(R.layout.jt_reminder_3);
    setClickUrlIntent(R.id.jovi_root_rem3, "torsazo/torsazo.be.cardstream.Reminder");
  }

  private void renderReminderOne(Reminder reminder) {
    addLayout(R.layout.jt_reminder_1);
    setTimeText(R.id.jovi_rem_time, reminder.begin);
    remoteViews.setTextViewText(R.id.jovi_rem_content, reminder.content);
    remoteViews.setOnClickPendingIntent(R.id.jovi_root_rem1,
        IntentHelper.reminderServicePendingIntent(context, "torsazo.be.cardstream.Reminder1", reminder.reminderId));
    setClickIntent(R.id.jovi_rem1_menu, "torsazo/torsazo.be.cardstream.Reminder", reminder.card_id);
  }

  private void renderReminderTwo(Reminder reminder) {
    addLayout(R.layout.jt_reminder_2);
    setTimeText(R.id.jovi_rem2_time, reminder.begin);
    remoteViews.setTextViewText(R.id.jovi_rem2_content, reminder.content);
    remoteViews.setOnClickPendingIntent(R.id.jovi_root_rem2,
        IntentHelper.reminderServicePendingIntent(context, "torsazo.be.cardstream.Reminder2", reminder.reminderId));
  }

  /**
   * Puts a relative day span at DAY_IN_MILLIS resolution before the HH:mm time, so a reminder at
   * 09:30 the next day reads like Tomorrow 09:30 in an English locale. The text color is set to
   * opaque white each time.
   */
  private void setTimeText(int id, long time) {
    String hour = timeFormat.format(new Date(time));
    CharSequence agoText =
        DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
            DateUtils.DAY_IN_MILLIS);
    remoteViews.setTextViewText(id, String.format("%1$s %2$s", agoText, hour));
    remoteViews.setTextColor(id, 0xFFFFFFFF);
  }

  /**
   * Same shape as renderReminders, but for calendar events, and the third layout shows how many
   * events were left out: seven events draw two rows and then renderCalendarThree(5).
   */
  private void renderAgendas(int tileId) {
    boolean granted = PermissionUtils.hasAllPermissions(context, "android.permission.READ_CALENDAR");
    if (!granted) {
      return;
    }
    List<Agenda> cards = JoviUtil.queryAgendas(context);
    int size = cards.size();

    if (size > 2) {
      renderAgendaOne(cards.get(0));
      renderAgendaTwo(cards.get(1));
      renderCalendarThree(size - 2);
    } else if (size == 2) {
      renderAgendaOne(cards.get(0));
      renderAgendaTwo(cards.get(1));
    } else if (size == 1) {
      renderAgendaOne(cards.get(0));
    }
  }

  /**
   * Pooled permission card whose text and icon come from the card's resource ids. The tap passes
   * tileId and the permission name to IntentHelper.permissionPendingIntent, making this the only
   * card helper whose intent uses tileId.
   */
  private void renderPermission(int tileId, final JoviCardPool views, Permission card) {
    JoviCardPool.PermissionViews v = views.pollPermission();
    if (v == null) {
      return;
    }
    addLayout(v.layoutId);
    remoteViews.setTextViewText(v.textId, context.getString(card.text));
    remoteViews.setTextViewCompoundDrawablesRelative(v.titleId, card.iconId, 0, 0, 0);
    PendingIntent intent = IntentHelper.permissionPendingIntent(context, tileId, card.perm);
    remoteViews.setOnClickPendingIntent(v.rootId, intent);
  }

  /**
   * count is the number of events beyond the two drawn, and it is passed as the format argument of
   * jovi_cal_more.
   */
  private void renderCalendarThree(int count) {
    addLayout(R.layout.jt_calendar_3);
    String more = context.getString(R.string.jovi_cal_more, count);
    remoteViews.setTextViewText(R.id.jovi_cal3_more, more);
    setClickUrlIntent(R.id.jovi_root_cal3, "torsazo/torsazo.be.cardstream.Agenda");
  }

  /**
   * The place row is hidden when the place is empty. When online, both a root tap and a menu tap
   * are set.
   */
  private void renderAgendaOne(Agenda card) {
    addLayout(R.layout.jt_calendar_1);
    setAgendaTime(R.id.jovi_cal_time, card.begin, card.end, card.allDay);
    setTextOrHide(R.id.jovi_cal_place, card.place);
    remoteViews.setTextViewText(R.id.jovi_cal_content, card.content);

    if (!isOffline()) {
      setClickUrlIntent(R.id.jovi_root_cal1, "torsazo/torsazo.be.cardstream.Agenda");
      setClickIntent(R.id.jovi_cal1_menu, "torsazo/torsazo.be.cardstream.Agenda", card.card_id);
    }
  }

  /**
   * Unlike the first row, this row never gets a menu tap.
   */
  private void renderAgendaTwo(Agenda card) {
    addLayout(R.layout.jt_calendar_2);
    setAgendaTime(R.id.jovi_cal2_time, card.begin, card.end, card.allDay);
    setTextOrHide(R.id.jovi_cal2_place, card.place);
    remoteViews.setTextViewText(R.id.jovi_cal2_content, card.content);

    if (!isOffline()) {
      setClickUrlIntent(R.id.jovi_root_cal2, "torsazo/torsazo.be.cardstream.Agenda");
    }
  }

  /**
   * The tap sends only the event name through the tile-service intent from IntentHelper; used for
   * root taps that carry no card payload.
   */
  private void setClickUrlIntent(int id, final String event) {
    PendingIntent intent = IntentHelper.tilesServicePendingIntent(context, event);
    remoteViews.setOnClickPendingIntent(id, intent);
  }

  /**
   * The tap carries the event, the package name and the action flag to
   * IntentHelper.packageInstallPendingIntent; the app card passes true only for its install
   * button.
   */
  private void setClickAppIntent(int id, final String event, String app, boolean action) {
    PendingIntent intent = IntentHelper.packageInstallPendingIntent(context, event, app, action);
    remoteViews.setOnClickPendingIntent(id, intent);
  }

  /**
   * Menu taps pass the event and the card_id to fragmentPendingIntent.
   */
  private void setClickIntent(int id, final String event, final String card_id) {
    remoteViews.setOnClickPendingIntent(id, IntentHelper.fragmentPendingIntent(context, event, card_id));
  }

  /**
   * RemoteViews takes no drawable objects, so the background is set by naming the View method
   * setBackgroundResource and passing a resource id.
   */
  private void setBackgroundRes(int id, final int resId) {
    remoteViews.setInt(id, "setBackgroundResource", resId);
  }

  /**
   * Null and empty text both hide the view with GONE, so it takes no space; otherwise the view is
   * made visible explicitly instead of relying on the layout default.
   */
  private void setTextOrHide(int id, final String text) {
    if (TextUtils.isEmpty(text)) {
      remoteViews.setViewVisibility(id, View.GONE);
    } else {
      remoteViews.setViewVisibility(id, View.VISIBLE);
      remoteViews.setTextViewText(id, text);
    }
  }

  /**
   * Picks one of four texts. An all-day event shows jovi_cal_allday whatever its times; one that
   * has begun shows the ongoing range; one starting within the hour shows the range plus the
   * minutes left, in a different color; a later one shows a plain range. Example: a begin 25
   * minutes ahead gives a diff of 1,500,000 ms, under the 3,600,000 of an hour, so minutes is 25,
   * and a diff of exactly 0 falls into the same case with 0 minutes.
   */
  private void setAgendaTime(int id, long begin, long end, boolean allDay) {
    String beginText = timeFormat.format(new Date(begin));
    String endText = timeFormat.format(new Date(end));
    long diff = begin - System.currentTimeMillis();
    if (allDay) {
      String text = context.getString(R.string.jovi_cal_allday);
      remoteViews.setTextViewText(id, text);
      remoteViews.setTextColor(id, 0xFFFFFFFF);
    } else if (diff < 0) {
      String text = context.getString(R.string.jovi_cal_ongoing, beginText, endText);
      remoteViews.setTextViewText(id, text);
      remoteViews.setTextColor(id, 0xFFFFFFFF);
    } else if (diff < DateUtils.HOUR_IN_MILLIS) {
      // Integer division rounds down, so 59 minutes 59 seconds shows 59.
      int minutes = (int) (diff / DateUtils.MINUTE_IN_MILLIS);
      String text =
          context.getString(R.string.jovi_cal_time, beginText, endText, minutes);
      remoteViews.setTextViewText(id, text);
      remoteViews.setTextColor(id, 0xFF00CC6A);
    } else {
      remoteViews.setTextViewText(id, String.format("%1$s - %2$s", beginText, endText));
      remoteViews.setTextColor(id, 0xFFFFFFFF);
    }
  }

  /**
   * Uses a fixed image layout; no field of the card is read, and the tap is set even when offline.
   */
  private void renderBirthday(Birthday card) {
    addLayout(R.layout.jt_birthday_image);
    setClickUrlIntent(R.id.jovi_birthday_image, "torsazo/torsazo.be.cardstream.Birthday");
  }

  /**
   * The small default image is set first, so the view shows something when the URL is empty or not
   * yet cached. A cached copy is set directly by Uri; otherwise the URL goes to queueImage and the
   * default stays for this render.
   */
  private void loadImage(int id, String url) {
    remoteViews.setImageViewResource(id, R.drawable.ic_default_image_small);
    if (TextUtils.isEmpty(url)) {
      return;
    }

    if (!TextUtils.isEmpty(url)) {
      Uri uri = JoviUtil.getCachedImageUri(context, url);
      if (uri != null) {
        // the tile is drawn by the home app, which needs read access to the cached image
        String home = DeviceUtils.isTicwear() ? "com.torsazo.ticwear.home"
            : "com.google.android.wearable.app";
        context.grantUriPermission(home, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        remoteViews.setImageViewUri(id, uri);
      } else {
        queueImage(id, url);
      }
    }
  }

  /**
   * URLs that URLUtil.isValidUrl rejects are dropped, leaving the default image. The list does not
   * remove duplicates, so a URL used by two views is queued twice.
   */
  private void queueImage(int id, String url) {
    if (!URLUtil.isValidUrl(url)) {
      return;
    }
    pendingImageUrls.add(url);
  }

  /**
   * Appends the card's reason as a label layout right after the card; nothing is added when the
   * reason is empty or the pool has no label view set left.
   */
  private void renderCardReason(final JoviCardPool pool, final JoviCard card) {
    if (TextUtils.isEmpty(card.reason)) {
      return;
    }
    JoviCardPool.LabelViews label = pool.pollLabel();
    if (label == null) {
      return;
    }
    addLayout(label.layoutId);
    remoteViews.setTextViewText(label.labelId, card.reason);
  }
}
