/*
 * A daily quote card shown under the quote preference, with a helper that builds its display line.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.content.Context;
import android.text.TextUtils;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

public class DailyQuotes extends JoviCard {

    public static final String TYPE = "torsazo/torsazo.be.cardstream.DailyQuotes";

    public String date;
    public String sentence;
    public String author;
    public String topic;

    /**
     * Returns the bare sentence when author is null or empty; otherwise it formats sentence and
     * author through the jovi_quotes string resource. The quotes argument must be non-null,
     * because its fields are read directly.
     */
    public static String getQuotesText(Context context, DailyQuotes quotes) {
        return TextUtils.isEmpty(quotes.author) ? quotes.sentence
                : context.getString(R.string.jovi_quotes, quotes.sentence, quotes.author);
    }

    @Override
    public boolean isShowCard(CardSettings cardSettings, SettingsStore settingsStore) {
        return cardSettings.quote && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return 12;
    }

}
