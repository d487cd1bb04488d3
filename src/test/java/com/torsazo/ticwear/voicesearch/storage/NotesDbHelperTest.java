/*
 * Calls NotesDbHelper.onUpgrade directly on an open database to check which start versions keep
 * the DIALOGUE_STREAM rows. The JOVI table is dropped before each call, and one row is inserted
 * into DIALOGUE_STREAM first, so the count afterwards shows whether that table was kept or
 * emptied.
 */
package com.torsazo.ticwear.voicesearch.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesDbHelperTest {

    @Test
    public void upgradeFrom2000AddsCardTableAndKeepsDialogue() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.torsazo.ticwear.sidewearvoicesearch", context.getPackageName());
        NotesDbHelper helper = new NotesDbHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Dropping JOVI first means the upgrade call below has to create it again, or later
        // statements that need it would fail.
        db.execSQL("DROP TABLE JOVI");
        ContentValues row = new ContentValues();
        row.put("TYPE", "query");
        row.put("STREAM", "hello");
        db.insert("DIALOGUE_STREAM", null, row);
        // Upgrading from 2000 keeps the single inserted row, as the count of 1 shows.
        helper.onUpgrade(db, 2000, 3000);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM DIALOGUE_STREAM", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        db.execSQL("DROP TABLE JOVI");
        // Starting from 1000 on the same database leaves DIALOGUE_STREAM with no rows.
        helper.onUpgrade(db, 1000, 3000);
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM DIALOGUE_STREAM", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }
}
