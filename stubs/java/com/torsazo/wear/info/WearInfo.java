// Stand-in for the maker's wear library class com.torsazo.wear.info.WearInfo (not served anywhere).
package com.torsazo.wear.info;

import android.content.Context;
import android.provider.Settings;

/** Two watch values kept in Settings.Global under the given names. */
public class WearInfo {

    private final Context context;
    private final String firstKey;
    private final String secondKey;

    public WearInfo(Context context, String firstKey, String secondKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.firstKey = firstKey;
        this.secondKey = secondKey;
    }

    public String getFirstValue() {
        return Settings.Global.getString(context.getContentResolver(), firstKey);
    }

    public String getSecondValue() {
        return Settings.Global.getString(context.getContentResolver(), secondKey);
    }
}
