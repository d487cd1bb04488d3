/*
 * Holds one DIALOGUE_STREAM row and converts it to and from the database. fromCursor reads each
 * column by name into a new or a reused instance. toContentValues writes the fields back through
 * ContentValuesBuilder using the same column names. DATE is stored as epoch milliseconds and
 * becomes a Date when read. The column names used here must match the CREATE TABLE statement in
 * NotesDbHelper.
 */
package com.torsazo.ticwear.voicesearch.storage;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/**
 * A row of the DIALOGUE_STREAM table.
 */
public class DialogueStream {

    /**
     * A Long, so a new stream can leave it null and let SQLite's INTEGER PRIMARY KEY assign the id
     * on insert.
     */
    private Long id;
    private String sessionId;
    private String role;
    private String type;
    private String stream;
    private String result;
    /**
     * Must be non-null before toContentValues, because withDate calls getTime on it.
     */
    private Date date;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // result is not included in this text.
        return "DialogueStream{" +
                "id=" + id +
                ", sessionId='" + sessionId + '\'' +
                ", role='" + role + '\'' +
                ", type='" + type + '\'' +
                ", stream='" + stream + '\'' +
                ", date=" + date +
                '}';
    }

    /**
     * When an instance is passed in, its fields are overwritten and that same object is returned;
     * when null is passed, a new one is made.
     */
    public static DialogueStream fromCursor(DialogueStream dialogueStream, Cursor cursor) {
        DialogueStream stream = dialogueStream;
        if (stream == null) {
            stream = new DialogueStream();
        }

        // readLong returns a primitive, so a loaded stream always has a non-null id, and saving it
        // again replaces the same row.
        long id = DialogueStore.readLong(cursor, "_id");
        long dateInMills = DialogueStore.readLong(cursor, "DATE");
        String result = DialogueStore.readString(cursor, "RESULT");
        String role = DialogueStore.readString(cursor, "ROLE");
        String sessionId = DialogueStore.readString(cursor, "SESSION_ID");
        String streamJson = DialogueStore.readString(cursor, "STREAM");
        String type = DialogueStore.readString(cursor, "TYPE");

        stream.setId(id);
        stream.setDate(new Date(dateInMills));
        stream.setResult(result);
        stream.setRole(role);
        stream.setSessionId(sessionId);
        stream.setStream(streamJson);
        stream.setType(type);

        return stream;
    }

    public static ContentValues toContentValues(DialogueStream stream) {
        ContentValuesBuilder builder = new ContentValuesBuilder();
        builder.withId(stream.getId())
                .withDate(stream.getDate())
                .withResult(stream.getResult())
                .withRole(stream.getRole())
                .withSessionId(stream.getSessionId())
                .withStream(stream.getStream())
                .withType(stream.getType());

        return builder.build();
    }

    /**
     * Collects column values under the DIALOGUE_STREAM column names, one with-method per column.
     */
    public static final class ContentValuesBuilder {

        private final ContentValues values = new ContentValues();

        public ContentValuesBuilder() {
        }

        /**
         * A null id is stored as SQL NULL, which lets SQLite pick the key.
         */
        public ContentValuesBuilder withId(Long id) {
            values.put("_id", id);
            return this;
        }

        public ContentValuesBuilder withDateMillis(long dateMills) {
            values.put("DATE", dateMills);
            return this;
        }

        public ContentValuesBuilder withDate(Date date) {
            // Converts the Date to epoch milliseconds; a null date throws NullPointerException.
            return withDateMillis(date.getTime());
        }

        public ContentValuesBuilder withResult(String result) {
            values.put("RESULT", result);
            return this;
        }

        public ContentValuesBuilder withRole(String role) {
            values.put("ROLE", role);
            return this;
        }

        public ContentValuesBuilder withSessionId(String sessionId) {
            values.put("SESSION_ID", sessionId);
            return this;
        }

        public ContentValuesBuilder withStream(String stream) {
            values.put("STREAM", stream);
            return this;
        }

        public ContentValuesBuilder withType(String type) {
            values.put("TYPE", type);
            return this;
        }

        public ContentValues build() {
            return build(false);
        }

        /**
         * The debug argument does not change the result. The builder's own ContentValues instance
         * is returned, so with-calls made after build still change it.
         */
        public ContentValues build(boolean debug) {
            return values;
        }
    }
}
