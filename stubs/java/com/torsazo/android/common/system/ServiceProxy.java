// Stand-in for the maker's common library class com.torsazo.android.common.system.ServiceProxy (a proxy to a privileged system service; not served anywhere).
package com.torsazo.android.common.system;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.torsazo.android.common.utils.ContextHolder;

/**
 * Proxy to the device's power service. Stand-in: the service is the PowerManager, and a request is
 * kept as a Settings.Global flag named after its reason (1 enabled, 0 disabled), which needs the
 * system permission WRITE_SECURE_SETTINGS as the real service would.
 */
public final class ServiceProxy {

    private static final String TAG = "ServiceProxy";

    private ServiceProxy() {
    }

    /** The power service, or null when no context is known. */
    public static Object getService() {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getSystemService(Context.POWER_SERVICE);
    }

    public static void enable(Object service, String reason) {
        set(service, reason, 1);
    }

    public static void disable(Object service, String reason) {
        set(service, reason, 0);
    }

    private static void set(Object service, String reason, int value) {
        Context context = ContextHolder.getContext();
        if (service == null || context == null) {
            return;
        }
        try {
            Settings.Global.putInt(context.getContentResolver(), reason, value);
        } catch (SecurityException e) {
            Log.w(TAG, "no permission to set " + reason, e);
        }
    }
}
