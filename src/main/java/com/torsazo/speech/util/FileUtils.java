/*
 * Copies, deletes, reads and writes files with plain java.io streams, closing each stream in a
 * finally block. readBytes and writeBytes catch IOException, log it, and return null or nothing.
 * copyFile lets the IOException reach its caller.
 */
package com.torsazo.speech.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file helpers.
 */
public class FileUtils {
    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            // The output is opened inside the input's try, so the input is still closed if opening
            // the output fails.
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        // A null or missing file returns false without touching anything.
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles gives null for a plain file, so files go straight to delete. Children are
        // removed depth-first, so each folder is empty before its own delete. A child that could
        // not be deleted makes the folder's delete return false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the length at open time. The loop stops at that length
                // or at end of stream, whichever comes first.
                byte[] data = new byte[(int) file.length()];
                int total = 0;
                int read;
                while (total < data.length && (read = in.read(data, total, data.length - total)) != -1) {
                    total += read;
                }
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.warn("FileUtils", "read " + path + " failed", e);
            return null;
        }
    }

    /** Writes the bytes over the file; a failure is only logged. */
    public static void writeBytes(byte[] data, String path) {
        // Null data returns before the file is opened, so an existing file is left untouched.
        if (data == null) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.warn("FileUtils", "write " + path + " failed", e);
        }
    }
}
