/*
 * Converts text one character at a time. A character pinyin4j can read contributes its first
 * reading, or that reading's first letter; other characters contribute themselves only when they
 * are letters or digits. The shared output format is configured once in the static block before
 * any call.
 */
package com.torsazo.speech.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Pinyin of Chinese names through pinyin4j: lower case, no tones, first reading of each
 * character. Other letters and digits are kept in lower case; everything else is dropped.
 */
public class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v in the readings.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** "张三" gives "zhangsan". */
    public static String getFullPinyin(String text) {
        return convert(text, false);
    }

    /** "张三" gives "zs". */
    public static String getInitials(String text) {
        return convert(text, true);
    }

    private static String convert(String text, boolean initialsOnly) {
        if (text == null) {
            // Null in gives null out, and an empty string gives an empty string.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin != null && pinyin.length() > 0) {
                // Initials keep only the first character of a reading, so "zhang" gives "z", not
                // "zh".
                sb.append(initialsOnly ? pinyin.substring(0, 1) : pinyin);
            } else if (Character.isLetterOrDigit(c)) {
                sb.append(String.valueOf(c).toLowerCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }

    /**
     * Synchronized, so calls from several threads reach pinyin4j with the shared FORMAT one at a
     * time.
     */
    private static synchronized String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // Null covers characters with no reading, such as Latin letters. Any later readings of
            // a character are ignored.
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
