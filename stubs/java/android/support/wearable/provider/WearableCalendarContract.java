// Stand-in for the Wear support library class android.support.wearable.provider.WearableCalendarContract (not served on any registry).
package android.support.wearable.provider;

import android.net.Uri;

/** The contract of the watch's calendar provider, which mirrors the phone's calendar events. */
public final class WearableCalendarContract {

    public static final String AUTHORITY = "com.google.android.wearable.provider.calendar";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    private WearableCalendarContract() {
    }

    /** Event instances, by time. */
    public static final class Instances {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(WearableCalendarContract.CONTENT_URI, "instances/when");

        private Instances() {
        }
    }
}
