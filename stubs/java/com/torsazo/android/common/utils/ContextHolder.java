// Stand-in for the maker's common library class com.torsazo.android.common.utils.ContextHolder (not served anywhere).
package com.torsazo.android.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

/** Holds the application context for code that has none at hand. */
public final class ContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    private ContextHolder() {
    }

    static void set(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The context given to {@link AppHolder#init}, else the running application. */
    public static Context getContext() {
        Context ctx = context;
        if (ctx == null) {
            try {
                ctx = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                ctx = null;
            }
            if (ctx != null) {
                context = ctx;
            }
        }
        return ctx;
    }
}
