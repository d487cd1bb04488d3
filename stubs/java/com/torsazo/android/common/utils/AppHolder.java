// Stand-in for the maker's common library class com.torsazo.android.common.utils.AppHolder (not served anywhere).
package com.torsazo.android.common.utils;

import android.app.Application;

/** Keeps the application so the library's static helpers can reach a context. */
public final class AppHolder {

    private AppHolder() {
    }

    public static void init(Application application) {
        ContextHolder.set(application);
    }
}
