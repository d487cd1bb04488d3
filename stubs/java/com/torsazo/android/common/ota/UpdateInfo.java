// Stand-in for the maker's common library class com.torsazo.android.common.ota.UpdateInfo (not served anywhere).
package com.torsazo.android.common.ota;

import org.json.JSONException;
import org.json.JSONObject;

/** An update offer read from an update server's JSON: where to download, its md5 and version number. */
public class UpdateInfo {

    public String url;
    public String md5;
    public long number;

    /** Reads "url", "md5" and "number"; a missing url or md5 reads as empty, a missing number as 0. */
    public static UpdateInfo parseFromJSONObject(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("no update info");
        }
        UpdateInfo info = new UpdateInfo();
        info.url = json.optString("url", "");
        info.md5 = json.optString("md5", "");
        info.number = json.optLong("number", 0);
        return info;
    }

    @Override
    public String toString() {
        return "UpdateInfo{url=" + url + ", md5=" + md5 + ", number=" + number + '}';
    }
}
