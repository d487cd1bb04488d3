package com.google.android.wearable.smarthome.voice.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Response of getDeviceList() call in SmartHomeVoiceCommandService.
 */
public class GetDeviceListResponse implements Parcelable {
  /** Result code for the getDeviceList call. */
  public @interface ResultCode {
    /** DeviceList fetch successful. */
    int SUCCESS = 0;

    /** General error occurred. */
    int UNKNOWN_ERROR = 1;

    /** User not signed into an ecosystem. */
    int ERROR_NO_ECOSYSTEM_AUTHENTICATED = 2;

    /** User has not added any Iot devices to their home. */
    int ERROR_NO_IOT_DEVICE = 3;

    /** Voice control app is not authorized to control devices. */
    int ERROR_VOICE_CONTROL_APP_NOT_AUTHORIZED = 4;

    /** Connection time out. */
    int ERROR_TIME_OUT = 5;
  }

  /**
   * Checked by the client before devices is read. Any value other than SUCCESS makes it throw
   * GetDeviceListException.
   */
  @ResultCode public final int status;

  /**
   * Read by the client only when status is SUCCESS. It is stored as given, without a copy.
   */
  public final List<Device> devices;

  /**
   * Constructor of the GetDeviceListResponse object.
   *
   * @param status Status code of getDeviceList call
   * @param devices List of devices if fetch successful
   */
  public GetDeviceListResponse(@ResultCode int status, List<Device> devices) {
    this.status = status;
    this.devices = devices;
  }

  /**
   * Reads in the same order writeToParcel writes: the status, then the typed list.
   */
  private GetDeviceListResponse(Parcel in) {
    status = in.readInt();
    devices = new ArrayList<>();
    // Uses Device.CREATOR directly because writeTypedList writes no class names, only each
    // element's fields.
    in.readTypedList(devices, Device.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, devices);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GetDeviceListResponse)) return false;
    return status == ((GetDeviceListResponse) o).status && devices.equals(((GetDeviceListResponse) o).devices);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    dest.writeTypedList(devices);
  }

  public static final Creator<GetDeviceListResponse> CREATOR =
      new Creator<GetDeviceListResponse>() {

        @Override
        public GetDeviceListResponse createFromParcel(Parcel source) {
          return new GetDeviceListResponse(source);
        }

        @Override
        public GetDeviceListResponse[] newArray(int size) {
          return new GetDeviceListResponse[size];
        }
      };
}
