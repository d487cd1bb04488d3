/*
 * Maps answer type strings to a display color and an icon drawable for stream rows. Colors come
 * from a fixed switch with four groups of types. Icons come from a static map that the first
 * getIcon call fills. Both fall back to a default for unknown types: 0xFFFFFFFF for color and
 * ic_search for the icon.
 */
package com.torsazo.ticwear.voicesearch.stream;

import com.torsazo.ticwear.sidewearvoicesearch.R;

import java.util.HashMap;
import java.util.Map;

public class StreamStyles {
    /**
     * Stays empty until the first getIcon call fills it.
     */
    private static final Map<String, Integer> iconMap = new HashMap<>();

    /**
     * Several types map explicitly to ic_search, the same drawable getIcon returns for unknown
     * types. Putting a key again replaces its earlier value.
     */
    private static void initIconMap() {
        iconMap.put("constellation_one", R.drawable.ic_search);
        iconMap.put("podcast_one", R.drawable.ic_search);
        iconMap.put("agenda_one", R.drawable.ic_search);
        iconMap.put("constellation_one", R.drawable.ic_search);
        iconMap.put("roadcondition_two", R.drawable.ic_search);
        iconMap.put("stock_one", R.drawable.ic_search);

        iconMap.put("alarm_one", R.drawable.ic_access_alarm);
        iconMap.put("calendar_one", R.drawable.ic_today);
        iconMap.put("current_time_one", R.drawable.ic_access_time);
        iconMap.put("translate_one", R.drawable.ic_translate);
        iconMap.put("weather_one", R.drawable.ic_wb_sunny);

        iconMap.put("poi_one", R.drawable.ic_place);
        iconMap.put("restaurant_one", R.drawable.ic_restaurant);
        iconMap.put("hotel_one", R.drawable.ic_hotel);

        iconMap.put("carplay_location", R.drawable.stream_carplay);
        iconMap.put("traffic_restrict", R.drawable.ic_directions_car);
        iconMap.put("bus_two", R.drawable.ic_directions_bus);
        iconMap.put("train_one", R.drawable.ic_directions_transit);
        iconMap.put("bus_one", R.drawable.ic_directions_bus);
        iconMap.put("where_one", R.drawable.ic_place);
        iconMap.put("flightinfo_one", R.drawable.ic_flight);
        iconMap.put("navigation_one", R.drawable.ic_navigation);
        iconMap.put("subway_two", R.drawable.ic_subway);
        iconMap.put("subway_one", R.drawable.ic_subway);
        iconMap.put("flight_one", R.drawable.ic_flight);

        iconMap.put("news_one", R.drawable.ic_news);
        iconMap.put("music_one", R.drawable.ic_music_note);
        iconMap.put("video_one", R.drawable.ic_videocam);
        iconMap.put("baike_one", R.drawable.ic_local_library);
        iconMap.put("movie_one", R.drawable.ic_local_movies);
    }

    /**
     * The color groups only partly match the icon groups. A switch on a null String throws
     * NullPointerException, so mode must not be null.
     */
    public static int getColor(String mode){
        switch (mode) {
            case "stock_one":
            case "alarm_one":
            case "calendar_one":
            case "current_time_one":
            case "translate_one":
            case "weather_one":
                return 0xFFFDC93D;
            case "poi_one":
            case "restaurant_one":
            case "hotel_one":
                return 0xFFFD673D;
            case "carplay_location":
            case "traffic_restrict":
            case "bus_two":
            case "train_one":
            case "bus_one":
            case "where_one":
            case "flightinfo_one":
            case "navigation_one":
            case "subway_two":
            case "subway_one":
            case "flight_one":
                return 0xFF2DE788;
            case "news_one":
            case "music_one":
            case "video_one":
            case "baike_one":
            case "movie_one":
                return 0xFF3E99F2;
        }
        // Reached for any mode outside the cases. "podcast_one", for example, gets the white
        // fallback here but still has an explicit icon entry.
        return 0xFFFFFFFF;
    }

    public static int getIcon(String mode) {
        // The map is never emptied once filled, so in practice this runs on the first call only.
        if (iconMap.isEmpty()) {
            initIconMap();
        }

        // Checking containsKey before get avoids unboxing a null Integer. A null or unknown mode
        // is simply absent, so it falls through to ic_search.
        if (iconMap.containsKey(mode)) {
            return iconMap.get(mode);
        }
        return R.drawable.ic_search;
    }
}
