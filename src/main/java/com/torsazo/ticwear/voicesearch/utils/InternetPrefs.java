package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;

/**
 * The user's consent to Internet use, which devices sold in China ask for (CMIIT rules); kept by
 * MiscPrefs.
 */
public class InternetPrefs {

    public static boolean isInternetAllowed(Context context) {
        return MiscPrefs.hasCmiitPerm(context);
    }
}
