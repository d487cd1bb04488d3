// Stand-in for the maker's wear library class com.torsazo.wear.util.SimUtils (not served anywhere).
package com.torsazo.wear.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class SimUtils {

    private SimUtils() {
    }

    /** True when TelephonyManager reports the SIM ready. */
    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
