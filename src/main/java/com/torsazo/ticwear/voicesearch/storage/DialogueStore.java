/*
 * Wraps NotesDbHelper to write and read rows of the DIALOGUE_STREAM and JOVI tables.
 * loadRecentStreams reads the 20 rows with the highest ids, puts them oldest-first, and inserts a
 * time_axis marker before each row that comes more than five minutes after the row before it.
 * lastTimestamp is shared state that survives between calls and can be set by callers. The first
 * row of a load therefore gets a marker only when it is more than five minutes past the last
 * recorded timestamp.
 */
package com.torsazo.ticwear.voicesearch.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.torsazo.ticwear.voicesearch.model.JoviCard;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.model.StreamItemBuilder;
import com.torsazo.ticwear.voicesearch.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes dialogue streams and Jovi cards in notes.db.
 */
public class DialogueStore {

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so a schema
     * mismatch fails loudly instead of reading index -1.
     */
    public static String readString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getString(columnIndex);
    }

    public static long readLong(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndexOrThrow(columnName);
        return cursor.getLong(columnIndex);
    }

    private final Context context;
    private final NotesDbHelper helper;

    /**
     * Epoch milliseconds of the last stream handled. It starts at 0, so the first item after
     * construction always gets a marker.
     */
    private long lastTimestamp;

    public DialogueStore(Context context) {
        this.context = context.getApplicationContext();
        this.helper = new NotesDbHelper(this.context);
    }

    public List<StreamItem> loadRecentStreams() {
        final SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Rows are ordered by _id descending with a limit of 20, so "recent" means the highest
            // ids, not the latest DATE values.
            cursor = db.query("DIALOGUE_STREAM",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "_id DESC ",
                    "20");

            final List<StreamItem> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                DialogueStream dialogueStream = DialogueStream.fromCursor(null, cursor);
                StreamItem streamItem = new StreamItem(dialogueStream);
                // Inserting at index 0 reverses the descending read. For example, ids 45 down to
                // 26 come out as 26 up to 45.
                result.add(0, streamItem);
            }

            return insertTimeMarkers(result);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int clearDialogueStreams() {
        return clearTable("DIALOGUE_STREAM");
    }

    public void saveStream(DialogueStream dialogueStream) {
        // try-with-resources closes the database after the insert. CONFLICT_REPLACE makes a row
        // with an existing _id overwrite the old one.
        try (final SQLiteDatabase db = helper.getWritableDatabase()) {
            db.insertWithOnConflict("DIALOGUE_STREAM",
                    null,
                    DialogueStream.toContentValues(dialogueStream),
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public boolean isTimeGapExceeded(long timestamp) {
        // Five minutes is 300000 ms, and the test is strictly greater. For example, with the last
        // time at 10:00:00, a row at 10:05:01 gives 301000 and gets a marker, while 10:05:00
        // exactly gives 300000 and does not.
        return timestamp - lastTimestamp > 5 * 60 * 1000;
    }

    public void setLastTimestamp(long timestamp) {
        this.lastTimestamp = timestamp;
    }

    private List<StreamItem> insertTimeMarkers(List<StreamItem> streamItems) {
        // An empty list is returned as it is, and lastTimestamp keeps its old value.
        if (streamItems == null || streamItems.size() <= 0) {
            return streamItems;
        }

        List<StreamItem> result = new ArrayList<>();
        for (StreamItem streamItem : streamItems) {
            DialogueStream dialogueStream = streamItem.getDialogueStream();
            Date date = dialogueStream.getDate();
            long timestamp = date.getTime();
            if (isTimeGapExceeded(timestamp)) {
                StreamItem timeMarker = createTimeMarker(this.context, date);
                result.add(timeMarker);
            }

            result.add(streamItem);

            // Updated after each item so each gap compares neighbouring items; after the loop it
            // holds the newest item's time.
            setLastTimestamp(timestamp);
        }

        return result;
    }

    /**
     * A marker is a robot-role time_axis item whose prompt is the formatted date; it has no
     * DialogueStream behind it.
     */
    public static StreamItem createTimeMarker(Context context, Date date) {
        return new StreamItemBuilder()
                .setRole("robot")
                .setType("time_axis")
                .setPrompt(DateFormatter.format(context, date))
                .build();
    }

    private int clearTable(String tableName) {
        try (final SQLiteDatabase db = helper.getWritableDatabase()) {
            // A null where-clause deletes every row, and the count of deleted rows is returned.
            return db.delete(tableName, null, null);
        }
    }

    public int clearJoviCards() {
        return clearTable("JOVI");
    }

    public void saveJoviCard(long id,
            String groupType,
            String cardType,
            String cardId,
            String reason,
            String content) {
        ContentValues values = new ContentValues();
        // A card saved with an id that already exists replaces the stored card through
        // CONFLICT_REPLACE.
        values.put("_id", id);
        values.put("GROUP_TYPE", groupType);
        values.put("CARD_TYPE", cardType);
        values.put("CARD_ID", cardId);
        values.put("REASON", reason);
        values.put("CONTENT", content);

        try (final SQLiteDatabase db  = helper.getWritableDatabase()) {
            db.insertWithOnConflict("JOVI",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<JoviCard> loadJoviCards() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            Gson gson = new Gson();
            List<JoviCard> cards = new ArrayList<>();
            // All cards are read in ascending _id order, with no limit.
            cursor = db.query("JOVI",
                    null,
                    null,
                    null,
                    null,
                    null,
                    "_id ASC ",
                    null);
            while (cursor.moveToNext()) {
                JoviCard card = JoviCard.fromCursor(gson, cursor);
                // Rows for which JoviCard.fromCursor returns null are skipped, not added.
                if (card != null) {
                    cards.add(card);
                }
            }
            return cards;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void close() {
        helper.close();
    }
}
