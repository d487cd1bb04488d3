/*
 * Serves the current mirror data from the MirrorProvider singleton as a one-row cursor. It also
 * notifies observers of the location URI each time MirrorProvider reports an update, so they query
 * again. Only reads do anything: insert, update and delete are no-ops. Query ignores its URI,
 * projection, selection and sort order.
 */
package com.torsazo.ticwear.voicesearch.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.torsazo.android.common.utils.LogUtil;

/**
 * TicMirror logic
 */
public class MirrorContentProvider extends ContentProvider implements MirrorProvider.MirrorListener {
    /**
     * Observers registered on this URI are the ones notified by onMirrorUpdated.
     */
    private static final Uri LOCATION_URI = Uri.parse("content://com.torsazo.ticwear.mirror/location");

    /**
     * The order must match the indices that query fills, with one name per MirrorInfo field.
     */
    private static final String[] COLUMNS = new String[] {
            "brand_logo_url",
            "date",
            "address",
            "distance",
            "location",
            "restrict_num",
            "restrict",
            "latlng",
            "timestamp",
            "brand",
            "number",
            "my_location",
            "bound",
    };

    @Override
    public boolean onCreate() {
        // Without a context the listener cannot be registered, so the provider reports that it
        // failed to start.
        if (getContext() == null) {
            LogUtil.e("MirrorContentProvider", "onCreate: error !");
            return false;
        }
        MirrorProvider.getInstance(getContext()).addListener(this);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MirrorInfo info = MirrorProvider.getInstance(getContext()).getMirrorInfo();
        // When there is no data yet, callers get a null cursor rather than an empty one.
        if (info == null) {
            return null;
        }

        // Initial capacity of 1, since exactly one row is added.
        MatrixCursor cursor = new MatrixCursor(COLUMNS, 1);
        Object[] data = new Object[COLUMNS.length];
        data[0] = info.brandLogoUrl;
        data[1] = info.date;
        data[2] = info.address;
        data[3] = info.distance;
        data[4] = info.location;
        data[5] = info.restrictNum;
        data[6] = info.restrict;
        data[7] = info.latlng;
        data[8] = info.timestamp;
        data[9] = info.brand;
        data[10] = info.number;
        data[11] = info.myLocation;
        // bound is stored as 1 or 0.
        data[12] = info.bound ? 1 : 0;
        cursor.addRow(data);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/ticwear.mirror.location";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void onMirrorUpdated(MirrorInfo mirrorInfo) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // No data travels with the notification; observers must call query again to read the new
        // values.
        context.getContentResolver().notifyChange(LOCATION_URI, null);
    }
}
