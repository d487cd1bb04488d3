// Stand-in for play-services-wearable's class com.google.android.gms.wearable.NodeClient (the library is not served on Maven Central).
package com.google.android.gms.wearable;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices the watch is connected to. Stand-in: without Play services' Wear network, the
 * nodes are the Bluetooth devices bonded to the watch (its paired phone). The task fails when
 * Bluetooth cannot be read (no adapter, or no permission).
 */
public class NodeClient {

    private final Context context;

    NodeClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Task<List<Node>> getConnectedNodes() {
        TaskCompletionSource<List<Node>> source = new TaskCompletionSource<>();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            source.setException(new IllegalStateException("no Bluetooth adapter"));
            return source.getTask();
        }
        try {
            List<Node> nodes = new ArrayList<>();
            if (adapter.isEnabled()) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    nodes.add(new BondedNode(device.getAddress(), device.getName()));
                }
            }
            source.setResult(nodes);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static final class BondedNode implements Node {
        private final String id;
        private final String name;

        BondedNode(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getDisplayName() {
            return name != null ? name : id;
        }

        @Override
        public boolean isNearby() {
            return true;
        }

        @Override
        public String toString() {
            return "Node{" + id + ", " + getDisplayName() + '}';
        }
    }
}
