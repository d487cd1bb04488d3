package com.google.android.wearable.smarthome.voice.contract;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Response of getScenarioList() call in SmartHomeVoiceCommandService.
 */
public class GetScenarioListResponse implements Parcelable {
  /** Result code for the getScenarioList call. */
  public @interface ResultCode {
    /** ScenarioList fetch successful. */
    int SUCCESS = 0;

    /** General error occurred. */
    int UNKNOWN_ERROR = 1;

    /** User not signed into an ecosystem. */
    int ERROR_NO_ECOSYSTEM_AUTHENTICATED = 2;

    /** User has not added any scenarios to their home. */
    int ERROR_NO_SCENARIO = 3;

    /** Voice control app is not authorized to control devices. */
    int ERROR_VOICE_CONTROL_APP_NOT_AUTHORIZED = 4;

    /** Connection time out. */
    int ERROR_TIME_OUT = 5;
  }

  /**
   * Checked by the client before scenarios is read. Any value other than SUCCESS makes it throw
   * GetScenarioListException.
   */
  @ResultCode public final int status;

  /**
   * Read by the client only when status is SUCCESS. It is stored as given, without a copy.
   */
  public final List<Scenario> scenarios;

  /**
   * Constructor of the GetScenarioListResponse object.
   *
   * @param status Status code for the getScenarioList call.
   * @param scenarios List of scenarios if fetch successful
   */
  public GetScenarioListResponse(@ResultCode int status, List<Scenario> scenarios) {
    this.status = status;
    this.scenarios = scenarios;
  }

  /**
   * Reads in the same order writeToParcel writes: the status, then the typed list.
   */
  private GetScenarioListResponse(Parcel in) {
    status = in.readInt();
    scenarios = new ArrayList<>();
    // Uses Scenario.CREATOR directly because writeTypedList writes no class names, only each
    // element's fields.
    in.readTypedList(scenarios, Scenario.CREATOR);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public int hashCode() {
    return Objects.hash(status, scenarios);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof GetScenarioListResponse)) return false;
    return status == ((GetScenarioListResponse) o).status
        && scenarios.equals(((GetScenarioListResponse) o).scenarios);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(status);
    dest.writeTypedList(scenarios);
  }

  public static final Creator<GetScenarioListResponse> CREATOR =
      new Creator<GetScenarioListResponse>() {

        @Override
        public GetScenarioListResponse createFromParcel(Parcel source) {
          return new GetScenarioListResponse(source);
        }

        @Override
        public GetScenarioListResponse[] newArray(int size) {
          return new GetScenarioListResponse[size];
        }
      };
}
