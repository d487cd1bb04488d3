// Stand-in for the AIDL runtime class com.google.android.aidl.Codecs (Google's Wear support code; not served on any registry).
package com.google.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/** Parcelables in AIDL parcels: a presence int (0 for null, 1) followed by the value. */
public final class Codecs {

    private Codecs() {
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        write(parcel, value, 0);
    }

    public static void writeParcelableAsReturnValue(Parcel parcel, Parcelable value) {
        write(parcel, value, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    private static void write(Parcel parcel, Parcelable value, int flags) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, flags);
        }
    }
}
