/*
 * Keeps one process-wide logger that owns at most one open voice session. initialize must run
 * before getInstance returns anything but null. startSession picks a session type from SdkConfig,
 * records an opening event and the current network state. endSession records a closing event,
 * hands the built message to an optional callback, and reports it as a Base64 tracking event
 * before dropping the builder. All three session methods synchronize on the logger, so they do not
 * interleave.
 */
package com.torsazo.speech.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.torsazo.log.Properties;
import com.torsazo.log.TrackEvent.EventFactory;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.session.proto.NetworkState;
import com.torsazo.speech.session.proto.VoiceSession;
import com.torsazo.speech.tracking.LogTrackHelper;

/**
 * Helper class which simplifies the process of tracking a new voice session.
 *
 */
public class VoiceSessionLogger {

    public interface SessionCallback {
        void onSessionComplete(VoiceSession session);
    }

    private Context context;
    private SessionCallback listener;
    private VoiceSessionBuilder currentSession;
    private static VoiceSessionLogger instance;
    /**
     * Only the first call creates the instance; later calls, even with a different Context, are
     * ignored.
     */
    public static void initialize(Context context) {
        synchronized(VoiceSessionLogger.class) {
            if (instance == null) {
                instance = new VoiceSessionLogger(context);
            }
        }
    }
    /**
     * Returns null until initialize has been called.
     */
    public static VoiceSessionLogger getInstance() {
        return instance;
    }

    private VoiceSessionLogger(Context context) {
        this.context = context;
    }

    /**
     * Starts a new voice session.
     */
    public synchronized VoiceSessionBuilder startSession() {
        // Targets are tested in a fixed order and the first match wins; for the type four, three
        // and one targets the typed flag picks between that type and type two, and no match falls
        // back to type zero.
        if (SdkConfig.isTypeFourTarget()) {
            if (SdkConfig.typedSessionEnabled) {
                currentSession = VoiceSessionBuilder.forTypeFour();
            } else {
                currentSession = VoiceSessionBuilder.forTypeTwo();
            }
        } else if (SdkConfig.isTypeThreeTarget()) {
            if (SdkConfig.typedSessionEnabled) {
                currentSession = VoiceSessionBuilder.forTypeThree();
            } else {
                currentSession = VoiceSessionBuilder.forTypeTwo();
            }
        } else if (SdkConfig.isTypeOneTarget()){
            if (SdkConfig.typedSessionEnabled) {
                currentSession =  VoiceSessionBuilder.forTypeOne();
            } else {
                currentSession = VoiceSessionBuilder.forTypeTwo();
            }
        } else if (SdkConfig.isTypeFiveTarget()) {
            currentSession = VoiceSessionBuilder.forTypeFive();
        } else if (SdkConfig.isTypeSevenTarget()) {
            currentSession = VoiceSessionBuilder.forTypeSeven();
        } else if (SdkConfig.isTypeSixTarget()) {
            currentSession = VoiceSessionBuilder.forTypeSix();
        } else if (SdkConfig.isTypeEightTarget()) {
            currentSession = VoiceSessionBuilder.forTypeEight();
        } else {
            currentSession = VoiceSessionBuilder.forTypeZero();
        }

        // Every new session starts with mode 0 and an event of kind 1, before the network snapshot
        // is attached.
        this.currentSession
                .setMode(0)
                .recordEvent(1);
        // Must come after the builder is assigned, because recordNetworkState writes into
        // currentSession.
        recordNetworkState();
        return this.currentSession;
    }

    public synchronized VoiceSessionBuilder getCurrentSession() {
        return currentSession;
    }

    /**
     * Ends the current voice session.
     */
    public synchronized void endSession() {
        if (currentSession == null) {
            Log.w("VoiceSessionLogger", "No voice session started");
            return;
        }

        // The closing event of kind 12 is added before either build call, so both the callback and
        // the tracked bytes include it.
        currentSession.recordEvent(12);
        if (listener != null) {
            listener.onSessionComplete(currentSession.build());
        }

        final EventFactory eventFactory = LogTrackHelper.newEventBuilder();
        if (eventFactory != null) {
            // Calling build again returns the same message instance with its events array rebuilt
            // from the unchanged list.
            byte[] data = VoiceSession.toByteArray(currentSession.build());
            Properties prop = new Properties();
            // The serialized session is passed as a Base64 string property.
            prop.put("voice_session_detail", Base64.encodeToString(data, 0));
            eventFactory.newEvent().setName("voice_session").setProperties(prop).track();
        }

        // Clearing the builder closes the session; getCurrentSession returns null and endSession
        // only warns until startSession runs again.
        currentSession = null;
    }

    private void recordNetworkState() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network nothing is recorded and the session keeps no network state.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return;
        }

        NetworkState state = new NetworkState();
        // Each of the six NetworkInfo.State values maps to its NetworkState constant; CONNECTING
        // maps to 0, which NetworkState.writeTo leaves off the wire.
        if (info.getState() == NetworkInfo.State.CONNECTING) {
            state.state = NetworkState.STATE_CONNECTING;
        } else if (info.getState() == NetworkInfo.State.CONNECTED) {
            state.state = NetworkState.STATE_CONNECTED;
        } else if (info.getState() == NetworkInfo.State.SUSPENDED) {
            state.state = NetworkState.STATE_SUSPENDED;
        } else if (info.getState() == NetworkInfo.State.DISCONNECTING) {
            state.state = NetworkState.STATE_DISCONNECTING;
        } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            state.state = NetworkState.STATE_DISCONNECTED;
        } else if (info.getState() == NetworkInfo.State.UNKNOWN) {
            state.state = NetworkState.STATE_UNKNOWN;
        }

        state.type = info.getType();
        state.subtype = info.getSubtype();
        // Whether this lands in startNetwork or endNetwork depends on the session type chosen in
        // startSession.
        currentSession.setNetwork(state);
    }
}
