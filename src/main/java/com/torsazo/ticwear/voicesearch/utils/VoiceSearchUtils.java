/*
 * Static helpers for a watch voice-search UI. They size content from the display, fill "box
 * button" views and turn call or SMS answers into ContactEntry lists. They format flight, train
 * and movie answer fields into display strings and map statuses, source hosts and ratings to
 * resources. The query helpers all follow one path: build an OneboxRequest with an action name and
 * parameters, wrap it in a TaskRequest and hand it to the AssistantEngine singleton's processTask,
 * returning nothing. The action helpers route a user tap to VoiceActionHelper, a service intent or
 * a fragment. The class holds no state.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.assistant.engine.GeoPoint;
import com.torsazo.assistant.engine.TaskRequest;
import com.torsazo.assistant.engine.answer.action.CallDialAction;
import com.torsazo.assistant.engine.answer.action.SmsSendAction;
import com.torsazo.assistant.engine.answer.data.FlightAnswer;
import com.torsazo.assistant.engine.answer.data.MovieData;
import com.torsazo.assistant.engine.answer.data.MovieScheduleData;
import com.torsazo.assistant.engine.answer.data.PoiData;
import com.torsazo.assistant.engine.answer.data.TrainAnswer;
import com.torsazo.assistant.engine.answer.data.model.TextContent;
import com.torsazo.speech.offline.lookup.ContactEntry;
import com.torsazo.speech.offline.lookup.ContactManager;
import com.torsazo.speech.onebox.OneboxRequest;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.model.NavigationData;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MirrorFragment;
import com.torsazo.ticwear.voicesearch.provider.MirrorInfo;
import com.torsazo.ticwear.voicesearch.provider.MirrorProvider;
import com.torsazo.ticwear.voicesearch.service.TicautoService;
import com.torsazo.wear.common.device.DeviceCheck;
import com.torsazo.wear.info.CompanionInfoUtil;
import com.torsazo.wear.util.CoordinateConverter;
import com.torsazo.wear.util.LocationParser;
import com.torsazo.wear.util.NetworkUtil;
import com.torsazo.wear.util.RegionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Voice Search Utils
 */
public class VoiceSearchUtils {

    public static Point getScreenSize(Context context) {
        // The application context's WindowManager is used, so any Context works; getSize fills x
        // with the width and y with the height in pixels.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    public static float getPaddingFraction(Context context) {
        Resources res = context.getResources();
        Point screenSize = getScreenSize(context);
        // Screen height is passed as both base and parent base, so the resource resolves to the
        // same pixel value whether it is written as "%" or "%p". Example: 0.1 of a 400 px height
        // gives 40.
        return res.getFraction(R.fraction.padding_percentage, screenSize.y, screenSize.y);
    }

    public static int getBaikeImageWidth(Context context) {
        Resources res = context.getResources();
        Point screenSize = getScreenSize(context);
        // Padding is derived from the screen height but removed from both sides of the width.
        // Example: a 400x400 screen with 40 px padding leaves 320, and baike_image_ratio is then
        // applied to 320.
        float paddingFraction = res.getFraction(R.fraction.padding_percentage, screenSize.y,
                screenSize.y);
        int width = (int) (screenSize.x - 2 * paddingFraction);
        return (int) res.getFraction(R.fraction.baike_image_ratio, width, width);
    }

    public static void setBoxButton(ViewGroup container, int iconId, int textId) {
        // Plain variant: no active background or tint is applied.
        setBoxButtonStyled(container, iconId, textId, false);
    }

