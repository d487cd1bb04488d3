// Stand-in for the maker's common library class com.torsazo.android.common.utils.Preconditions (not served anywhere).
package com.torsazo.android.common.utils;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
