/*
 * Produces the lowercase hex SHA-1 digest of a string encoded as ISO-8859-1, using a hand-written
 * nibble-to-hex conversion.
 */
package com.torsazo.speech.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility for SHA1-Hex digest.
 */
public class Sha1Hasher {

    private static String toHexString(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < 2; ++j) {
                // The mask after >>> removes sign extension: byte 0xAB gives nibbles 10 and 11,
                // written as ab.
                int halfByte = (j == 0) ? (bytes[i] >>> 4) & 0x0F : bytes[i] & 0x0F;
                if (halfByte >= 0 && halfByte <= 9) {
                    hexString.append((char) ('0' + halfByte));
                } else {
                    hexString.append((char) ('a' + (halfByte - 10)));
                }
            }
        }

        return hexString.toString();
    }

    public static String sha1Hex(String string) throws NoSuchAlgorithmException,
        UnsupportedEncodingException {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 yields one byte per char, so string.length() equals the byte count passed to
        // update.
        sha1.update(string.getBytes("iso-8859-1"), 0, string.length());
        byte[] sha1hash = sha1.digest();
        return toHexString(sha1hash);
    }
}
