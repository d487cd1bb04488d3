/*
 * Pairs a Device with a Bundle of its reported state and parcels them as the device followed by
 * the bundle, read back in that order by the private constructor. Because Bundle keeps Object's
 * identity equals, equals compares the bundles by content through bundleEquals, and hashCode
 * hashes only the key set so that equal states hash alike.
 */
package com.google.android.wearable.smarthome.voice.contract;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * DeviceState represents the current state of a device.
 *
 * <p>DeviceState can be parcelled and transferred between client and service.
 */
public class DeviceState implements Parcelable {

  /** Device object of the device. */
  public final Device device;

  /** Reported state of the device. */
  public final Bundle reportedState;

  public DeviceState(Device device, Bundle reportedState) {
    this.device = device;
    this.reportedState = reportedState;
  }

  private DeviceState(Parcel in) {
    device = in.readParcelable(Device.class.getClassLoader());
    reportedState = in.readBundle();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(device, flags);
    dest.writeBundle(reportedState);
  }

  public static final Parcelable.Creator<DeviceState> CREATOR =
      new Parcelable.Creator<DeviceState>() {
        @Override
        public DeviceState createFromParcel(Parcel source) {
          return new DeviceState(source);
        }

        @Override
        public DeviceState[] newArray(int size) {
          return new DeviceState[size];
        }
      };

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DeviceState)) return false;
    DeviceState deviceState = (DeviceState) o;
    return Objects.equals(device, deviceState.device)
        && bundleEquals(reportedState, deviceState.reportedState);
  }

  @Override
  public int hashCode() {
    // Content-equal bundles have equal key sets, so this hash agrees with bundleEquals; states
    // that differ only in values share a hash but still compare unequal.
    return Objects.hash(device, reportedState == null ? null : reportedState.keySet());
  }

  @Override
  public String toString() {
    return String.format("{device = %s, reportedState = %s}", device, reportedState);
  }

  private static boolean bundleEquals(Bundle bundle1, Bundle bundle2) {
    if (bundle1 == null && bundle2 == null) return true;
    else if (bundle1 == null && bundle2 != null || bundle1 != null && bundle2 == null) {
      return false;
    }
    // Equal sizes plus every key of bundle1 being found in bundle2 means both hold the same key
    // set.
    if (bundle1.size() != bundle2.size()) return false;
    for (String key : bundle1.keySet()) {
      if (!bundle2.containsKey(key)) {
        return false;
      }
      if (bundle1.get(key) == null) {
        if (bundle2.get(key) != null) return false;
      } else if (bundle1.get(key) instanceof Bundle) {
        if (!bundleEquals(bundle1.getBundle(key), bundle2.getBundle(key))) return false;
      } else if (!bundle1.get(key).equals(bundle2.get(key))) {
        return false;
      }
    }
    return true;
  }
}
