package com.torsazo.speech.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    /**
     * Extracts one file entry from a zip stream.
     *
     * @param zis the input zip stream
     * @param path the output directory
     * @param entryName the file entry name
     * @throws IOException
     */
    private static void extractEntry(ZipInputStream zis, File path, String entryName)
        throws IOException {
        byte data[] = new byte[4096];
        int count;

        BufferedOutputStream os =
            new BufferedOutputStream(new FileOutputStream(new File(path, entryName)));
        // Reads until the end of the current entry, not the whole archive.
        while ((count = zis.read(data)) != -1) {
            os.write(data, 0, count);
        }
        os.close();
    }

    /**
     * Ensures that the directory specified by {@code name} exists in the given {@code parent}
     * directory by creating it if necessary.
     *
     * @param parent the parent directory
     * @param name the name of the child directory to ensure exists
     */
    private static void ensureDirectory(File parent, String name) {
        File directory = new File(parent, name);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Returns the parent path portion of a path, or null if undefined. Ex.: /c/d/f.txt returns /c/d
     * and foo.txt returns null
     *
     * @param path String path
     * @return String
     */
    private static String getParentPath(String path) {

        // Example: a/b/c.bin gives a/b, so nested entries get their directories before extraction.
        int index = path.lastIndexOf(File.separatorChar);
        return (index == -1) ? null : path.substring(0, index);
    }

    /**
     * Returns the part of {@code str} after the last occurrence of {@code separator}, stepping
     * back by the separator's length; the whole string if no match is found that way.
     *
     * @param str the String to get a substring from
     * @param separator the String to search for
     * @return the substring after the matched separator
     */
    private static String substringAfterLastMatch(String str, String separator) {
        // Example: the resource name pkg:raw/model gives model. Stepping back by the separator
        // length checks every position when the separator is one char long.
        if (separator.length() == 0) {
            return str;
        }
        int pos = str.length();
        while (!str.substring(0, pos).endsWith(separator) && pos > 0) {
            pos -= separator.length();
        }
        return str.substring(pos, str.length());
    }

    /**
     * Extracts a zipped raw resource in the targetPath.
     *
     * @param resID the resource ID
     * @param targetPath the destination folder
     * @return {@code true} if the zip was actually extracted, {@code false} otherwise
     * @throws IOException if there is an IO problem
     */
    public static boolean extractRawZip(Context ctx, int resID, String targetPath)
        throws IOException {

        String name = ctx.getResources().getResourceName(resID);
        name = substringAfterLastMatch(name, "/");
        if (!targetPath.endsWith(System.getProperty("file.separator"))) {
            targetPath += System.getProperty("file.separator");
        }
        String tarName = targetPath + name;
        File tarFd = new File(tarName);
        // The stored copy of the zip acts as an extraction marker. When its checksum equals the
        // resource's, nothing is done and false is returned.
        if (tarFd.exists()) {
            String inputMd5 = ChecksumUtils.checksum(ctx.getResources().openRawResource(resID));
            String existedMd5 = ChecksumUtils.checksumOfFile(tarName);
            Log.i("[SpeechSDK]ZipUtils", existedMd5 + " " + inputMd5);
            if (inputMd5.equals(existedMd5)) {
                return false;
            }
        }

        // Clear the old folder.
        File target = new File(targetPath);
        // Clearing also deletes the old copy, and a new one is written only after every entry is
        // extracted. An interrupted run therefore leaves no marker, and the next call extracts
        // again.
        if (target.exists()) {
            if (target.isDirectory()) {
                File[] children = target.listFiles();
                for (File child : children) {
                    child.delete();
                }
            }
        } else {
            target.mkdirs();
        }
        // A plain file at the target path is replaced by a directory.
        if (target.isFile()) {
            target.delete();
            target.mkdirs();
        }

        // A fresh stream is opened for each pass over the resource: checksum, extraction and copy.
        InputStream baseDir = ctx.getResources().openRawResource(resID);

        // Extract the zip
        ZipEntry zentry = null;
        ZipInputStream zinstream = new ZipInputStream(baseDir);
        while ((zentry = zinstream.getNextEntry()) != null) {
            String entryName = zentry.getName();

            if (zentry.isDirectory()) {
                ensureDirectory(target, entryName);
                continue;
            }

            // Entries may arrive without separate directory entries, so each file's parent
            // directory is created first.
            String outParentPath = getParentPath(entryName);

            if (outParentPath != null) {
                ensureDirectory(target, outParentPath);
            }

            extractEntry(zinstream, target, entryName);
        }
        zinstream.close();

        if (!tarFd.exists()) {
            tarFd.createNewFile();
        }
        FileOutputStream zipFd = new FileOutputStream(tarFd);
        byte[] buf = new byte[4096];
        int len = 0;
        InputStream baseDir1 = ctx.getResources().openRawResource(resID);
        try {
            while ((len = baseDir1.read(buf)) > 0) {
                zipFd.write(buf, 0, len);
            }
        } finally {
            baseDir1.close();
            zipFd.close();
        }

        return true;
    }

    /**
     * Compress the data using GZipOutPutStream.
     *
     * @param data data to be compressed
     * @return compressed bytes
     */
    public static byte[] gzipCompress(byte[] data) {
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        try {
            try {
                bos = new ByteArrayOutputStream();
                gzip = new GZIPOutputStream(bos);
                gzip.write(data);
                gzip.flush();
                // Close, not flush, writes the GZIP trailer, so the bytes are taken only after it.
                // Clearing gzip keeps finally from closing it a second time.
                gzip.close();
                gzip = null;
                return bos.toByteArray();
            } catch (Exception ex) {
                // Any failure surfaces as an unchecked exception that does not carry the cause.
                throw new RuntimeException("Gzip Exception!");
            }
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ex) {
                }
            }
        }
    }
}
