package com.torsazo.ticwear.voicesearch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the activities of answers and commands, and sorts answer cards into text answers, cards
 * the answer screen can show, and cards it cannot.
 */
public class OneBoxLauncher {
    /** Answers whose words are the whole answer: shown as text, no card. */
    private static final Set<String> TEXT_TYPES = new HashSet<>(Arrays.asList(
            "text_one", "calculator_one", "current_time_one", "conversion_one", "where_one",
            "poetry_one"));
    /** Cards OneboxActivity has a page for (a list adapter or a detail fragment). */
    private static final Set<String> CARD_TYPES = new HashSet<>(Arrays.asList(
            "weather_one", "restaurant_one", "hotel_one", "news_one", "subway_one", "subway_two",
            "bus_one", "bus_two", "flight_one", "train_one", "poi_one", "lottery_one", "movie_one",
            "cinema_one", "movie_schedule", "gamescore_one", "gamescore_three", "baike_one",
            "translate_one", "calendar_one", "stock_one", "traffic_restrict", "flightinfo_one",
            "carplay_location", "constellation_one", "roadcondition_two", "custom_type"));

    /** Starts the intent; outside an activity it gets FLAG_ACTIVITY_NEW_TASK. May throw. */
    public static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isTextAnswer(OnlineAnswer.ClientData data) {
        return data != null && TEXT_TYPES.contains(data.type);
    }

    public static boolean shouldShowText(OnlineAnswer.ClientData data) {
        return isTextAnswer(data);
    }

    /** A card that is neither text nor has a page on the watch. */
    public static boolean isUnsupported(OnlineAnswer.ClientData data) {
        return data != null && !TEXT_TYPES.contains(data.type) && !CARD_TYPES.contains(data.type);
    }
}
