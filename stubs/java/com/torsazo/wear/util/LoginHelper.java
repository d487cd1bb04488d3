// Stand-in for the maker's wear library class com.torsazo.wear.util.LoginHelper (not served anywhere).
package com.torsazo.wear.util;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.torsazo.wear.info.AccountInfo;

/** Sign-in to the maker account through the system's add-account screen. */
public final class LoginHelper {

    private LoginHelper() {
    }

    static Intent loginIntent() {
        return new Intent(Settings.ACTION_ADD_ACCOUNT)
                .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {AccountInfo.ACCOUNT_TYPE});
    }

    /** True when some activity offers the add-account screen. */
    public static boolean isLoginSupported(Context context) {
        return loginIntent().resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the sign-in screen for a result to the fragment. allowSkip: the user may leave without
     * signing in (the screen then answers RESULT_CANCELED).
     */
    public static void launchLogin(Fragment fragment, boolean allowSkip, int requestCode) {
        fragment.startActivityForResult(loginIntent().putExtra("allow_skip", allowSkip), requestCode);
    }
}
