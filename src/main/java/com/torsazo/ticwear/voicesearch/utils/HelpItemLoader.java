/*
 * Builds the fixed list of fifteen help entries shown to the user. Each entry pairs a drawable
 * with two strings read from the context's resources: a plain one and its "_cn" companion. The
 * list order is the order in which the entries are added below.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.content.res.Resources;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.HelpItem;

import java.util.ArrayList;
import java.util.List;

public final class HelpItemLoader {
    /**
     * Each call reads resources again and returns a new ArrayList, so a caller may change its copy
     * without affecting other callers.
     */
    public static List<HelpItem> getHelpItems(Context context) {
        return createHelpItems(context);
    }

    private static List<HelpItem> createHelpItems(Context context) {
        List<HelpItem> helpItems = new ArrayList<>();
        // Strings are resolved when the list is built, so they follow the context's configuration
        // at that moment.
        Resources res = context.getResources();
        // The HelpItem arguments are drawable id, then the plain string, then its "_cn"
        // counterpart.
        helpItems.add(new HelpItem(R.drawable.help_restaurant, res.getString(R.string.qa_restaurant),
                res.getString(R.string.qa_restaurant_cn)));
        helpItems.add(new HelpItem(R.drawable.help_weather, res.getString(R.string.qa_weather),
                res.getString(R.string.qa_weather_cn)));
        helpItems.add(new HelpItem(R.drawable.help_schedule, res.getString(R.string.qa_schedule),
                res.getString(R.string.qa_schedule_cn)));
        helpItems.add(new HelpItem(R.drawable.help_remind, res.getString(R.string.qa_remind),
                res.getString(R.string.qa_remind_cn)));
        helpItems.add(new HelpItem(R.drawable.help_news, res.getString(R.string.qa_news),
                res.getString(R.string.qa_news_cn)));
        helpItems.add(new HelpItem(R.drawable.help_traffic_restrict, res.getString(R.string.qa_traffic_restrict),
                res.getString(R.string.qa_traffic_restrict_cn)));
        // This entry's string ids carry a "_help" suffix, unlike the others.
        helpItems.add(new HelpItem(R.drawable.help_zhoubian, res.getString(R.string.qa_zhoubian_help),
                res.getString(R.string.qa_zhoubian_help_cn)));
        helpItems.add(new HelpItem(R.drawable.help_hotel, res.getString(R.string.qa_hotel),
                res.getString(R.string.qa_hotel_cn)));
        helpItems.add(new HelpItem(R.drawable.help_wiki, res.getString(R.string.qa_wiki),
                res.getString(R.string.qa_wiki_cn)));
        helpItems.add(new HelpItem(R.drawable.help_navigation, res.getString(R.string.qa_navigation),
                res.getString(R.string.qa_navigation_cn)));
        helpItems.add(new HelpItem(R.drawable.help_joke, res.getString(R.string.qa_joke),
                res.getString(R.string.qa_joke_cn)));
        helpItems.add(new HelpItem(R.drawable.help_train, res.getString(R.string.qa_train),
                res.getString(R.string.qa_train_cn)));
        helpItems.add(new HelpItem(R.drawable.help_flight, res.getString(R.string.qa_flight),
                res.getString(R.string.qa_flight_cn)));
        helpItems.add(new HelpItem(R.drawable.help_translation, res.getString(R.string.qa_translation),
                res.getString(R.string.qa_translation_cn)));
        helpItems.add(new HelpItem(R.drawable.help_timer, res.getString(R.string.qa_timer),
                res.getString(R.string.qa_timer_cn)));
        // The list always holds fifteen items in the order added above.
        return helpItems;
    }
}
