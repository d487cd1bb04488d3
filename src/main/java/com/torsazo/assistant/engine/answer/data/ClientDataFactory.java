/*
 * Maps a client data type string to the ClientData subclass that parses it, handing over the same
 * JsonObject. Several of the shown constructors are package-private, so this factory in the same
 * package is how code elsewhere obtains them. Each shown data class built here passes to its super
 * constructor the same key that selects it, so adding a type means a new case plus that matching
 * key.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientData;

import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ClientDataFactory {
    /**
     * Returns raw ClientData, so the entry and params type arguments are lost and callers need a
     * cast to reach subclass getters.
     */
    public static ClientData create(String type, JsonObject jsonObject) {
        // A String switch compares with equals, so keys must match exactly and case-sensitively:
        // "Weather_one" falls to default. A null type throws NullPointerException from the switch
        // itself before any case is tried.
        switch (type) {
            case "music_one":
                return new MusicData(jsonObject);
            case "news_one":
                return new NewsData(jsonObject);
            case "weather_one":
                return new WeatherData(jsonObject);
            case "restaurant_one":
                return new RestaurantAnswer(jsonObject);
            case "hotel_one":
                return new HotelData(jsonObject);
            case "xiaoshuimian_one":
                return new ShortNapData(jsonObject);
            case "flight_one":
                return new FlightAnswer(jsonObject);
            case "movie_one":
                return new MovieData(jsonObject);
            case "movie_schedule":
                return new MovieScheduleData(jsonObject);
            case "traffic_restrict":
                return new TrafficRestrictAnswer(jsonObject);
            case "subway_one":
                return new SubwayOneAnswer(jsonObject);
            case "subway_two":
                return new SubwayTwoAnswer(jsonObject);
            // bus_one and bus_two build classes with different bases: BusData reads RouteItem
            // lines through RouteData, and BusTwoData reads SubwayStationInfo entries through
            // SubwayTwoAnswerBase.
            case "bus_one":
                return new BusData(jsonObject);
            case "bus_two":
                return new BusTwoData(jsonObject);
            case "music_two":
                return new VipMusicData(jsonObject);
            case "search_one":
                return new SearchAnswer(jsonObject);
            case "flightinfo_one":
                return new FlightInfoData(jsonObject);
            case "text_one":
                return new TextData(jsonObject);
            case "podcast_one":
                return new PodcastData(jsonObject);
            case "video_one":
                return new VideoAnswer(jsonObject);
            case "list_play_one":
                return new PlayListData(jsonObject);
            case "train_one":
                return new TrainAnswer(jsonObject);
            case "calculator_one":
                return new CalculatorData(jsonObject);
            case "constellation_one":
                return new ConstellationData(jsonObject);
            case "poi_one":
                return new PoiData(jsonObject);
            case "cinema_one":
                return new CinemaData(jsonObject);

            case "poetry_one":
                return new PoetryData(jsonObject);

            case "agenda_one":
                return new AgendaData(jsonObject);
            case "alarm_one":
                return new AlarmData(jsonObject);

            case "stock_one":
                return new StockAnswer(jsonObject);
            case "lottery_one":
                return new LotteryData(jsonObject);
            case "gamescore_one":
                return new GameScoreData(jsonObject);

            case "translate_one":
                return new TranslateAnswer(jsonObject);

            case "recipe_one":
                return new RecipeAnswer(jsonObject);
            case "roadcondition_two":
                return new RoadConditionAnswer(jsonObject);

            case "calendar_one":
                return new CalendarData(jsonObject);

            case "current_time_one":
                return new CurrentTimeData(jsonObject);

            case "where_one":
                return new WhereData(jsonObject);

            case "message_machine_one":
                return new MessageMachineData(jsonObject);

            case "picture_two":
                return new PictureData(jsonObject);

            case "carplay_location":
                return new CarPlayLocationData(jsonObject);

            case "beauty_two":
                return new BeautyData(jsonObject);
            case "conversion_one":
                return new ConversionData(jsonObject);
            case "voice_one":
                return new VoiceAnswer(jsonObject);
            case "navigation_one":
                return new NavigationData(jsonObject);

            // The gamescore keys map to separate classes, so a "gamescore_two" payload is never
            // parsed as GameScoreData.
            case "gamescore_two":
                return new GameScoreAnswer(jsonObject);

            case "gamescore_three":
                return new GameScoreThreeData(jsonObject);

            case "gamescore_four":
                return new GameScoreFourData(jsonObject);

            case "custom_type":
                return new CustomTypeData(jsonObject);

            case "news_no_view":
                return new NewsNoViewData(jsonObject);

            case "baike_one":
                return new BaikeData(jsonObject);

            case "eav_one":
                return new EavData(jsonObject);

            // Any unmatched type fails at once with an unchecked RuntimeException naming it,
            // instead of returning null. Locale.US keeps the message formatting independent of the
            // device locale.
            default:
                String errMsg = String.format(Locale.US, "unknown client data type [%s]", type);
                throw new RuntimeException(errMsg);
        }
    }

}
