/*
 * Wraps a bound connection to the smart home app's voice command service and turns its parcelled
 * responses into return values or exceptions. connect() binds with an inner ServiceConnection
 * whose callbacks set or clear voiceCommandService, and isConnected() only tests that field.
 * createInstance hands callers a proxy whose handler checks isConnected() and the service API
 * level before forwarding each API call here. serviceApiLevel is shared state: -1 means not yet
 * fetched, and both disconnect paths reset it so a new binding queries the service again.
 */
package com.google.android.wearable.smarthome.voice.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.wearable.smarthome.voice.contract.ControlDeviceResultCode;
import com.google.android.wearable.smarthome.voice.contract.Device;
import com.google.android.wearable.smarthome.voice.contract.DeviceState;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceListResponse;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceStateResponse;
import com.google.android.wearable.smarthome.voice.contract.GetScenarioListResponse;
import com.google.android.wearable.smarthome.voice.contract.ISmartHomeVoiceCommandService;
import com.google.android.wearable.smarthome.voice.contract.ProtocolVersion;
import com.google.android.wearable.smarthome.voice.contract.Scenario;

import java.lang.reflect.Proxy;
import java.util.List;

/** Implementation of the client class. */
public class SmartHomeVoiceControlClientImpl implements SmartHomeVoiceControlClient {
  private final Context appContext;
  private final ConnectionCallbacks connectionCallbacks;
  private ISmartHomeVoiceCommandService voiceCommandService;

  /**
   * One connection object is kept for the client's lifetime because unbindService must receive the
   * same instance that bindService was given.
   */
  private final SmartHomeVoiceCommandServiceConnection connection =
      new SmartHomeVoiceCommandServiceConnection();
  @ProtocolVersion private int serviceApiLevel = -1;

  /**
   * Package-private, so outside callers go through createInstance and get the checking proxy; the
   * application context is held so the client does not keep an Activity alive.
   */
  SmartHomeVoiceControlClientImpl(Context context, ConnectionCallbacks connectionCallbacks) {
    this.appContext = context.getApplicationContext();
    this.connectionCallbacks = connectionCallbacks;
  }

  public static SmartHomeVoiceControlClient createInstance(
      Context context, ConnectionCallbacks connectionCallbacks) {
    SmartHomeVoiceControlClientImpl voiceControlClient =
        new SmartHomeVoiceControlClientImpl(context, connectionCallbacks);
    // The proxy implements only the interface, so every call passes
    // VoiceControlClientProxy.invoke, which rejects API calls before connection and calls whose
    // TargetVoiceControlApi value exceeds getServiceApiLevel(); for example a service at level 0
    // makes triggerScenario (level 1) throw IllegalStateException.
    return (SmartHomeVoiceControlClient)
        Proxy.newProxyInstance(
            SmartHomeVoiceControlClient.class.getClassLoader(),
            new Class<?>[] {SmartHomeVoiceControlClient.class},
            new VoiceControlClientProxy(voiceControlClient));
  }

  @Override
  public boolean isConnected() {
    return voiceCommandService != null;
  }

  @Override
  public void connect() {
    Intent intent =
        new Intent("com.google.android.wearable.smarthome.BIND_VOICE_COMMAND_SERVICE")
            .setPackage("com.google.android.wearable.smarthome");
    // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later in
    // onServiceConnected, so isConnected() stays false until then.
    appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
  }

  @Override
  public void disconnect() {
    appContext.unbindService(connection);
    // Unbinding does not call onServiceDisconnected, so the connection state is reset here.
    voiceCommandService = null;
    serviceApiLevel = -1;
  }

  @Override
  @ProtocolVersion
  public int getServiceApiLevel() throws RemoteException {
    // The proxy calls this before every annotated method, so only the first such call per binding
    // costs an extra remote round trip.
    if (serviceApiLevel == -1) {
      serviceApiLevel = voiceCommandService.getProtocolVersion();
    }
    return serviceApiLevel;
  }

  @Override
  public List<Device> getDeviceList() throws RemoteException {
    GetDeviceListResponse response = voiceCommandService.getDeviceList();
    // A non-SUCCESS status becomes an exception carrying that code, e.g. status 3
    // (ERROR_NO_IOT_DEVICE) throws GetDeviceListException with errorCode 3; being a
    // RemoteException subclass, it fits the declared throws clause.
    if (response.status != GetDeviceListResponse.ResultCode.SUCCESS) {
      throw new GetDeviceListException(response.status);
    }
    return response.devices;
  }

  @Override
  @ControlDeviceResultCode
  public int controlDeviceByText(String intentText) throws RemoteException {
    // Control calls pass the service's result code through and throw nothing on a failed action,
    // so callers must check it against ControlDeviceResultCode.
    return voiceCommandService.controlDeviceByText(intentText);
  }

  @Override
  public List<Scenario> getScenarioList() throws RemoteException {
    GetScenarioListResponse response = voiceCommandService.getScenarioList();
    if (response.status != GetScenarioListResponse.ResultCode.SUCCESS) {
      throw new GetScenarioListException(response.status);
    }
    return response.scenarios;
  }

  @Override
  public DeviceState getDeviceState(String deviceIdentifier) throws RemoteException {
    GetDeviceStateResponse response = voiceCommandService.getDeviceState(deviceIdentifier);
    if (response.status != GetDeviceStateResponse.ResultCode.SUCCESS) {
      throw new GetDeviceStateException(response.status);
    }
    return response.deviceState;
  }

  @Override
  @ControlDeviceResultCode
  public int triggerActionOnDevice(String deviceIdentifier, int actionType, Bundle actionParams)
      throws RemoteException {
    return voiceCommandService.triggerActionOnDevice(deviceIdentifier, actionType, actionParams);
  }

  @Override
  @ControlDeviceResultCode
  public int triggerScenario(String scenarioIdentifier) throws RemoteException {
    return voiceCommandService.triggerScenario(scenarioIdentifier);
  }

  private class SmartHomeVoiceCommandServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      // Set before onConnected so API calls made inside that callback already pass the proxy's
      // isConnected() check.
      voiceCommandService = ISmartHomeVoiceCommandService.Stub.asInterface(service);
      connectionCallbacks.onConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Cleared before onDisconnected so isConnected() reads false inside the callback; the level
      // is reset afterward so a later binding re-reads it.
      voiceCommandService = null;
      connectionCallbacks.onDisconnected();
      serviceApiLevel = -1;
    }
  }
}
