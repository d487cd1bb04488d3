/*
 * Computes MD5 digests by streaming input through a MessageDigest in 8 KB chunks. The 16-byte
 * digest is formatted as 32 hex characters.
 */
package com.torsazo.speech.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums (lower-case hex) of streams and files.
 */
public class ChecksumUtils {
    /** Reads the stream to its end and closes it. */
    public static String checksum(InputStream in) throws IOException {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as
                // "ff", and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider is rethrown as an IOException, so callers handle a single
            // exception type.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    public static String checksumOfFile(String path) throws IOException {
        return checksum(new FileInputStream(path));
    }
}
