/*
 * Exercises PushClient against a PushServicePeer installed into the Robolectric application. The
 * connect helper installs the peer, connects a client and idles the main looper so work posted
 * during connecting has run before isConnected is asserted. Pushes to a registered
 * PushServiceListener come back through a Handler on the main looper that appends each message's
 * content to received, so every push is followed by idling that looper before checking. Pushes to
 * the package's listener service land instead in MessageService's static queue, which the test
 * reads with a timed poll.
 */
package com.torsazo.android.push.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.push.PushListenerService;
import com.torsazo.stubs.push.PushServicePeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    /** The app side of push delivery. */
    public static class MessageService extends PushListenerService {
        /**
         * Static so that the service instance Robolectric creates and the test method share one
         * queue; being a blocking queue, it lets the test wait with a timeout for a delivery.
         */
        static final BlockingQueue<String> MESSAGES = new LinkedBlockingQueue<>();

        @Override
        public void onPushMessage(String message) {
            MESSAGES.add(message);
        }
    }

    /**
     * Filled only by the handler below; tests read index 0, so each test expects its first
     * listener push to land there.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message's obj is cast to PushServiceListener.PushMessage, so any other obj
            // posted to this handler would throw here.
            received.add(((PushServiceListener.PushMessage) msg.obj).content);
        }
    };

    private PushClient connect(Application app, PushServicePeer peer) {
        peer.install(app);
        // Both extra constructor arguments are null here; the main looper is idled before
        // isConnected is checked, so anything posted while connecting runs first.
        PushClient client = new PushClient(app, null, null);
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        return client;
    }

    @Test
    public void registeredListenerAndListenerServiceReceivePushMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServicePeer peer = new PushServicePeer();
        PushClient client = connect(app, peer);

        PushApiCall<Status> call = new PushApiCall<Status>() {};
        client.registerListener(call, "main", new PushServiceListener(handler));
        assertTrue(call.getResult(1000).isSuccess());
        PushApiCall<Status> packageCall = new PushApiCall<Status>() {};
        client.registerPackage(packageCall);
        assertTrue(packageCall.getResult(1000).isSuccess());
        // registerPackage sends the app's own package name, which the peer records as its first
        // package entry.
        assertEquals(app.getPackageName(), peer.packages.get(0));

        peer.push("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", received.get(0));

        // the push app delivers to the registered package's listener service
        IBinder binder = Robolectric.setupService(MessageService.class).onBind(new Intent());
        // This push goes to the binder from MessageService.onBind, so it reaches onPushMessage
        // rather than the handler-backed listener.
        peer.push(binder, "news");
        assertEquals("news", MessageService.MESSAGES.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void reconnectRegistersKeptListenersAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushClient client = connect(app, new PushServicePeer());
        client.registerListener(new PushApiCall<Status>() {}, "main", new PushServiceListener(handler));
        // The listener stays registered across the disconnect; a fresh peer is installed next, so
        // the only way it can learn of the listener is for connect to register it again.
        client.disconnect();

        PushServicePeer restarted = new PushServicePeer();
        restarted.install(app);
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        // One listener on the new peer, and its push reaching the same handler, shows the kept
        // registration was replayed.
        assertEquals(1, restarted.listenerCount());
        restarted.push("again");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("again", received.get(0));
    }

    @Test
    public void listenerServiceRejectsCallerOtherThanPushApp() throws Exception {
        IBinder binder = Robolectric.setupService(MessageService.class).onBind(new Intent());
        try {
            // Called straight from the test process rather than through the push app, the service
            // must throw SecurityException; reaching fail means the call went through.
            IPushListener.Stub.asInterface(binder).onPushMessage("spoofed");
            fail("untrusted caller was accepted");
        } catch (SecurityException expected) {
        }
    }
}
