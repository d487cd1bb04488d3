// Stand-in for the maker's common library class com.torsazo.android.common.api.Status (not served anywhere).
package com.torsazo.android.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/** The status an API call ends with: a code (0 is success) and an optional message. */
public class Status implements Result, Parcelable {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    /** True for status code 0. */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source.readInt(), source.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public String toString() {
        return "Status{code=" + statusCode + ", message=" + statusMessage + '}';
    }
}
