/*
 * Checks that SpeechClient.init builds a contact index from a provider registered under
 * ContactsContract.AUTHORITY. The nested provider returns three fixed phone rows for any query,
 * filling each requested column by its name. After granting READ_CONTACTS and calling init, the
 * test polls until ContactManager has entries. It then searches by a Chinese name, by pinyin
 * initials, by a Latin name and by a name made only of digits. The expected numbers have their
 * separators removed: "138-0000 1111" is indexed as "13800001111".
 */
package com.torsazo.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torsazo.speech.offline.lookup.ContactEntry;
import com.torsazo.speech.offline.lookup.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The SDK's contact index: SpeechClient.init starts ContactManager, which reads the phone numbers
 * from the contacts provider and finds contacts by name and by pinyin initials.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactIndexTest {

    /** The host's contacts provider, holding three phone numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor's columns are exactly the ones the caller asked for, so the rows fit
            // whatever projection ContactManager uses. Selection, arguments and sort order are
            // ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            addRow(cursor, projection, 1, Phone.TYPE_MOBILE, "张三", "138-0000 1111");
            addRow(cursor, projection, 2, Phone.TYPE_WORK, "Alice Wong", "555 0101");
            addRow(cursor, projection, 3, Phone.TYPE_OTHER, "10086", "10086");
            return cursor;
        }

        private static void addRow(MatrixCursor cursor, String[] projection, int id, int type, String name,
                String number) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                if (Phone.CONTACT_ID.equals(column)) {
                    row[i] = id;
                } else if (Phone.TYPE.equals(column)) {
                    row[i] = type;
                } else if (Phone.NUMBER.equals(column)) {
                    row[i] = number;
                } else {
                    // Every column other than contact id, type and number gets the name, so the
                    // display-name column receives it whatever it is called.
                    row[i] = name;
                }
            }
            cursor.addRow(row);
        }

        /**
         * The provider only answers queries; type lookups, inserts, deletes and updates do
         * nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void indexesContactsAndFindsThemByNameAndPinyin() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before init so that reading the contacts provider is permitted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SpeechTestSupport.provideSpeechService(app);

        SpeechClient.getInstance().init(app, "test-appkey", true, false);

        // The index fills asynchronously after init. A non-null getEntries marks a finished load,
        // and the wait gives up after 5 s.
        assertTrue(SpeechTestSupport.waitFor(5000, () -> ContactManager.getInstance() != null
                && ContactManager.getInstance().getEntries() != null));
        ContactManager contacts = ContactManager.getInstance();

        List<ContactEntry> byName = contacts.search("张三");
        assertEquals(1, byName.size());
        assertEquals("13800001111", byName.get(0).phoneNumber);
        assertEquals("zhangsan", byName.get(0).fullPinyin);
        // "zs" matches the initials of the full pinyin "zhangsan".
        assertEquals("张三", contacts.search("zs").get(0).displayName);
        assertEquals("Alice Wong", contacts.search("Alice").get(0).displayName);
        // A name of digits only is indexed too.
        assertEquals("10086", contacts.search("10086").get(0).phoneNumber);
        // The client is a singleton, so unInit keeps this init from carrying into later tests.
        SpeechClient.getInstance().unInit();
    }
}
