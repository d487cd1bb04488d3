/*
 * Builds minimal dialogue-server replies as JSON strings and runs each one through
 * ResponseParser.parseAnswer, which returns an OnlineAnswer or null when it rejects the reply.
 * withData and withAction write the envelope, so each row of DATA and ACTIONS only supplies a type
 * or action name and its params or extras. The table tests loop over every row, collect each
 * mismatch in a list and assert the list is empty, so a single run reports all failing types at
 * once. Further tests check how extras values are read, which envelope fields are required, and
 * how missing optional fields are filled in.
 */
package com.torsazo.assistant.engine.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torsazo.assistant.engine.answer.action.*;
import com.torsazo.assistant.engine.answer.data.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers parsed as the engine parses the dialogue server's reply: ResponseParser.parseAnswer on
 * the whole JSON. One well-formed answer per clientData type and clientAction type, and one answer
 * per type whose check must reject it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Envelope for a clientData reply: status success, messageId m1, voiceControl end, execType
     * show_onebox, tts and displayText. The type and params go in as raw JSON text, and null
     * params leaves the params key out. Single quotes keep the JSON readable inside Java strings
     * and all become double quotes at the end, so a single quote inside a value would also be
     * turned into one. For example, withData("eav_one", "{}") ends with
     * "clientData":{"type":"eav_one","data":{"source":"s","params":{}}}}.
     */
    private static String withData(String type, String params) {
        return ("{'status':'success','messageId':'m1','query':'q','queryTime':1,"
                + "'control':{'voiceControl':'end','execType':'show_onebox'},"
                + "'languageOutput':{'tts':'t','displayText':'d'},"
                + "'clientData':{'type':'" + type + "','data':{'source':'s'"
                + (params == null ? "" : ",'params':" + params) + "}}}").replace('\'', '"');
    }

    /**
     * Envelope for a clientAction reply: execType voice_action, only tts in languageOutput and no
     * queryTime, with extras under "extras" unless null. Extras values in the rows are written as
     * a short prefix, two colons and the value, as in "t::100"; actionExtrasAreRead shows that the
     * part after the colons is what gets read.
     */
    private static String withAction(String action, String extras) {
        return ("{'status':'success','messageId':'m1','query':'q',"
                + "'control':{'voiceControl':'end','execType':'voice_action'},"
                + "'languageOutput':{'tts':'t'},"
                + "'clientAction':{'action':'" + action + "'"
                + (extras == null ? "" : ",'extras':" + extras) + "}}").replace('\'', '"');
    }

    /**
     * Prefix shared by most action names; rows outside it, such as FDT.SELECTION or watchpay.OPEN,
     * spell the name out in full.
     */
    private static final String A = "com.torsazo.semantic.action.";
    /**
     * Marker compared with == in clientDataMissingARequiredFieldIsRejected, where it becomes null
     * params, so the rejected answer has no params key at all rather than params with a field
     * missing.
     */
    private static final String NO_PARAMS = "-";

    // type, params of a well-formed answer, expected class, params that miss a required field
    // (NO_PARAMS: an answer without params; null: the type has no check of its own).
    private static final Object[][] DATA = {
        {"music_one", "{'details':[{'title':'t','artist':'a','linkUrl':'l','logo':'i'}]}",
            MusicData.class, "{'details':[{'title':'t','linkUrl':'l','logo':'i'}]}"},
        {"music_two", "{'hasVip':true,'details':[{'title':'t','artist':'a','linkUrl':'l',"
            + "'logo':'i','audio':'u'}]}", VipMusicData.class,
            "{'hasVip':true,'details':[{'title':'t','artist':'a','linkUrl':'l','logo':'i'}]}"},
        {"podcast_one", "{'podcast_detail':[{'title':'t','artist':'a','url':'l','image':'i'}]}",
            PodcastData.class, "{'podcast_detail':[{'title':'t','artist':'a','url':'l'}]}"},
        {"news_one", "{'details':[{'title':'t','publishDate':1}]}", NewsData.class,
            "{'details':[{'summary':'s'}]}"},
        {"news_no_view", "{'details':[{'title':'t'}]}", NewsNoViewData.class,
            "{'details':[{'publishDate':1}]}"},
        {"weather_one", "{'queryDate':{'location':'Beijing','unit':'C'},'pageData':[{'unit':'C'}]}",
            WeatherData.class, "{'queryDate':{'unit':'C'},'pageData':[{'unit':'C'}]}"},
        {"restaurant_one", "{'details':[{'title':'t','linkUrl':'l','imgUrl':'i','score':'4.5'}]}",
            RestaurantAnswer.class, "{'details':[{'title':'t','linkUrl':'l','score':'4.5'}]}"},
        {"hotel_one", "{'details':[{'linkUrl':'l','phone':'1','score':'4'}]}", HotelData.class,
            "{'details':[{'linkUrl':'l','score':'4'}]}"},
        {"poi_one", "{'details':[{'title':'t','address':'a','endPoint':'1,2'}]}", PoiData.class,
            "{'details':[{'title':'t'}]}"},
        {"cinema_one", "{'details':[{'title':'t','id':'c1'}]}", CinemaData.class,
            "{'details':[{'title':'t'}]}"},
        {"xiaoshuimian_one", "{'details':[{'title':'t','playUrl':'p'}]}", ShortNapData.class,
            "{'details':[]}"},
        {"flight_one", "{'details':[{'flightName':'f','departureCity':'a','destinationCity':'b',"
            + "'from':'A','to':'B','departureDate':'d','startTime':'s','endTime':'e',"
            + "'duration':'2h'}]}", FlightAnswer.class,
            "{'details':[{'flightName':'f','departureCity':'a','destinationCity':'b',"
            + "'from':'A','to':'B','departureDate':'d','startTime':'s','endTime':'e'}]}"},
        {"flightinfo_one", "{'details':[{'name':'n','departureCity':'a','destinationCity':'b',"
            + "'from':'A','to':'B','depExpected':'s','arrExpected':'e','airline':'x',"
            + "'status':'ok'}]}", FlightInfoData.class,
            "{'details':[{'name':'n','departureCity':'a','destinationCity':'b',"
            + "'from':'A','to':'B','depExpected':'s','arrExpected':'e','airline':'x'}]}"},
        {"train_one", "{'details':[{'number':'G1','departureCity':'a','destinationCity':'b',"
            + "'startStation':'A','endStation':'B','startDate':'d','startTime':'s',"
            + "'endTime':'e','duration':'5h'}]}", TrainAnswer.class,
            "{'details':[{'departureCity':'a','destinationCity':'b','startStation':'A',"
            + "'endStation':'B','startDate':'d','startTime':'s','endTime':'e',"
            + "'duration':'5h'}]}"},
        {"movie_one", "{'details':[{'name':'n','story':'s'}]}", MovieData.class,
            "{'details':[{'name':'n'}]}"},
        {"movie_schedule", "{'details':[{'movieName':'m','items':[{'time':'10:00'}]}]}",
            MovieScheduleData.class, "{'details':[{'cinemaName':'c'}]}"},
        {"traffic_restrict", "{'city':'c','restrictItems':[{'date':'d','weekday':'w'}]}",
            TrafficRestrictAnswer.class, "{'city':'c','restrictItems':[{'date':'d'}]}"},
        {"subway_one", "{'details':[{'name':'1','startStation':'a','endStation':'b'}]}",
            SubwayOneAnswer.class, "{'details':[{'name':'1','startStation':'a'}]}"},
        {"bus_one", "{'details':[{'name':'1','startStation':'a','endStation':'b'}]}",
            BusData.class, "{'details':[{'startStation':'a','endStation':'b'}]}"},
        {"subway_two", "{'details':[{'name':'n','linePrompt':'p','distance':'1','address':'a'}]}",
            SubwayTwoAnswer.class, "{'details':[{'name':'n','linePrompt':'p','distance':'1'}]}"},
        {"bus_two", "{'details':[{'name':'n','linePrompt':'p','distance':'1','address':'a'}]}",
            BusTwoData.class, "{'details':[{'name':'n','distance':'1','address':'a'}]}"},
        {"search_one", "{'details':[{'title':'t','linkUrl':'l'}]}", SearchAnswer.class,
            "{'details':[{'title':'t'}]}"},
        {"video_one", "{'details':[{'title':'t','url':'u','image':'i'}]}", VideoAnswer.class,
            "{'details':[{'title':'t','url':'u'}]}"},
        {"voice_one", "{'details':[{'mediaUrl':['u']}]}", VoiceAnswer.class,
            "{'details':[{'mediaUrl':[]}]}"},
        {"recipe_one", "{'details':[{'name':'n','source':[{'key':'k'}]}]}", RecipeAnswer.class,
            "{'details':[{'name':'n','source':[{}]}]}"},
        {"list_play_one", "{'details':[{}]}", PlayListData.class, "{'details':[]}"},
        {"message_machine_one", "{'details':[{'a':1}]}", MessageMachineData.class,
            "{'details':[]}"},
        {"constellation_one", "{'details':[{'name':'n'}]}", ConstellationData.class,
            "{'details':[]}"},
        {"agenda_one", "{'details':[{'note':'n'}]}", AgendaData.class, "{'details':[{}]}"},
        {"alarm_one", "{'details':[{'repeatDays':'1,3,5'}]}", AlarmData.class,
            "{'details':[{'repeatDays':'mon'}]}"},
        {"lottery_one", "{'details':[{'name':'n','numbers':'1 2 3'}]}", LotteryData.class,
            "{'details':[{'name':'n'}]}"},
        {"gamescore_one", "{'details':[{'startTime':'s','homeTeamName':'h','awayTeamName':'a',"
            + "'homeTeamPoints':'1','awayTeamPoints':'2','gameStatus':'end'}]}",
            GameScoreData.class, "{'details':[{'startTime':'s','homeTeamName':'h',"
            + "'awayTeamName':'a','homeTeamPoints':'1','awayTeamPoints':'2'}]}"},
        {"gamescore_two", "{'details':[{'teamName':'n','teamLogo':'l','teamUrl':'u'}]}",
            GameScoreAnswer.class, "{'details':[{'teamName':'n','teamLogo':'l'}]}"},
        {"gamescore_three", "{'details':[{'teamName':'n','teamLogo':'l','teamGroup':'g',"
            + "'teamScore':3,'scoreUrl':'u'}]}", GameScoreThreeData.class,
            "{'details':[{'teamName':'n','teamLogo':'l','teamGroup':'g'}]}"},
        {"gamescore_four", "{'details':[{}]}", GameScoreFourData.class, "{'details':[]}"},
        {"picture_two", "{'details':[{'comment':'c','source':'s','title':'t','url':'u',"
            + "'images':['i']}]}", PictureData.class,
            "{'details':[{'comment':'c','source':'s','title':'t','url':'u','images':[]}]}"},
        {"beauty_two", "{'details':[{'nameZh':'n'}]}", BeautyData.class, "{'details':[{}]}"},
        {"stock_one", "{'name':'n','current':'1.0'}", StockAnswer.class, "{'current':'1.0'}"},
        {"translate_one", "{'audioUrl':'a','targetLang':{'en':'English'},'sourceLang':{'zh':'z'},"
            + "'origin':'o','target':'t'}", TranslateAnswer.class,
            "{'audioUrl':'a','targetLang':{'en':'English'},'sourceLang':{'zh':'z'},'origin':'o'}"},
        {"roadcondition_two", "{'roadStatus':'r','description':'d','location':'l','city':'c'}",
            RoadConditionAnswer.class, "{'roadStatus':'r','description':'d','location':'l'}"},
        {"calendar_one", "{'month':'1','day':'2','week':'3','lunar':'l',"
            + "'detail':{'fit':'f','chineseEra':'e'}}", CalendarData.class,
            "{'month':'1','day':'2','week':'3','lunar':'l'}"},
        {"calculator_one", "{'expression':'1+1','result':'2'}", CalculatorData.class,
            "{'expression':'1+1'}"},
        {"carplay_location", "{'address':'a','bound':true}", CarPlayLocationData.class,
            NO_PARAMS},
        {"baike_one", "{'nameZh':'n','introduction':'i','linkUrl':'l',"
            + "'namecard':[{'key':'k','value':'v'}]}", BaikeData.class,
            "{'nameZh':'n','linkUrl':'l'}"},
        {"conversion_one", "{'toNumber':'1','toUnit':'m','fromNumber':'100','fromUnit':'cm',"
            + "'reversedNumber':'100'}", ConversionData.class,
            "{'toNumber':'1','toUnit':'m','fromNumber':'100','fromUnit':'cm'}"},
        {"current_time_one", "{'city':'c'}", CurrentTimeData.class, "{}"},
        {"custom_type", "{'intent':'i'}", CustomTypeData.class, NO_PARAMS},
        {"text_one", "{'content':'c'}", TextData.class, "{'linkUrl':'l'}"},
        {"where_one", "{'address':'a','imageUrl':'i'}", WhereData.class, "{'address':'a'}"},
        {"poetry_one", "{'url':'u'}", PoetryData.class, "{}"},
        {"navigation_one", "{'fromAddr':'a','toAddr':'b','distance':'1','duration':'2',"
            + "'endPoints':[{'name':'n','linkUrl':'l'}]}", NavigationData.class,
            "{'fromAddr':'a','toAddr':'b','distance':'1',"
            + "'endPoints':[{'name':'n','linkUrl':'l'}]}"},
        {"navigation_one", "{'fromAddr':'a','toAddr':'b','distance':'1','duration':'2',"
            + "'endPoints':[{'name':'n','linkUrl':'l'}]}", NavigationData.class,
            "{'fromAddr':'a','toAddr':'b','distance':'1','duration':'2','endPoints':[{'name':'n'}]}"},
        {"eav_one", "{}", EavData.class, null},
    };

    // action, extras of a well-formed answer, expected class, extras that fail its check
    // (null: no check).
    private static final Object[][] ACTIONS = {
        {A + "IOT.CONTROL", "{'query':'turn on the lamp','type':'device'}", IotControlAction.class,
            "{'type':'device'}"},
        {A + "ALARM.SET", "{'time':'t::1700000000000','recurrent':'r::daily'}",
            AlarmSetAction.class, "{'recurrent':'r::daily'}"},
        {A + "ALARM.DEL", null, AlarmDeleteAction.class, null},
        {A + "ALARM.LOOK", null, AlarmLookAction.class, null},
        {A + "REMINDER.SET", "{'time':'t::100','content':'c::buy milk'}", ReminderSetAction.class,
            "{'time':'t::soon'}"},
        {A + "REMINDER.LOOK", "{'time':'t::x||100||200'}", ReminderLookAction.class, null},
        {A + "CALENDAR.BROWSE", "{'time':'t::x||100||200'}", CalendarBrowseAction.class, null},
        {A + "CALL.DIAL", "{'name':'n::Alice'}", CallDialAction.class, "{}"},
        {A + "SMS.SEND", "{'name':'n::Alice','content':'c::hello'}", SmsSendAction.class,
            "{'name':'n::Alice'}"},
        {A + "MUSIC.PLAY", "{'artist':'a::Someone'}", MusicPlayAction.class, "{'artist':'a'}"},
        {A + "TENCENT.MEDIA.PLAY", "{'song':'s::Song'}", TencentMediaPlayAction.class,
            "{'song':'s'}"},
        {A + "PODCAST", "{'query':'q::news','categoryId':'c::1','type':'t::2'}",
            PodcastAction.class, "{'query':'q::news','categoryId':'c::1'}"},
        {A + "CONTROL.VOLUME", "{'action':'a::increase'}", VolumeActionData.class,
            "{'value':'v::loud'}"},
        {A + "CONTROL.APP.TOGGLE", "{'object':'o::Maps','action':'a::turn_on'}",
            AppToggleAction.class, "{'object':'o::Maps'}"},
        {A + "CONTROL.TOGGLE", "{'object':'o::wifi','action':'a::turn_off'}", ToggleAction.class,
            "{'object':'o::wifi'}"},
        {A + "FEEDBACK", "{'value':'v::1'}", FeedbackAction.class, null},
        {A + "CONTROL", "{'object':'o::volume','action':'a::increase'}", VolumeActionData.class,
            null},
        {A + "CONTROL", "{'object':'o::brightness','action':'a::increase'}",
            BrightnessAction.class, null},
        {A + "CONTROL", "{'object':'o::bluetooth','action':'a::turn_on'}", ToggleAction.class,
            null},
        {A + "CONTROL", "{'object':'o::Maps','action':'a::turn_off'}", AppToggleAction.class,
            null},
        {A + "CONTROL", "{'object':'o::wifi','action':'a::restart'}",
            UnknownControlAction.class, null},
        {A + "CONTROL", null, TimedAction.class, null},
        {A + "NAVIGATION.GOTO", "{'DestinationAddress':'d::Home','index':'i::1'}",
            NavigationGotoAction.class, "{'index':'i::first'}"},
        {"com.torsazo.semantic.FDT.SELECTION", "{'index':'i::2'}", SelectionAction.class,
            "{'index':'i::second'}"},
        {"com.torsazo.semantic.FITNESS", "{'type':'t::running'}", FitnessAction.class, "{}"},
        {A + "TIMER_TASK.EXEC", "{'execTime':'t::100','execAction':'a::" + A + "ALARM.LOOK'}",
            TimerTaskExecAction.class, "{'execAction':'a::" + A + "ALARM.LOOK'}"},
        {A + "TAXI.CALL", "{}", TaxiCallAction.class, null},
        {"com.torsazo.semantic.ACTIVITY", "{'intent':'#Intent;end','toast':'t::ok'}",
            ActivityAction.class, "{'toast':'t::ok'}"},
        {A + "COUNTDOWN", "{'time':'t::60'}", TimedAction.class, null},
        {A + "COUNTDOWN_DEL", null, TimedAction.class, null},
        {A + "COUNTDOWN_LOOK", null, TimedAction.class, null},
        {A + "OPEN_WEBSITE", "{'website':'w::example.com'}", OpenWebsiteAction.class, "{}"},
        {"clientaction", "{'intent':'i::#Intent;end'}", IntentClientAction.class, null},
        {A + "NO.SUCH.ACTION", null, null, "{}"},
    };

    /**
     * Actions that have no class of their own: each must come back as the base
     * OnlineAnswer.ClientAction with its action string kept as given.
     */
    private static final String[] PLAIN_ACTIONS = {
        A + "NAVIGATION.CLOSE", A + "HELPER.START", A + "MUSIC.START", A + "MUSIC.PAUSE",
        A + "MUSIC.CONTINUE", A + "MUSIC.NEXT_ONE", A + "MUSIC.LAST_ONE", A + "MUSIC.CLOSE",
        A + "MUSIC.LOOP", A + "MUSIC.DOWNLOAD_MUSIC", A + "MUSIC.SINGLE_LOOP",
        A + "MUSIC.PLAY_SEQUENTIALLY", A + "MUSIC.PLAY_RANDOM", A + "MUSIC.FAVORITE_MUSIC",
        A + "PUSH.CHECK_MSG", A + "PUSH.GREET", A + "MESSAGE.START", A + "CANCEL_FAVOR",
        A + "ONEBOX.NEXT_PAGE", A + "ONEBOX.LAST_PAGE", "com.torsazo.home.mini.LOOKUP.BATTERY",
        A + "MUSIC.REPLAY", A + "CONTROL.CLOSE_CONVERSATION_FLOW", A + "CONTROL.BACK_HOME",
        A + "ALARM.STOP", A + "NOTE.START", "com.torsazo.watchpay.OPEN", A + "VOICEMEMO",
        A + "POWER.OFF", A + "REBOOT", A + "DISPLAY_BATTERY", A + "CHECK_HEART_RATE",
        A + "DISPLAY_STEPCOUNT", A + "ACRCloud.START", A + "ACRCloud.PLAY", A + "LOGIN",
        A + "control.ASK_LOCATION", A + "DIAL.ANDLINK_UPLOAD_LOG",
    };

    @Test
    public void everyClientDataTypeParsesIntoItsClass() {
        List<String> failures = new ArrayList<>();
        for (Object[] c : DATA) {
            // The data row passes only if the clientData is an instance of the expected class and
            // its type equals the requested string; for example, weather_one must give WeatherData
            // whose type is "weather_one".
            OnlineAnswer answer = ResponseParser.parseAnswer(withData((String) c[0], (String) c[1]));
            // isInstance also accepts subclasses, unlike the exact class comparison in the action
            // test.
            if (answer == null || !((Class<?>) c[2]).isInstance(answer.getClientData())) {
                failures.add(c[0] + " -> " + (answer == null ? null : answer.getClientData()));
            } else if (!c[0].equals(answer.getClientData().type)) {
                failures.add(c[0] + " has type " + answer.getClientData().type);
            }
        }
        assertEquals(failures.toString(), 0, failures.size());
    }

    @Test
    public void clientDataMissingARequiredFieldIsRejected() {
        List<String> accepted = new ArrayList<>();
        // navigation_one appears in two rows, so its check runs twice: once without duration and
        // once with an endPoint that lacks linkUrl.
        for (Object[] c : DATA) {
            // null in the fourth column means the type has no check of its own, as for eav_one, so
            // there is no input to reject.
            if (c[3] == null) {
                continue;
            }
            // For carplay_location and custom_type, the answer to reject is one without params.
            String bad = c[3] == NO_PARAMS ? null : (String) c[3];
            // Any non-null result counts as wrongly accepted; for example, poi_one whose detail
            // holds only a title, without the address and endPoint of the well-formed row, must
            // give null.
            if (ResponseParser.parseAnswer(withData((String) c[0], bad)) != null) {
                accepted.add((String) c[0]);
            }
        }
        // An unknown clientData type makes the whole answer null rather than falling back to some
        // general data class.
        assertNull(ResponseParser.parseAnswer(withData("no_such_type", "{}")));
        assertEquals(accepted.toString(), 0, accepted.size());
    }

    @Test
    public void everyClientActionTypeParsesIntoItsClass() {
        List<String> failures = new ArrayList<>();
        for (Object[] c : ACTIONS) {
            // Rows without an expected class, such as NO.SUCH.ACTION, take part only in the
            // rejection test.
            if (c[2] == null) {
                continue;
            }
            // null extras leaves the key out, as in the ALARM.DEL and COUNTDOWN_LOOK rows.
            OnlineAnswer answer = ResponseParser.parseAnswer(withAction((String) c[0], (String) c[1]));
            // Exact class comparison, which matters most for the CONTROL rows: one action name
            // gives VolumeActionData for object volume, BrightnessAction for brightness,
            // ToggleAction for bluetooth, AppToggleAction for Maps and UnknownControlAction for
            // wifi with action restart, and TimedAction when there are no extras at all.
            if (answer == null || answer.getClientAction().getClass() != c[2]) {
                failures.add(c[0] + " " + c[1] + " -> "
                        + (answer == null ? null : answer.getClientAction()));
            }
        }
        for (String action : PLAIN_ACTIONS) {
            // These rows send empty extras rather than none.
            OnlineAnswer answer = ResponseParser.parseAnswer(withAction(action, "{}"));
            // The action string must also survive unchanged, since these actions are told apart by
            // that string alone.
            if (answer == null || answer.getClientAction().getClass() != OnlineAnswer.ClientAction.class
                    || !action.equals(answer.getClientAction().action)) {
                failures.add(action);
            }
        }
        assertEquals(failures.toString(), 0, failures.size());
    }

    @Test
    public void clientActionFailingItsCheckIsRejected() {
        List<String> accepted = new ArrayList<>();
        for (Object[] c : ACTIONS) {
            // The fourth column holds extras that must make parseAnswer return null; null there
            // skips the row. Rejections include missing fields, such as ALARM.SET without time or
            // SMS.SEND without content, and non-digit values where the good rows have digits, such
            // as i::first for NAVIGATION.GOTO or t::soon for REMINDER.SET. NO.SUCH.ACTION with
            // empty extras shows an unknown action name is rejected on its own.
            if (c[3] != null && ResponseParser.parseAnswer(
                    withAction((String) c[0], (String) c[3])) != null) {
                accepted.add(c[0] + " " + c[3]);
            }
        }
        assertEquals(accepted.toString(), 0, accepted.size());
    }

    @Test
    public void actionExtrasAreRead() {
        // The value after the colons is x||100||200; the second and third parts give a start of
        // 100 and an end of 200.
        OnlineAnswer look = ResponseParser.parseAnswer(withAction(A + "REMINDER.LOOK",
                "{'time':'t::x||100||200'}"));
        ReminderLookAction reminder = (ReminderLookAction) look.getClientAction();
        assertEquals(100, reminder.getStartTime());
        assertEquals(200, reminder.getEndTime());

        // An SMS with phone_number and no name still parses, and p::10086 gives the number without
        // its prefix.
        OnlineAnswer sms = ResponseParser.parseAnswer(withAction(A + "SMS.SEND",
                "{'phone_number':'p::10086','content':'c::on my way'}"));
        assertEquals("10086", ((SmsSendAction) sms.getClientAction()).getPhoneNumber());

        // 2592000000 is above the int maximum of 2147483647, so this passes only if the time is
        // read and kept as a long.
        OnlineAnswer countdown = ResponseParser.parseAnswer(withAction(A + "COUNTDOWN",
                "{'time':'t::2592000000'}"));
        assertEquals(2592000000L, ((TimedAction) countdown.getClientAction()).getTime());
    }

    @Test
    public void answerEnvelopeChecks() {
        // Each following case changes one field of this known-good reply.
        String good = withData("text_one", "{'content':'c'}");
        assertNotNull(ResponseParser.parseAnswer(good));
        assertNull(ResponseParser.parseAnswer(good.replace("\"success\"", "\"error\"")));
        // A blank messageId makes the whole answer null.
        assertNull(ResponseParser.parseAnswer(good.replace("\"messageId\":\"m1\"",
                "\"messageId\":\"\"")));
        // The replace touches only voiceControl, the one place this envelope holds the string
        // "end"; "later" is rejected, while "start_voice" is accepted and sets shouldStartVoice.
        assertNull(ResponseParser.parseAnswer(good.replace("\"end\"", "\"later\"")));
        OnlineAnswer followUp = ResponseParser.parseAnswer(good.replace("\"end\"", "\"start_voice\""));
        assertTrue(followUp.shouldStartVoice());
        // The tts value is still read from languageOutput when the answer asks for a reply.
        assertEquals("t", followUp.getTts());
    }

    @Test
    public void answersWithoutOptionalFieldsAreKept() {
        // A restaurant without a score scores 0; a music_two answer without hasVip has no VIP.
        OnlineAnswer restaurant = ResponseParser.parseAnswer(withData("restaurant_one",
                "{'details':[{'title':'t','linkUrl':'l','imgUrl':'i'}]}"));
        assertEquals(0f, ((RestaurantAnswer) restaurant.getClientData()).params.getDetails()[0]
                .getScore(), 0f);
        // This music_two reply differs from the DATA row only by leaving out hasVip.
        OnlineAnswer music = ResponseParser.parseAnswer(withData("music_two",
                "{'details':[{'title':'t','artist':'a','linkUrl':'l','logo':'i','audio':'u'}]}"));
        assertFalse(((VipMusicData) music.getClientData()).hasVip);
    }
}
