/*
 * Small string predicates and a random UUID helper.
 */
package com.torsazo.speech.util;

import android.text.TextUtils;

import java.util.UUID;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Compiled once; find succeeds on the first ASCII digit anywhere in the string.
     */
    private static final Pattern DIGIT_PATTERN = Pattern.compile("([0-9])");

    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, since trim strips leading and trailing
        // characters at or below space.
        return (str == null || str.trim().equals(""));
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean containsDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return DIGIT_PATTERN.matcher(str).find();
    }
}
