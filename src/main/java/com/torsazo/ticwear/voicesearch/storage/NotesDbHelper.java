/*
 * Opens notes.db at schema version 3000, creating the DIALOGUE_STREAM and JOVI tables on first use
 * and migrating older databases in onUpgrade.
 */
package com.torsazo.ticwear.voicesearch.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite Database helper for managing notes.db.
 */
public class NotesDbHelper extends SQLiteOpenHelper {

    public NotesDbHelper(Context context) {
        // Version 3000 makes SQLiteOpenHelper call onUpgrade whenever the stored version is lower.
        // A null factory gives the default cursors.
        super(context, "notes.db", null, 3000);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DIALOGUE_STREAM("
                + "_id INTEGER PRIMARY KEY,"
                + "SESSION_ID TEXT,"
                + "ROLE TEXT,"
                + "TYPE TEXT NOT NULL,"
                + "STREAM TEXT NOT NULL,"
                + "RESULT TEXT,"
                + "DATE INTEGER "
                + ")");

        db.execSQL("CREATE TABLE JOVI("
                + "_id INTEGER PRIMARY KEY,"
                + "GROUP_TYPE TEXT  NOT NULL,"
                + "CARD_TYPE TEXT  NOT NULL,"
                + "CARD_ID TEXT,"
                + "REASON TEXT,"
                + "CONTENT TEXT"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Before 2000 re-create the tables; 2000 only lacks the JOVI table
        if (oldVersion < 2000) {
            // Versions before 2000 lose their dialogue rows: the table is dropped if present, and
            // then both tables are created.
            dropDialogueStreamTable(db, true);
            onCreate(db);
        } else if (oldVersion == 2000 && newVersion == 3000) {
            db.execSQL("CREATE TABLE JOVI("
                    + "_id INTEGER PRIMARY KEY,"
                    + "GROUP_TYPE TEXT  NOT NULL,"
                    + "CARD_TYPE TEXT  NOT NULL,"
                    + "CARD_ID TEXT,"
                    + "REASON TEXT,"
                    + "CONTENT TEXT"
                    + ")");
        }
    }

    public static void dropDialogueStreamTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement fails when the table does not exist.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "DIALOGUE_STREAM");
    }
}
