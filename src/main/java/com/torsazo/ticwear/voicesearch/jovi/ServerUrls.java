/*
 * Builds the server URLs the card stream screens request. Each URL joins one base host, picked
 * from the current settings, with a fixed path, and some add the companion session id and query
 * parameters. One shared instance is created lazily from the first caller's context and keeps the
 * application context and a SettingsStore. getBaseUrl reads the settings on every call, so a
 * changed setting affects the next URL built.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.wear.info.CompanionInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class ServerUrls {
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * before the constructor has finished.
     */
    private static volatile ServerUrls instance;
    private SettingsStore settings;
    private Context context;

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static ServerUrls getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerUrls.class) {
                if (instance == null) {
                    instance = new ServerUrls(context);
                }
            }
        }
        return instance;
    }

    private ServerUrls(Context context) {
        this.context = context.getApplicationContext();
        settings = new SettingsStore(this.context);
    }

    private String getBaseUrl() {
        // A card server named in the settings (e.g. a stand-in on this machine) replaces the fixed
        // hosts below.
        String cardServer = settings.getCardServer();
        if (!TextUtils.isEmpty(cardServer)) {
            return cardServer;
        }
        // With no card server set, the test server plus the test-Google flag comes first, then the
        // test server alone, otherwise the https host; for example test server on and test-Google
        // off gives the host on port 8207.
        boolean testServer = settings.isTestServer();
        if (settings.isTestGoogle() && testServer) {
            return "http://staging.example";
        } else if (testServer) {
            return "http://203.0.113.10:8207";
        }
        return "https://api.example";
    }

    public String getRecCardsUrl() {
        boolean testServer = settings.isTestServer();
        boolean allTest = settings.isAllTestCards();
        String sessionId = new CompanionInfoUtil(context).getSessionId();
        String url;
        // Only the all-test-cards flag combined with the test server adds the /test segment; the
        // other two branches build the same path.
        if (allTest && testServer) {
            url = "/cardstream/v2/rec_cards/test?&token=";
        } else if (testServer) {
            url = "/cardstream/v2/rec_cards?&token=";
        } else {
            url = "/cardstream/v2/rec_cards?&token=";
        }
        return getBaseUrl() + url + sessionId;
    }

    public String getDailyNewsUrl(int page, int pageSize) {
        String sessionId = new CompanionInfoUtil(context).getSessionId();
        String encodeModel = "";
        try {
            encodeModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For page 2 and size 10 the query reads page_num=2&page_size=10, then the token and the
        // model; if UTF-8 encoding throws, the model is sent empty. Locale.US keeps the digits
        // ASCII.
        String format = getBaseUrl() + "/cardstream/search_content/daily_news" +
                "?page_num=%1$d&page_size=%2$d&token=%3$s&model=%4$s";
        return String.format(Locale.US,
                format,
                page,
                pageSize,
                sessionId,
                encodeModel);
    }

    public String getFeedbackUrl() {
        return getBaseUrl() + "/recommend/feedback";
    }

    public String getSearchContentUrl() {
        return getBaseUrl() + "/cardstream/card/search_content";
    }

    public String getCustomCardFeedbackUrl() {
        return getBaseUrl() + "/cardstream/custom_card/feedback";
    }

    /**
     * Callers append the search word, since the URL ends with an open search_word parameter.
     */
    public String getSportTeamSearchUrl() {
        return getBaseUrl() + "/cardstream/search_content/sport_team?search_word=";
    }

    public String getStocksSearchUrl() {
        return getBaseUrl() + "/cardstream/search_content/stocks?search_word=";
    }

    public String getCustomCardConfigUrl() {
        return getBaseUrl() + "/cardstream/custom_card/config/list";
    }

    public String getCustomCardListUrl() {
        return getBaseUrl() + "/cardstream/custom_card/list";
    }
}
