package com.torsazo.assistant.engine.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.speech.SpeechClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the contacts' display names to the speech SDK and turns on its user-info upload, which
 * sends them to the server so that names are recognized.
 */
public class ContactNamesUploader {
    private static ContactNamesUploader instance;

    private final Context context;

    private ContactNamesUploader(Context context) {
        this.context = context;
    }

    public static synchronized ContactNamesUploader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactNamesUploader(context.getApplicationContext());
        }
        return instance;
    }

    public void enableUpload() {
        SpeechClient.getInstance().setContactList(readContactNames());
        SpeechClient.getInstance().enableUserInfoUpload();
    }

    // Without the contacts permission the list is empty.
    private String[] readContactNames() {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name != null && !name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
        } catch (SecurityException e) {
            LogUtil.w("ContactNamesUploader", "no contacts permission");
        }
        return names.toArray(new String[0]);
    }
}
