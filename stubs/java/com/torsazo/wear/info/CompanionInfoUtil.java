// Stand-in for the maker's wear library class com.torsazo.wear.info.CompanionInfoUtil (not served anywhere).
package com.torsazo.wear.info;

import android.content.Context;

/** The user id and session of the maker account (see {@link AccountInfo}). */
public class CompanionInfoUtil {

    private final AccountInfo account;

    public CompanionInfoUtil(Context context) {
        this.account = AccountInfo.from(context);
    }

    /** The user id, or null when not signed in. */
    public String getWwid() {
        return account.getUserData("wwid");
    }

    /** The session token, or null when not signed in. */
    public String getSessionId() {
        return account.getSessionToken();
    }
}
