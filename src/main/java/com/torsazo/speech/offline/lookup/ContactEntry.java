package com.torsazo.speech.offline.lookup;

/**
 * One phone number of a contact, as ContactManager indexes it.
 */
public class ContactEntry {
    public String displayName;
    public String phoneNumber;
    /** ContactsContract.CommonDataKinds.Phone.TYPE of the number. */
    public int dataType;
    public int contactId;
    public String fullPinyin;
    public String initials;

    public ContactEntry() {
    }

    @Override
    public String toString() {
        return "ContactEntry{" + displayName + ", " + phoneNumber + ", " + dataType + "}";
    }
}
