// Stand-in for the maker's wear library class com.torsazo.wear.info.AccountInfo (not served anywhere).
package com.torsazo.wear.info;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The signed-in maker account, kept by the system AccountManager under {@link #ACCOUNT_TYPE}; its
 * user data holds the phone number ("phone"), the user id ("wwid") and its auth token the session.
 */
public final class AccountInfo {

    public static final String ACCOUNT_TYPE = "com.torsazo.account";
    public static final String TOKEN_TYPE_SESSION = "session";

    private final AccountManager accountManager;
    private final Account account;

    private AccountInfo(AccountManager accountManager, Account account) {
        this.accountManager = accountManager;
        this.account = account;
    }

    public static AccountInfo from(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts;
        try {
            accounts = am.getAccountsByType(ACCOUNT_TYPE);
        } catch (SecurityException e) {
            accounts = new Account[0];
        }
        return new AccountInfo(am, accounts.length > 0 ? accounts[0] : null);
    }

    /** True when an account is signed in. */
    public boolean exists() {
        return account != null;
    }

    String getUserData(String key) {
        try {
            return account == null ? null : accountManager.getUserData(account, key);
        } catch (SecurityException e) {
            return null; // only the account's authenticator may read it
        }
    }

    /** The account's phone number, or null when not signed in. */
    public String getPhoneNode() {
        return getUserData("phone");
    }

    String getSessionToken() {
        try {
            return account == null ? null : accountManager.peekAuthToken(account, TOKEN_TYPE_SESSION);
        } catch (SecurityException e) {
            return null; // only the account's authenticator may read it
        }
    }
}
