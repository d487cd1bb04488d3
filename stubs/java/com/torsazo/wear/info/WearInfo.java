// Stand-in for the maker's wear library class com.torsazo.wear.info.WearInfo (not served anywhere).
package com.torsazo.wear.info;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

/** Two watch values kept in Settings.Global under the stand-in's own names. */
public class WearInfo {

    public static final String FIRST_KEY = "wear_info_first";
    public static final String SECOND_KEY = "wear_info_second";
    public static final Uri FIRST_URI = Settings.Global.getUriFor(FIRST_KEY);
    public static final Uri SECOND_URI = Settings.Global.getUriFor(SECOND_KEY);

    private final Context context;

    public WearInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getFirstValue() {
        return Settings.Global.getString(context.getContentResolver(), FIRST_KEY);
    }

    public String getSecondValue() {
        return Settings.Global.getString(context.getContentResolver(), SECOND_KEY);
    }
}
