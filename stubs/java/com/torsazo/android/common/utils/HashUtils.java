// Stand-in for the maker's common library class com.torsazo.android.common.utils.HashUtils (not served anywhere).
package com.torsazo.android.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 hex of a string (used as a cache file name). */
public final class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        return Md5Util.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
