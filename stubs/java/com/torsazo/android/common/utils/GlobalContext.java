// Stand-in for the maker's common library class com.torsazo.android.common.utils.GlobalContext (not served anywhere).
package com.torsazo.android.common.utils;

import android.content.Context;

/** The application context, as set by {@link AppHolder#init}. */
public final class GlobalContext {

    private GlobalContext() {
    }

    public static Context get() {
        return ContextHolder.getContext();
    }
}
