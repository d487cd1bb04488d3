// Stand-in for the maker's wear library class com.torsazo.wear.analytics.AnalyticsClient (not served anywhere).
package com.torsazo.wear.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps two user properties for the analytics reports (in SharedPreferences "wear_analytics"). */
public class AnalyticsClient {

    private final SharedPreferences prefs;

    public AnalyticsClient(Context context) {
        this.prefs = context.getSharedPreferences("wear_analytics", Context.MODE_PRIVATE);
    }

    public void setFirstValue(String value) {
        prefs.edit().putString("first_value", value).apply();
    }

    public void setSecondValue(String value) {
        prefs.edit().putString("second_value", value).apply();
    }
}
