// Stand-in for the smart-home app's voice command service (package com.google.android.wearable.smarthome).
package com.torsazo.stubs.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.wearable.smarthome.voice.contract.ActionCapability;
import com.google.android.wearable.smarthome.voice.contract.ControlDeviceResultCode;
import com.google.android.wearable.smarthome.voice.contract.Device;
import com.google.android.wearable.smarthome.voice.contract.DeviceState;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceListResponse;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceStateResponse;
import com.google.android.wearable.smarthome.voice.contract.GetScenarioListResponse;
import com.google.android.wearable.smarthome.voice.contract.ISmartHomeVoiceCommandService;
import com.google.android.wearable.smarthome.voice.contract.Scenario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves the devices and scenarios a run hands it. Each device keeps a "power" state that
 * TOGGLE_POWER and a text command naming the device flip; other actions store their params.
 */
public class SmartHomeAppPeer extends ISmartHomeVoiceCommandService.Stub {

    public static final String PACKAGE = "com.google.android.wearable.smarthome";
    public static final String ACTION = "com.google.android.wearable.smarthome.BIND_VOICE_COMMAND_SERVICE";

    private final int protocolVersion;
    private final List<Device> devices;
    private final List<Scenario> scenarios;
    private final Map<String, Bundle> states = new HashMap<>();
    public final List<String> triggeredScenarios = new CopyOnWriteArrayList<>();

    public SmartHomeAppPeer(int protocolVersion, List<Device> devices, List<Scenario> scenarios) {
        this.protocolVersion = protocolVersion;
        this.devices = new ArrayList<>(devices);
        this.scenarios = new ArrayList<>(scenarios);
        for (Device device : devices) {
            Bundle state = new Bundle();
            state.putBoolean("power", false);
            states.put(device.identifier, state);
        }
    }

    /** Hands this binder to Robolectric's bindService for the client's intent. */
    public void install(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PACKAGE),
                new ComponentName(PACKAGE, SmartHomeAppPeer.class.getName()), this);
    }

    public synchronized Bundle stateOf(String identifier) {
        return states.get(identifier);
    }

    @Override
    public synchronized GetDeviceListResponse getDeviceList() {
        return new GetDeviceListResponse(devices.isEmpty()
                ? GetDeviceListResponse.ResultCode.ERROR_NO_IOT_DEVICE
                : GetDeviceListResponse.ResultCode.SUCCESS, new ArrayList<>(devices));
    }

    @Override
    public synchronized int controlDeviceByText(String text) {
        for (Device device : devices) {
            if (text != null && text.contains(device.name)) {
                togglePower(device.identifier);
                return ControlDeviceResultCode.SUCCESS;
            }
        }
        return ControlDeviceResultCode.INVALID_ID;
    }

    @Override
    public synchronized GetScenarioListResponse getScenarioList() {
        return new GetScenarioListResponse(scenarios.isEmpty()
                ? GetScenarioListResponse.ResultCode.ERROR_NO_SCENARIO
                : GetScenarioListResponse.ResultCode.SUCCESS, new ArrayList<>(scenarios));
    }

    @Override
    public synchronized GetDeviceStateResponse getDeviceState(String deviceUid) {
        Device device = find(deviceUid);
        if (device == null) {
            return new GetDeviceStateResponse(GetDeviceStateResponse.ResultCode.ERROR_DEVICE_NOT_FOUND, null);
        }
        return new GetDeviceStateResponse(GetDeviceStateResponse.ResultCode.SUCCESS,
                new DeviceState(device, new Bundle(states.get(deviceUid))));
    }

    @Override
    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public synchronized int triggerActionOnDevice(String deviceUid, int action, Bundle data) {
        Device device = find(deviceUid);
        if (device == null) {
            return ControlDeviceResultCode.INVALID_ID;
        }
        if (!device.actionCapabilities.contains(action)) {
            return ControlDeviceResultCode.INVALID_ACTION_PARAMS;
        }
        if (action == ActionCapability.TOGGLE_POWER) {
            togglePower(deviceUid);
        } else if (data != null) {
            states.get(deviceUid).putAll(data);
        }
        return ControlDeviceResultCode.SUCCESS;
    }

    @Override
    public synchronized int triggerScenario(String scenarioUid) {
        for (Scenario scenario : scenarios) {
            if (scenario.identifier.equals(scenarioUid)) {
                triggeredScenarios.add(scenarioUid);
                return ControlDeviceResultCode.SUCCESS;
            }
        }
        return ControlDeviceResultCode.INVALID_ID;
    }

    private Device find(String identifier) {
        for (Device device : devices) {
            if (device.identifier.equals(identifier)) {
                return device;
            }
        }
        return null;
    }

    private void togglePower(String identifier) {
        Bundle state = states.get(identifier);
        state.putBoolean("power", !state.getBoolean("power"));
    }
}