    public static void setBoxButtonStyled(ViewGroup container, int iconId, int textId,
            boolean styled) {
        // The container must hold views with the ids box_button_icon and box_button_text;
        // otherwise findViewById returns null and the next lines throw.
        ImageView icon = container.findViewById(R.id.box_button_icon);
        TextView text = container.findViewById(R.id.box_button_text);
        icon.setImageResource(iconId);
        text.setText(textId);
        // Styled buttons get the active circle background and a white icon tint.
        if (styled) {
            icon.setBackgroundResource(R.drawable.bg_circle_active);
            icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    public static void setBoxButtonImageUrl(ViewGroup container, String iconUrl, String text,
            boolean styled) {
        ImageView icon = container.findViewById(R.id.box_button_icon);
        TextView textView = container.findViewById(R.id.box_button_text);
        // Glide loads the icon asynchronously, showing the placeholder until the image arrives;
        // the text is set at once.
        Glide.with(icon.getContext())
                .load(iconUrl)
                .placeholder(R.drawable.ic_arrow_forward)
                .into(icon);
        textView.setText(text);
        if (styled) {
            icon.setBackgroundResource(R.drawable.bg_circle_active);
            icon.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    public static boolean isSpeechAvailable(Context context) {
        // Requires both a supported device and a non-overseas region; the context argument is not
        // consulted.
        return DeviceCheck.isSupported() && !RegionUtil.isOverseas();
    }

    public static String toLocationString(GeoPoint geoPoint) {
        // A missing point becomes "0,0"; otherwise the result is "latitude,longitude".
        if (geoPoint == null) {
            return "0,0";
        }
        return geoPoint.latitude + "," + geoPoint.longitude;
    }

    static public void openPhoneAction(Activity activity, PoiData.PoiItem data) {
        Context context = activity.getApplicationContext();
        MirrorProvider provider = MirrorProvider.getInstance(context);
        MirrorInfo info = provider.getMirrorInfo();
        // Three outcomes. Bound and online: toast, then start TicautoService with the end point,
        // session id and title as extras. Bound but offline: the offline tip. Not bound:
        // MirrorFragment is added through OneboxActivity instead.
        if (info != null && info.bound) {
            if (NetworkUtil.isConnected(context)) {
                String bearerToken = new CompanionInfoUtil(context).getSessionId();
                final String geo = toLocationString(data.getEndPoint());
                final String token = bearerToken;
                final String title = data.getTitle();
                Toast.makeText(context, R.string.sending, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("com.torsazo.ticwear.action.TICAUTO_NAVIGATION");
                intent.setClass(context, TicautoService.class);
                intent.putExtra("geo", geo);
                intent.putExtra("token", token);
                intent.putExtra("title", title);
                context.startService(intent);
            } else {
                Toast.makeText(context, R.string.tts_offline_tips, Toast.LENGTH_SHORT).show();
            }
        } else {
            OneboxActivity.addFragmentWithAnimation(activity, new MirrorFragment(),
                    MirrorFragment.class.getSimpleName());
        }
    }

    static public void openUrlAnswer(Activity activity, TextContent answer) {
        String url = answer.getText();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The four-character "tel:" prefix is cut and the rest dialled, e.g. "tel:12345" dials
        // "12345"; any other text is opened on the phone under the given path.
        if (url.startsWith("tel:")) {
            openUrl(activity, url.substring(4, url.length()));
        } else {
            VoiceActionHelper.openOnPhone(activity, url, "/action/onebox/open_on_phone");
        }
    }

    static public void openPoiPhone(Activity activity, PoiData.PoiItem data) {
        openUrl(activity, data.getPhone());
    }

    /**
     * Despite its name, this dials: the same string is passed as both arguments of callNumber.
     */
    private static void openUrl(Activity activity, String url) {
        VoiceActionHelper.callNumber(activity, url, url);
    }

    static public void openMapAnswer(Activity activity, PoiData.PoiItem data) {
        String title = data.getAddress();
        String location = toLocationString(data.getEndPoint());
        // Outside the overseas region, the "lat,lng" string is parsed, converted by
        // CoordinateConverter and formatted again; overseas keeps the raw string.
        if (!RegionUtil.isOverseas()) {
            location = CoordinateConverter.convert(LocationParser.parse(location)).format();
        }
        VoiceActionHelper.showMap(activity, location, title);
    }

    public static void startOneboxWithLocation(Activity activity, PoiData.PoiItem data,
            String action) {
        OneboxRequest request = new OneboxRequest(action);
        TaskRequest taskRequest = new TaskRequest(request);
        // The end point travels as the task's event rather than as a request parameter; a null
        // point is passed through unchanged.
        taskRequest.event = wrapLocation(data.getEndPoint());
        AssistantEngine.getInstance().processTask(taskRequest);
    }

    public static void startWeatherQuery(String city) {
        OneboxRequest request = new OneboxRequest("public.weather");
        request.addParam("location", city);
        TaskRequest taskRequest = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(taskRequest);
    }

    public static void startFlightQuery(String from, String to, String date) {
        OneboxRequest request = new OneboxRequest("public.flight");
        request.addParam("from", from);
        request.addParam("to", to);
        // The date is optional: a null or empty date leaves out departure_date, so only the route
        // is sent.
        if (!TextUtils.isEmpty(date)) {
            request.addParam("departure_date", date);
        }
        TaskRequest taskRequest = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(taskRequest);
    }

    public static void startFlightInfoQuery(String number) {
        OneboxRequest request = new OneboxRequest("public.flight_info");
        request.addParam("number", number);
        TaskRequest taskRequest = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(taskRequest);
    }

    public static void startTrainQuery(String from, String to, String date) {
        OneboxRequest request = new OneboxRequest("public.train");
        request.addParam("from", from);
        request.addParam("to", to);
        // Same optional-date rule as the flight query.
        if (!TextUtils.isEmpty(date)) {
            request.addParam("departure_date", date);
        }
        TaskRequest taskRequest = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(taskRequest);
    }

    public static void startCinemaDetailForMovie(Activity context, MovieData.MovieInfo movie) {
        // The three cinema helpers share action "public.cinema" and output "detail"; they differ
        // only in the id key and the "type" value. This one keys by movie_id with type "cinema".
        OneboxRequest request = new OneboxRequest("public.cinema");
        request.addParam("movie_id", movie.getId());
        request.addParam("type", "cinema");
        request.setOutput("detail");
        TaskRequest task = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(task);
    }

    public static void startMovieDetail(Activity context, String movieId) {
        OneboxRequest request = new OneboxRequest("public.cinema");
        request.addParam("movie_id", movieId);
        request.addParam("type", "movie");
        request.setOutput("detail");
        TaskRequest task = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(task);
    }

    public static void startCinemaDetail(Activity context, String cinemaId) {
        OneboxRequest request = new OneboxRequest("public.cinema");
        request.addParam("cinema_id", cinemaId);
        request.addParam("type", "cinema");
        request.setOutput("detail");
        TaskRequest task = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(task);
    }

    /**
     * Each id and the date are added only when non-empty, while "schedule" is always set; if all
     * three are empty, the request carries only the type.
     */
    public static void startCinemaSchedule(String cinemaId, String movieId, String date) {
        OneboxRequest request = new OneboxRequest("public.cinema");
        if (!TextUtils.isEmpty(cinemaId)) {
            request.addParam("cinema_id", cinemaId);
        }
        if (!TextUtils.isEmpty(movieId)) {
            request.addParam("movie_id", movieId);
        }
        if (!TextUtils.isEmpty(date)) {
            request.addParam("date", date);
        }
        request.addParam("type", "schedule");
        request.setOutput("detail");
        TaskRequest task = new TaskRequest(request);
        AssistantEngine.getInstance().processTask(task);
    }

    private static EngineEvent wrapLocation(GeoPoint geoPoint) {
        EngineEvent event = new EngineEvent();
        event.point = geoPoint;
        return event;
    }

    public static ArrayList<ContactEntry> buildOfflineResultsFromPhone(CallDialAction answer) {
        // Only the first name is used; a null or empty array leaves name null.
        String[] names = answer.getNames();
        String name = null;

        if (names != null && names.length > 0) {
            name = names[0];
        }

        String phone = answer.getPhoneNumber();
        if (!TextUtils.isEmpty(phone)) {
            // A phone string that fails the phone pattern is treated as a name when no name
            // exists, and the phone is dropped. Example: phone "abc" with no names gives name
            // "abc" and phone null.
            if (!isPhoneNumber(phone)) {
                if (TextUtils.isEmpty(name)) {
                    name = phone;
                }
                phone = null;
            }
        }

        return buildOfflineResults(name, phone);
    }

    public static boolean isPhoneNumber(String target) {
        // Patterns.PHONE is a loose pattern; a null target throws, which the caller above avoids
        // by checking for empty first.
        return Patterns.PHONE.matcher(target).matches();
    }

    public static ArrayList<ContactEntry> buildOfflineResultsFromWeb(SmsSendAction answer) {
        String[] names = answer.getNames();
        String name = null;
        if (names != null && names.length > 0) {
            name = names[0];
        }
        // Unlike the call variant, the number is passed on without the phone-pattern check.
        return buildOfflineResults(name, answer.getPhoneNumber());
    }

    public static ArrayList<ContactEntry> buildOfflineResults(String name, String phone) {
        ArrayList<ContactEntry> results = new ArrayList<>();

        // first look local contacts for the name
        results.addAll(ContactManager.getInstance().search(name));

        // unknown phone or name
        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(name)) {
            // With neither phone nor name, one blank entry is appended, so this case never returns
            // an empty list.
            results.add(new ContactEntry());
        } else if (!TextUtils.isEmpty(phone)) {
            // if the contact search produces no result
            // manually put the phone number to results
            if (results.size() == 0) {
                ContactEntry entry = new ContactEntry();
                entry.phoneNumber = phone;
                results.add(entry);
            }
        }
        return results;
    }

    public static String getFlightDate(FlightAnswer.FlightInfo info) {
        return formatDate(info.getFromDate());
    }

    /**
     * Parses "yyyy-MM-dd" and reformats it as month and day followed by the full weekday name in
     * the default locale. Text that fails to parse is returned unchanged after logging.
     */
    private static String formatDate(String date) {
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEEE");
        try {
            Date d = parseFormat.parse(date);
            date = format.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getFlightRoute(FlightAnswer.FlightInfo info) {
        // String concatenation turns a null airline or flight number into "null".
        return info.getAirline() + " " + info.getFlightNo();
    }

    public static String getFlightExtra(FlightAnswer.FlightInfo info) {
        return info.getPrice();
    }

    public static String getFlightDepartureText(Context context, FlightAnswer.FlightInfo info) {
        // Time and station fill the format, and the third argument is always empty.
        return context.getString(R.string.airplane_time_and_name, info.getFromTime(),
                info.getFromStation(), "");
    }

    public static String getFlightArrivalText(Context context, FlightAnswer.FlightInfo info) {
        return context.getString(R.string.airplane_time_and_name, info.getToTime(),
                info.getToStation(), "");
    }

    public static String getFlightDuration(Context context, FlightAnswer.FlightInfo info) {
        String duration = info.getDuration();
        if (!TextUtils.isEmpty(duration)) {
            // Every "h" and then every "m" is replaced with localized unit text, e.g. "2h30m"
            // becomes 2, hour text, 30, minutes text; null or empty is returned as is.
            duration = duration.replace("h", context.getString(R.string.hour))
                    .replace("m", context.getString(R.string.minutes));
        }
        return duration;
    }

    public static String getTrainDate(TrainAnswer.TrainInfo info) {
        return formatDate(info.getFromDate());
    }

    public static String getTrainNumber(TrainAnswer.TrainInfo answer) {
        return answer.getName();
    }

    public static String getTrainStartInfo(TrainAnswer.TrainInfo answer) {
        return answer.getFromTime() + " " + answer.getFromStation();
    }

    public static String getTrainEndInfo(TrainAnswer.TrainInfo answer) {
        return answer.getToTime() + " " + answer.getToStation();
    }

    public static String getTrainDuration(Context context, TrainAnswer.TrainInfo answer) {
        String duration = answer.getDuration();
        if (!TextUtils.isEmpty(duration)) {
            // Same unit replacement as the flight duration.
            duration = duration.replace("h", context.getString(R.string.hour))
                    .replace("m", context.getString(R.string.minutes));
        }
        return duration;
    }

    public static String getTrainStatusText(Context context, TrainAnswer.TrainInfo answer) {
        int string;
        // A null status throws NullPointerException, as a switch on a null String does;
        // "ticket_failed" and any unknown status share the failed text.
        switch (answer.getTicketStatus()) {
            case "has_tickets":
                string = R.string.has_tickets;
                break;
            case "sold_out":
                string = R.string.sold_out;
                break;
            case "not_on_sale":
                string = R.string.not_on_sale;
                break;
            case "already_start":
                string = R.string.already_start;
                break;
            case "ticket_failed":
            default:
                string = R.string.ticket_failed;
                break;
        }
        return context.getString(string);
    }

    public static int getTicketStatusColor(TrainAnswer.TrainInfo answer) {
        int color;
        // Case order does not affect matching, so "already_start" still gets its own color after
        // the default. "not_on_sale", "ticket_failed" and unknown statuses share one color.
        switch (answer.getTicketStatus()) {
            case "has_tickets":
                color = 0xff2de788;
                break;
            case "sold_out":
                color = 0xffff203d;
                break;
            case "not_on_sale":
            case "ticket_failed":
            default:
                color = 0xfffe6635;
                break;
            case "already_start":
                color = 0xff3995f8;
                break;
        }
        return color;
    }

    public static int getSourceIcon(String source) {
        // This check is required because switching on a null String throws. Several hosts share an
        // icon, including two spellings mapped to the same one, and any unknown host gets the
        // default.
        if (source == null) {
            return R.drawable.source_default;
        }
        switch (source) {
            case "map.baidu.com":
                return R.drawable.source_baidu;
            case "www.8684.com":
                return R.drawable.source_8684;
            case "www.moji.com":
                return R.drawable.source_moji;
            case "www.mtime.com":
                return R.drawable.source_mtime;
            case "cn.xingbar.com":
                return R.drawable.source_xingbar;
            case "www.elong.com":
                return R.drawable.source_elong;
            case "zhidao.baidu.com":
                return R.drawable.source_baidu;
            case "www.ctrip.com":
                return R.drawable.source_ctrip;
            case "www.qunar.com":
                return R.drawable.source_qunar;
            case "www.dianping.com":
                return R.drawable.source_dianping;
            case "jiecao.fm":
                return R.drawable.source_jiecao;
            case "hupu.com":
                return R.drawable.source_hupu;
            case "v.qq.com":
                return R.drawable.source_qqvideo;
            case "www.zhwnl.cn":
                return R.drawable.source_zhwnl;
            case "xueqiu.com":
                return R.drawable.source_xueqiu;
            case "www.smzdm.com":
                return R.drawable.source_smzdm;
            case "ganji.com":
                return R.drawable.source_ganji;
            case "lagou.com":
                return R.drawable.source_lagou;
            case "image.baidu.com":
                return R.drawable.source_baidu;
            case "baike.baidu.com":
                return R.drawable.source_baidu;
            case "www.wandoujia.com":
                return R.drawable.source_wandoujia;
            case "www.mafengwo.cn":
                return R.drawable.source_mafengwo;
            case "www.douban.com":
                return R.drawable.source_douban;
            case "music.qq.com":
                return R.drawable.source_qqmusic;
            case "xiachufang.com":
                return R.drawable.source_xiachufang;
            case "translate.bing.com":
                return R.drawable.source_bing;
            case "ditu.amap.com":
                return R.drawable.source_amap;
            case "www.toutiao.com":
                return R.drawable.source_toutiao;
            case "www.qnaer.com":
                return R.drawable.source_qunar;
            default:
                return R.drawable.source_default;
        }
    }

    public static void sendNavigationToPhone(Context context, NavigationData data) {
        // The data is serialized to JSON with fastjson and sent as a message under the navigation
        // path.
        String text = JSON.toJSONString(data);
        VoiceSearchManager.getInstance(context).sendMessage(text, "/action/onebox/navigation");
    }

    public static String getScreeningCountText(Context context,
            MovieScheduleData.MovieSchedule data) {
        MovieScheduleData.ShowTime[] snapshots = data.getItems();
        // Null items count as zero screenings.
        int count = snapshots != null ? snapshots.length : 0;
        return context.getString(R.string.movie_remaining_screenings, count);
    }

    /**
     * Returns the first two numeric comma-separated fields joined by a comma, skipping empty and
     * non-numeric fields. Example: "a,1.5,,2,3" gives "1.5,2". Fewer than two numbers gives "",
     * even after one was appended.
     */
    public static String trimToNumericPair(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] tmp = str.split(",");
        int len = 2;
        int i = 0;
        StringBuilder result = new StringBuilder();
        for (String s : tmp) {
            try {
                if (!TextUtils.isEmpty(s)) {
                    Double.parseDouble(s);
                    result.append(s);
                    i++;
                    if (i == 1) {
                        result.append(",");
                    } else if (i == len) {
                        return result.toString();
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getFifthField(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] tmp = str.split(",");
        // Needs at least six fields to return the fifth. String.split drops trailing empty
        // strings, so "a,b,c,d,e," has five fields and returns "".
        if (tmp.length > 5) {
            return tmp[4];
        }
        return "";
    }

    public static int getStarRatingIcon(float rating) {
        // Bands are whole stars below 3.1, then narrower bands: under 3.9 gives 3.5, under 4.1
        // gives 4 and under 4.9 gives 4.5. Example: 3.5 gives the 3.5 icon and 4.0 gives 4. NaN
        // fails every comparison and gets 5 stars.
        if (rating < 0.5f) {
            return R.drawable.ic_star_0;
        } else if (rating < 1.5f) {
            return R.drawable.ic_star_1;
        } else if (rating < 2.5f) {
            return R.drawable.ic_star_2;
        } else if (rating < 3.1f) {
            return R.drawable.ic_star_3;
        } else if (rating < 3.9f) {
            return R.drawable.ic_star_3_5;
        } else if (rating < 4.1f) {
            return R.drawable.ic_star_4;
        } else if (rating < 4.9f) {
            return R.drawable.ic_star_4_5;
        } else {
            return R.drawable.ic_star_5;
        }
    }
}
