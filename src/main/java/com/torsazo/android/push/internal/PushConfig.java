/*
 * Parcelable holding the device type sent with the configure call. The type travels as its enum
 * constant name and is restored with valueOf, so both processes need the same DeviceType
 * constants.
 */
package com.torsazo.android.push.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.push.PushApi;

public class PushConfig implements Parcelable {
    public static final Parcelable.Creator<PushConfig> CREATOR = new Parcelable.Creator<PushConfig>() {
        @Override
        public PushConfig createFromParcel(Parcel parcel) {
            return new PushConfig(parcel);
        }

        @Override
        public PushConfig[] newArray(int size) {
            return new PushConfig[size];
        }
    };

    private PushApi.DeviceType deviceType;

    public PushConfig(PushApi.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    protected PushConfig(Parcel parcel) {
        // An unknown name makes valueOf throw IllegalArgumentException, and a null string makes it
        // throw NullPointerException.
        this.deviceType = PushApi.DeviceType.valueOf(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // deviceType must not be null here, or name() throws.
        parcel.writeString(this.deviceType.name());
    }
}
