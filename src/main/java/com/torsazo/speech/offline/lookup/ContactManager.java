/*
 * Reads the device's phone contacts on a background HandlerThread and indexes them under a
 * normalized name key, so that names can be looked up exactly or by prefix. After the one-time
 * init, a scan call checks the READ_CONTACTS permission, starts the worker if needed and posts a
 * message. The worker's handler then runs readContacts and either hands the entries to the stored
 * callback, pushes the names to SpeechClient, or schedules a retry. The entry map and name set are
 * rebuilt and read under the instance's lock. The worker thread quits after a scan finishes, and
 * the next scan creates a new one.
 */
package com.torsazo.speech.offline.lookup;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.common.base.Function;
import com.google.common.base.CharMatcher;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.ListMultimap;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.util.CollectionHasher;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactManager {

    /**
     * Called on the worker thread with the result of getEntries; the stored callback is cleared
     * after this single call.
     */
    public static interface ContactCallback {
        void onComplete(ArrayList<ContactEntry> contacts);
    }

    /**
     * Created by the first init call; getInstance returns null until then.
     */
    private static ContactManager instance;
    // for contact name compare, a comparable string contains following
    // characters or strings will be taken out
    private static final Pattern LETTERS_PATTERN = Pattern.compile("[a-zA-Z]+");
    private static final Pattern DIGITS_PATTERN = Pattern.compile("[0-9]+");
    private static final Pattern SYMBOLS_PATTERN = Pattern.compile("[$&+,.\\-:;_=?@#|\\\\~\\!\\～\\(\\)\\[\\]\\{\\}\\^\\*]");
    /**
     * Matches are removed from names before symbols, so a name made only of such characters
     * normalizes to null.
     */
    private static final Pattern EMOJI_PATTERN = Pattern
            .compile("[\uD83C\uDC04-\uD83E\uDDE6]|[\u2400-\u27FF]");

    private Context context;
    private ContactCallback callback;

    // display names of all scanned contacts
    public Set<String> contactNames = new HashSet<>();

    // map from contact's normalized name key
    // -> multiple contact entries
    private ListMultimap<String, ContactEntry> entriesByKey = ArrayListMultimap.create();

    // true once contacts have been read successfully
    private volatile boolean loaded = false;

    // hash of the contact names from the last scan; if it is unchanged after
    // a scan, the scan reports no new contacts.
    private String dataHash = "";

    // background worker for read and process
    private HandlerThread workerThread = null;
    /**
     * Bound to the worker thread's looper. stopWorker does not clear it; the next scan replaces it
     * when it recreates the thread.
     */
    private Handler workerHandler = null;

    // possible phone numbers' labels in contacts
    private HashMap<String, Integer> labelTypes = new HashMap<>();

    // maximum number of retries, one second apart
    private static final int MAX_RETRY_COUNT = 7;
    /**
     * Reset by every scan and incremented by each scheduled retry, so with a maximum of 7 a silent
     * scan reads at most 8 times.
     */
    private int retryCount = 0;

    private ContactManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call takes effect; contexts passed in later calls are ignored.
     */
    static synchronized public void init(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
    }

    static synchronized public ContactManager getInstance() {
        return instance;
    }

    /**
     * Runs at the start of every read; put overwrites the same four keys, so the map does not
     * grow, and "mobile" and "cell phone" share TYPE_MOBILE.
     */
    private void initLabelTypes() {
        labelTypes.put("home", Phone.TYPE_HOME);
        labelTypes.put("mobile", Phone.TYPE_MOBILE);
        labelTypes.put("cell phone", Phone.TYPE_MOBILE);
        labelTypes.put("work", Phone.TYPE_WORK);
    }

    /**
     * public method for users .just run #scan() to trigger
     * read contacts
     *
     * @param silent if set to true, reading is retried when no contacts could be read
     * @param callback if callback is set, this will return ArrayList of ContactEntry in its onComplete method
     */
    public void scan(boolean silent, ContactCallback callback) {
        scanWithDelay(silent, callback, 0);
    }

    public void scanWithDelay(boolean silent, ContactCallback callback,
            int delay) {
        // Without the permission nothing is posted, so this callback is never called and any
        // earlier stored callback stays in place.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        synchronized (this) {
            // A newer scan replaces a callback that has not fired yet; only the latest one is
            // called.
            this.callback = callback;
            if (workerThread == null) {
                workerThread = new HandlerThread("[SpeechSDK]ContactMgr");
                workerThread.start();
                workerHandler = new Handler(workerThread.getLooper(), messageCallback);
            }

            // initialize the retry count for read possible delayed new synced contacts
            retryCount = 0;
            // The silent flag selects the retry message type, which is the only type handleMessage
            // reschedules after an empty read.
            int what = contactMgrMsg.READ_AND_PROCESS_CONTACT;
            if (silent) {
                what = contactMgrMsg.READ_AND_PROCESS_CONTACT_IN_RETRY;
            }

            // Only pending plain reads are dropped; a queued retry message stays queued, so both
            // may run.
            workerHandler.removeMessages(contactMgrMsg.READ_AND_PROCESS_CONTACT);
            workerHandler.sendEmptyMessageDelayed(what, delay);
        }
    }


    /**
     * read contacts from raw datas
     */
    private int readContacts() {
        // The result is the cursor's row count (rows with unusable names included), 0 when the
        // query yields nothing, or -1 when the names' hash equals the previous scan's.
        // handleMessage branches on these three cases.
        Cursor cursor = null;
        int contactsCount = 0;
        initLabelTypes();
        final long startTime = System.currentTimeMillis();

        try {
            final Uri phoneUri = Phone.CONTENT_URI;
            final ContentResolver contentResolver = context
                    .getContentResolver();
            final String sortOrder = "sort_key COLLATE LOCALIZED asc";
            String[] columns = {
                    Phone.CONTACT_ID,
                    Phone.TYPE, // phone type/labels: home, work, mobile, main
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Phone.DISPLAY_NAME : Phone.DISPLAY_NAME_PRIMARY,
                    Phone.NUMBER,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Phone.SORT_KEY_PRIMARY : Phone.SORT_KEY_PRIMARY
            };

            cursor = contentResolver.query(phoneUri, columns, null, null,
                    sortOrder);
            // A null cursor counts as zero rows, which returns early and leaves the previous index
            // untouched.
            contactsCount = cursor == null ? 0 : cursor.getCount();
            Logger.d("[SpeechSDK]ContactMgr", "curosr's count is:" + contactsCount);
            // don't need to hold the lock if failed to get data
            if (cursor == null || contactsCount <= 0) {
                return contactsCount;
            }
            synchronized (this) {
                // The index is cleared and refilled under one lock, so search, getEntries and
                // getNames never see it half built.
                this.entriesByKey.clear();
                this.contactNames.clear();
                while (cursor.moveToNext()) {
                    int contactId = cursor.getInt(cursor
                            .getColumnIndex(Phone.CONTACT_ID));
                    int phoneType = cursor.getInt(cursor
                            .getColumnIndex(Phone.TYPE));
                    String displayName = cursor.getString(cursor
                            .getColumnIndex(Phone.DISPLAY_NAME));
                    String phoneNumber = cursor.getString(cursor
                            .getColumnIndex(Phone.NUMBER));
                    // Names that normalize to null, such as blank or symbol-only names, are
                    // skipped but still counted in contactsCount.
                    String keyName = normalizeKey(displayName);
                    if (keyName == null) {
                        continue;
                    }

                    ContactEntry entry = new ContactEntry();
                    entry.displayName = displayName;
                    // stripSeparators would throw on a null number, so such rows skip it.
                    if (phoneNumber != null) {
                        entry.phoneNumber = stripSeparators(phoneNumber);
                    }
                    entry.dataType = phoneType;
                    entry.contactId = contactId;
                    entry.fullPinyin = PinyinUtils.getFullPinyin(displayName);
                    entry.initials = PinyinUtils.getInitials(displayName);
                    // One entry is made per phone row, so a contact with two numbers gets two
                    // entries under the same key.
                    entriesByKey.put(keyName, entry);
                    this.contactNames.add(displayName);
                }

                this.loaded = true;
                // The hash covers only the deduplicated display names, so a scan in which only
                // numbers changed still returns -1.
                String hash = CollectionHasher.hashStringSet(this.contactNames);
                Logger.i("[SpeechSDK]ContactMgr", "Scanned " + contactsCount
                        + " contacts using "
                        + (System.currentTimeMillis() - startTime) + "ms"
                        + " oldHash=" + dataHash + " newHash=" + hash);
                // -1 is still non-zero, so handleMessage sets loaded and fires a pending callback
                // but skips the SpeechClient push.
                if (this.dataHash.equals(hash)) {
                    // nothing changed; kept apart from a read that found no contacts
                    contactsCount = -1;
                }
                this.dataHash = hash;
            }
        } finally {
            // Runs on the early return as well, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactsCount;
    }


    /**
     * get ArrayList of contact entries
     */
    public ArrayList<ContactEntry> getEntries() {
        // Returns null before the first successful read and after an empty read clears loaded;
        // otherwise returns a new list that callers may change.
        synchronized (this) {
            if (!this.loaded) {
                return null;
            }

            return Lists.newArrayList(this.entriesByKey.values());
        }
    }

    /**
     * get ArrayList of contact names
     */
    public ArrayList<String> getNames() {
        // Yields one name per entry, so a contact with several numbers appears several times,
        // unlike the contactNames set.
        synchronized (this) {
            if (!this.loaded) {
                return null;
            }

            ArrayList<String> names = Lists.newArrayList();
            ArrayList<String> tempNames = new ArrayList<String>(
                    Collections2.transform(entriesByKey.values(),
                            new Function<ContactEntry, String>() {

                                @Override
                                public String apply(
                                        ContactEntry input) {
                                    return input.displayName;
                                }

                            }));
            names.addAll(tempNames);
            return names;
        }
    }

    /**
     * Returns the entries of the exact key if there are any, otherwise prefix matches for long
     * enough queries; it never returns null.
     */
    public ArrayList<ContactEntry> search( final String query) {
        // Easy search: exact match
        ArrayList<ContactEntry> entries = new ArrayList<ContactEntry>();

        synchronized (this) {
            // The query goes through the same normalization as stored names, so "Jo hn" finds the
            // key "John".
            String key = normalizeKey(query);
            if (key == null) {
                // invalid query
                return entries;
            }

            entries.addAll(entriesByKey.get(key));
            if (entries.size() != 0) {
                return entries;
            }

            // fuzzy match based on minimum length
            int minimumLength = CharMatcher.whitespace().replaceFrom(query, "").matches(
                    LETTERS_PATTERN.pattern()) ? 4 : 7; // care much about the
            // latin names
            if (key.length() < minimumLength) {
                return entries;
            }

            long fuzzyStartTime = System.currentTimeMillis();
            for (String keyEntry : entriesByKey.keySet()) {
                // Shorter keys cannot start with the query, and skipping them also keeps substring
                // within bounds.
                if (keyEntry.length() < key.length()) {
                    continue;
                }
                // prefix match
                if (keyEntry.substring(0, key.length()).equals(key)) {
                    entries.addAll(entriesByKey.get(keyEntry));
                }
            }
            long fuzzyEndTime = System.currentTimeMillis();
            Logger.i("[SpeechSDK]ContactMgr", "fuzzy match cost "
                    + (fuzzyEndTime - fuzzyStartTime) + " ms");
        }

        return entries;
    }

    /**
     * Transform a contact name string to a comparable string. this string
     * should be a unified match-able key for every contact name.
     *
     * @param name the contact name
     * @return a simplified contact name string.
     */
    private String normalizeKey(String name) {
        // Each removal step (whitespace, emoji, symbols) is followed by an empty check, and null
        // tells callers that the name cannot be indexed.
        if (name == null) {
            return null;
        }
        String normalized;
        normalized = CharMatcher.whitespace().replaceFrom(name, "");
        if (normalized.length() == 0)
            return null;

        normalized = EMOJI_PATTERN.matcher(normalized).replaceAll("");
        if (normalized.length() == 0)
            return null;

        normalized = SYMBOLS_PATTERN.matcher(normalized).replaceAll("");
        if (normalized.length() == 0)
            return null;

        // Digit-only names keep their digits as the key ("123" gives "123"); otherwise digits are
        // dropped, so "Anna 2" gives "Anna".
        String nameWithoutDigits = DIGITS_PATTERN.matcher(normalized).replaceAll("");
        if (nameWithoutDigits.length() == 0) {
            return normalized;
        }
        // A remainder made only of Latin letters is kept as is. Any other remainder loses its
        // Latin letters too and is reduced to pinyin initials, so a mixed name is keyed only on
        // its non-Latin part.
        String nameWithoutLetters = LETTERS_PATTERN.matcher(nameWithoutDigits)
                .replaceAll("");
        if (nameWithoutLetters.length() == 0) {
            normalized = nameWithoutDigits;
        } else {
            normalized = PinyinUtils
                    .getInitials(nameWithoutLetters);
        }

        // The initials can come back empty, which is also reported as null.
        return normalized.length() == 0 ? null : normalized;
    }

    /**
     * Removes spaces, hyphens and underscores, so "12-34 5_6" becomes "123456"; other characters
     * such as "+" or parentheses stay.
     */
    private String stripSeparators(String phoneNumber) {
        return phoneNumber.replaceAll(" ", "").replaceAll("-", "")
                .replaceAll("_", "");
    }

    // message type declaration
    private static class contactMgrMsg {
        /**
         * Retry messages come from silent scans and are the only ones rescheduled after an empty
         * read.
         */
        public static final int READ_AND_PROCESS_CONTACT_IN_RETRY = 1;
        public static final int READ_AND_PROCESS_CONTACT = 2;
    }


    // message callback
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the worker thread; the lock is taken inside readContacts and in the getters,
            // not here.
            int readCount = readContacts();
            // Non-zero includes -1, so an unchanged contact list also counts as a successful read.
            if (readCount != 0) {
                loaded = true;
                // A stored callback takes priority over the SpeechClient push and is cleared so
                // that it fires only once.
                if (callback != null) {
                    ArrayList<ContactEntry> entries = ContactManager.this.getEntries();
                    callback.onComplete(entries);
                    callback = null;
                } else if (readCount > 0) {
                    ArrayList<String> names = ContactManager.this.getNames();
                    if (names == null) {
                        return true;
                    }
                    String[] namesStrings = new String[names.size()];
                    names.toArray(namesStrings);
                    SpeechClient.getInstance().setContactList(namesStrings);
                }
            } else if (msg.what == contactMgrMsg.READ_AND_PROCESS_CONTACT_IN_RETRY &&
                    retryCount < MAX_RETRY_COUNT) {
                // Both message kinds are removed before reposting, so only one read is pending
                // during retries.
                ++retryCount;
                // try again after one second
                workerHandler.removeMessages(contactMgrMsg.READ_AND_PROCESS_CONTACT_IN_RETRY);
                workerHandler.removeMessages(contactMgrMsg.READ_AND_PROCESS_CONTACT);
                workerHandler.sendMessageDelayed(
                        Message.obtain(workerHandler,
                                contactMgrMsg.READ_AND_PROCESS_CONTACT_IN_RETRY),
                                1000);
            } else {
                // Reached when no contacts could be read. After that, getEntries and
                // getNames return null until a later scan reads contacts.
                loaded = false;
            }
            // The worker stops after a successful read, after any plain message, or once the
            // retries are used up; between retries it stays alive.
            if (readCount != 0 ||
                    msg.what != contactMgrMsg.READ_AND_PROCESS_CONTACT_IN_RETRY
                    || retryCount >= MAX_RETRY_COUNT) {
                // only one time usage of worker thread
                stopWorker();
            }
            return true;
        }

        // Quits only when no read is pending, so a scan posted in the meantime still runs.
        // quitSafely (API 18 and up) lets messages that are already due finish. Setting
        // workerThread to null makes the next scan create a fresh thread.
        private void stopWorker() {
            synchronized (ContactManager.this) {
                if (workerThread != null
                        && !workerHandler.hasMessages(contactMgrMsg.READ_AND_PROCESS_CONTACT)
                        && !workerHandler.hasMessages(
                                contactMgrMsg.READ_AND_PROCESS_CONTACT_IN_RETRY)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        workerThread.quitSafely();
                    } else {
                        workerThread.quit();
                    }
                    workerThread = null;
                }
            }
        }
    };

}
