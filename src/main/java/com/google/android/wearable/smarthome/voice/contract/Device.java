/*
 * Describes one smart home device as public final fields and moves it across processes as a
 * Parcelable. writeToParcel and the private Parcel constructor handle the same five fields in the
 * same order, and CREATOR is what readers such as GetDeviceListResponse and DeviceState use to
 * rebuild it. equals and hashCode cover the same fields, so the two stay consistent for maps and
 * list comparisons.
 */
package com.google.android.wearable.smarthome.voice.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Device represents a smart home device that this client can interact with.
 *
 * <p>An Device object can be parcelled and thus transferred to client.
 */
public class Device implements Parcelable {
  /** Device's identifier. */
  public final String identifier;

  /** Device's name */
  public final String name;

  /** Device's type, e.g. SWITCH, LIGHT, etc */
  public final @DeviceType int deviceType;

  /** Lists supported report capabilities. */
  public final List<Integer> reportCapabilities;

  /** Lists supported action capabilities. */
  public final List<Integer> actionCapabilities;

  public Device(
      String identifier,
      String name,
      @DeviceType int deviceType,
      List<Integer> reportCapabilities,
      List<Integer> actionCapabilities) {
    this.identifier = identifier;
    this.name = name;
    this.deviceType = deviceType;
    // The capability lists are copied so later changes to the caller's lists do not alter this
    // device.
    this.reportCapabilities = new ArrayList<>(reportCapabilities);
    this.actionCapabilities = new ArrayList<>(actionCapabilities);
  }

  private Device(Parcel in) {
    identifier = in.readString();
    name = in.readString();
    deviceType = in.readInt();
    reportCapabilities = new ArrayList<>();
    // Integer's class loader is enough here because writeList stored only boxed ints.
    in.readList(reportCapabilities, Integer.class.getClassLoader());
    actionCapabilities = new ArrayList<>();
    in.readList(actionCapabilities, Integer.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Order is identifier, name, deviceType, report list, action list; the Parcel constructor
    // reads it back the same way, so reordering one side garbles every field after the change.
    dest.writeString(identifier);
    dest.writeString(name);
    dest.writeInt(deviceType);
    dest.writeList(reportCapabilities);
    dest.writeList(actionCapabilities);
  }

  public static final Creator<Device> CREATOR =
      new Creator<Device>() {

        @Override
        public Device createFromParcel(Parcel source) {
          return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
          return new Device[size];
        }
      };

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Device)) return false;
    Device device = (Device) o;
    // List equality is order-sensitive, so capabilities [1, 3] and [3, 1] make two otherwise
    // identical devices unequal.
    return identifier.equals(device.identifier)
        && name.equals(device.name)
        && deviceType == device.deviceType
        && reportCapabilities.equals(device.reportCapabilities)
        && actionCapabilities.equals(device.actionCapabilities);
  }

  @Override
  public int hashCode() {
    return Objects.hash(identifier, name, deviceType, reportCapabilities, actionCapabilities);
  }

  @Override
  public String toString() {
    return String.format(
        "{identifier = '%s', name = '%s' deviceType = %d, reportCapabilities = %s,"
            + " actionCapabilities = %s}",
        identifier, name, deviceType, reportCapabilities, actionCapabilities);
  }
}
