package com.google.android.wearable.smarthome.voice.client;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.wearable.smarthome.voice.contract.ControlDeviceResultCode;
import com.google.android.wearable.smarthome.voice.contract.Device;
import com.google.android.wearable.smarthome.voice.contract.DeviceState;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceListResponse;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceStateResponse;
import com.google.android.wearable.smarthome.voice.contract.GetScenarioListResponse;
import com.google.android.wearable.smarthome.voice.contract.ProtocolVersion;
import com.google.android.wearable.smarthome.voice.contract.Scenario;
import com.google.android.wearable.smarthome.voice.contract.TargetVoiceControlApi;

import java.util.List;

/**
 * A client to connect to the voice command service.
 *
 * <p>Third party developer should use this interface to connect to the smart home app's voice
 * control service.
 *
 * <p>The client has three main functionality.
 *
 * <ul>
 *   <li>Getting connected to the smart home app:
 *   <pre class="prettyprint">
 *     SmartHomeVoiceControlClient vcClient = SmartHomeVoiceControlClientImpl.createInstance(
 *         context,
 *         new ConnectionCallbacks() {
 *           {@literal @}Override
 *           public void onConnected() {
 *             // Call client's APIs methods.
 *           }
 *
 *           {@literal @}Override
 *           public void onDisconnected() {
 *             // Connection lost.
 *           }
 *         })
 *     vcClient.connect();
 * </pre>
 *   <li>Calling the APIs to get a list of smart home devices and control them.
 *   <pre class="prettyprint">
 *     List&lt;Device&gt; devices = vcClient.getDeviceList();
 *     DeviceState deviceState = vcClient.getDeviceState("light1");
 *     vcClient.triggerScenario("dim_lights");
 *     Bundle triggerActionParams = new Bundle();
 *     vcClient.triggerActionOnDevice("light1", ActionCapability.TOGGLE_POWER,
 *         triggerActionParams);
 *   </pre>
 *   <li>Disconnection from the smart home app.
 *   <pre class="prettyprint">
 *     vcClient.disconnect();
 *   </pre>
 * </ul>
 */
public interface SmartHomeVoiceControlClient {

  /** Returns true if a connection has been established to the service. */
  boolean isConnected();

  /** Connects to the built in voice command service in the smart home app. */
  void connect();

  /** Disconnect from the service. */
  void disconnect();

  /** Returns the service's API level. */
  @ProtocolVersion
  int getServiceApiLevel() throws RemoteException;

  /**
   * Returns a list of devices. Throws RemoteException if fetching the device list failed.
   */
  @TargetVoiceControlApi(0)
  List<Device> getDeviceList() throws RemoteException;

  /**
   * Parses text for intent and calls the corresponding action on the fly.
   *
   * @param intentText Content of text related to query
   * @return Result code for action completion
   * @throws RemoteException
   */
  @TargetVoiceControlApi(0)
  @ControlDeviceResultCode
  int controlDeviceByText(String intentText) throws RemoteException;

  /**
   * Returns a list of scenario. Throws RemoteException if fetching the list failed.
   *
   * @throws RemoteException
   */
  @TargetVoiceControlApi(0)
  List<Scenario> getScenarioList() throws RemoteException;

  /**
   * Returns a DeviceState of the device with matching identifier.
   *
   * @param deviceIdentifier String identifier.
   * @throws RemoteException
   */
  @TargetVoiceControlApi(0)
  DeviceState getDeviceState(String deviceIdentifier) throws RemoteException;

  /**
   * Performs the specified action on the device with matching identifier
   *
   * @param deviceIdentifier String identifier.
   * @param actionType ActionType.
   * @param actionParams bundle of string key/value pairs of action parameters.
   * @throws RemoteException
   * @return Result code for action completion
   */
  @TargetVoiceControlApi(1)
  @ControlDeviceResultCode
  int triggerActionOnDevice(String deviceIdentifier, int actionType, Bundle actionParams)
      throws RemoteException;

  /**
   * Triggers the scenario.
   *
   * @param scenarioIdentifier ScenarioIdentifier.
   * @return ControlDeviceResultCode of the request.
   * @throws RemoteException
   */
  @TargetVoiceControlApi(1)
  @ControlDeviceResultCode
  int triggerScenario(String scenarioIdentifier) throws RemoteException;

  /** Exception thrown when get device list request fails. */
  public static class GetDeviceListException extends android.os.RemoteException {
    /**
     * The response status that caused the failure. The client implementation throws this only when
     * the status differs from SUCCESS.
     */
    @GetDeviceListResponse.ResultCode public final int errorCode;

    /**
     * Package-private, so callers can catch this but not create it. It extends RemoteException, so
     * a caller catching RemoteException also catches it.
     */
    GetDeviceListException(@GetDeviceListResponse.ResultCode int errorCode) {
      // The status is folded into the message, so status 3 reads "Cannot get device list from
      // smart home app with error code: 3".
      super("Cannot get device list from smart home app with error code: " + errorCode);
      this.errorCode = errorCode;
    }
  }

  /** Exception thrown when get scenario list request fails. */
  public static class GetScenarioListException extends android.os.RemoteException {
    /**
     * The response status that caused the failure. The client implementation throws this only when
     * the status differs from SUCCESS.
     */
    @GetScenarioListResponse.ResultCode public final int errorCode;

    /**
     * Package-private, so callers can catch this but not create it. It extends RemoteException, so
     * it fits the throws clause of getScenarioList.
     */
    GetScenarioListException(@GetScenarioListResponse.ResultCode int errorCode) {
      super("Cannot get scenario list from smart home app with error code: " + errorCode);
      this.errorCode = errorCode;
    }
  }

  /** Exception thrown when get device state request fails. */
  public static class GetDeviceStateException extends android.os.RemoteException {
    /**
     * The response status that caused the failure. The client implementation throws this only when
     * the status differs from SUCCESS.
     */
    @GetDeviceStateResponse.ResultCode public final int errorCode;

    /**
     * Package-private, so callers can catch this but not create it. It extends RemoteException, so
     * it fits the throws clause of getDeviceState.
     */
    GetDeviceStateException(@GetDeviceStateResponse.ResultCode int errorCode) {
      super("Cannot get device state from smart home app with error code: " + errorCode);
      this.errorCode = errorCode;
    }
  }
}
