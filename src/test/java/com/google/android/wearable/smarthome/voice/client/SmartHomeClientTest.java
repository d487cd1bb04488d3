/*
 * Robolectric tests that install a stub smart home peer into the test application and connect a
 * real client to it through connect(). The first test lists the peer's device, controls it by
 * action and by text, and triggers a scenario. It checks the results both through the client and
 * on the peer's own recorded state. The second test uses the ANTHURIUM protocol and checks that a
 * scenario call is refused with IllegalStateException. It also checks that an empty device list
 * surfaces as a typed exception carrying its error code.
 */
package com.google.android.wearable.smarthome.voice.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.wearable.smarthome.voice.contract.ActionCapability;
import com.google.android.wearable.smarthome.voice.contract.ControlDeviceResultCode;
import com.google.android.wearable.smarthome.voice.contract.Device;
import com.google.android.wearable.smarthome.voice.contract.DeviceType;
import com.google.android.wearable.smarthome.voice.contract.GetDeviceListResponse;
import com.google.android.wearable.smarthome.voice.contract.ProtocolVersion;
import com.google.android.wearable.smarthome.voice.contract.ReportCapability;
import com.google.android.wearable.smarthome.voice.contract.Scenario;
import com.torsazo.stubs.smarthome.SmartHomeAppPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeClientTest {

    /**
     * The lamp reports its power state and accepts a power toggle. The tests below refer to it by
     * its id "lamp1".
     */
    private final Device lamp = new Device("lamp1", "Lamp", DeviceType.LIGHT,
            Arrays.asList(ReportCapability.REPORT_POWER_ON_OFF_STATE), Arrays.asList(ActionCapability.TOGGLE_POWER));
    private final List<Scenario> scenarios = Arrays.asList(new Scenario("night", "Good night"));

    private SmartHomeVoiceControlClient connect(SmartHomeAppPeer peer) {
        Application app = RuntimeEnvironment.getApplication();
        // The peer is installed before the client is created so that connect() has a service to
        // reach.
        peer.install(app);
        SmartHomeVoiceControlClient client = SmartHomeVoiceControlClientImpl.createInstance(app,
                new ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                    }

                    @Override
                    public void onDisconnected() {
                    }
                });
        client.connect();
        // Runs the tasks queued on the paused main looper so the connection can complete. The
        // connection callbacks are empty, so success is checked only through isConnected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        return client;
    }

    @Test
    public void listsDevicesControlsOneAndTriggersScenario() throws Exception {
        SmartHomeAppPeer peer = new SmartHomeAppPeer(ProtocolVersion.BELLFLOWER, Arrays.asList(lamp), scenarios);
        SmartHomeVoiceControlClient client = connect(peer);

        assertEquals(Arrays.asList(lamp), client.getDeviceList());
        assertEquals(ControlDeviceResultCode.SUCCESS,
                client.triggerActionOnDevice("lamp1", ActionCapability.TOGGLE_POWER, new Bundle()));
        // The toggle must leave "power" true in the state the client reads back.
        assertTrue(client.getDeviceState("lamp1").reportedState.getBoolean("power"));
        assertEquals(ControlDeviceResultCode.SUCCESS, client.controlDeviceByText("turn off the Lamp"));
        // The text command is checked on the peer's state rather than through the client.
        assertFalse(peer.stateOf("lamp1").getBoolean("power"));
        assertEquals(ControlDeviceResultCode.SUCCESS, client.triggerScenario("night"));
        // The peer records each triggered scenario id, so exactly one trigger is expected.
        assertEquals(Arrays.asList("night"), peer.triggeredScenarios);

        client.disconnect();
        assertFalse(client.isConnected());
    }

    @Test
    public void olderServiceRefusesNewerCallsAndFailuresKeepTheirType() throws Exception {
        // The older protocol peer has no devices and the same scenario.
        SmartHomeAppPeer peer = new SmartHomeAppPeer(ProtocolVersion.ANTHURIUM,
                Collections.<Device>emptyList(), scenarios);
        SmartHomeVoiceControlClient client = connect(peer);

        try {
            client.triggerScenario("night");
            fail("level 1 call accepted by a level 0 service");
        } catch (IllegalStateException expected) {
        }
        // The refused call must not have reached the peer.
        assertTrue(peer.triggeredScenarios.isEmpty());
        try {
            client.getDeviceList();
            fail("empty home gave a device list");
        } catch (SmartHomeVoiceControlClient.GetDeviceListException e) {
            // An empty home is not returned as an empty list. It raises GetDeviceListException
            // with ERROR_NO_IOT_DEVICE.
            assertEquals(GetDeviceListResponse.ResultCode.ERROR_NO_IOT_DEVICE, e.errorCode);
        }
    }
}
