// Stand-in for the maker's wear library class com.torsazo.wear.util.AccountUtil (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;

import com.torsazo.wear.info.AccountInfo;

public final class AccountUtil {

    private AccountUtil() {
    }

    /** True when a maker account is signed in on the watch. */
    public static boolean isAccountAvailable(Context context) {
        return AccountInfo.from(context).exists();
    }
}
