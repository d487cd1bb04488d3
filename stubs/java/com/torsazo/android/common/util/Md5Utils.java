// Stand-in for the maker's common library class com.torsazo.android.common.util.Md5Utils (not served anywhere).
package com.torsazo.android.common.util;

import com.torsazo.android.common.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/** MD5 of a file, as 32 lower-case hex digits. */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        return Md5Util.getFileMd5(file);
    }
}
