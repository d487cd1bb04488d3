package com.google.android.wearable.smarthome.voice.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Response of getDeviceState() call in SmartHomeVoiceCommandService.
 */
public class GetDeviceStateResponse implements Parcelable {
  /** Result code for the getDeviceState call. */
  public @interface ResultCode {
    /** DeviceState fetch successful. */
    int SUCCESS = 0;

    /** General error occurred. */
    int UNKNOWN_ERROR = 1;

    /** User not signed into an ecosystem. */
    int ERROR_NO_ECOSYSTEM_AUTHENTICATED = 2;

    /** Requested device not added to the user's home. */
    int ERROR_DEVICE_NOT_FOUND = 3;

    /** Voice control app is not authorized to control devices. */
    int ERROR_VOICE_CONTROL_APP_NOT_AUTHORIZED = 4;

    /** Connection time out. */
    int ERROR_TIME_OUT = 5;

    /** Device is not online. */
    int ERROR_DEVICE_OFFLINE = 6;
  }

  /**
   * Checked by the client before deviceState is read. Any value other than SUCCESS makes it throw
   * GetDeviceStateException.
   */
  @ResultCode public final int status;

  /**
   * Read by the client only when status is SUCCESS; on failure the service may leave it empty.
   */
  public final DeviceState deviceState;

  /**
   * Constructor of the GetDeviceStateResponse object.
   *
   * @param status Status code of getDeviceState call
   * @param deviceState DeviceState of the device if fetch was successful.
   */
  public GetDeviceStateResponse(@ResultCode int status, DeviceState deviceState) {
    this.status = status;
    this.deviceState = deviceState;
  }

  /**
   * Reads in the same order writeToParcel writes: the status, then the parcelable.
   */
  private GetDeviceStateResponse(Parcel in) {
    status = in.readInt();
    // writeParcelable records the class name, so reading it back needs a loader that can find
    // DeviceState.
    deviceState = in.readParcelable(DeviceState.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, deviceState);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GetDeviceStateResponse)) return false;
    return status == ((GetDeviceStateResponse) o).status
        && Objects.equals(deviceState, ((GetDeviceStateResponse) o).deviceState);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    // The flags pass through unchanged to the nested DeviceState and Device writes.
    dest.writeParcelable(deviceState, flags);
  }

  public static final Creator<GetDeviceStateResponse> CREATOR =
      new Creator<GetDeviceStateResponse>() {

        @Override
        public GetDeviceStateResponse createFromParcel(Parcel source) {
          return new GetDeviceStateResponse(source);
        }

        @Override
        public GetDeviceStateResponse[] newArray(int size) {
          return new GetDeviceStateResponse[size];
        }
      };
}
