/*
 * Assembles a VoiceSession message step by step: a static factory fixes the session type, chained
 * setters fill scalar fields, addEvent and recordEvent append time-stamped SessionEvent entries,
 * and build packs the collected events into the message. The type chosen at creation decides the
 * type written into every event. It also decides whether setNetwork fills the start or the end
 * network slot. Event appends and build share one lock, so build copies the list as it stands
 * between appends.
 */
package com.torsazo.speech.session;

import com.torsazo.speech.session.proto.NetworkState;
import com.torsazo.speech.session.proto.SessionEvent;
import com.torsazo.speech.session.proto.VoiceSession;

import java.util.ArrayList;
import java.util.List;

/**
 * To simplify the process of recording a voice session, a builder is provided
 * to ease the process of constructing a protobuf for tracking the voice
 * session.
 *
 */
public class VoiceSessionBuilder {

    /**
     * Guards the events list; addEvent and build synchronize on it, while the plain setters do
     * not.
     */
    private final Object lock = new Object();

    private VoiceSession session;
    /**
     * Events collect here in call order and reach the message only when build copies them into an
     * array.
     */
    private List<SessionEvent> events;
    /**
     * Fixed for the life of the builder; copied into each event's type field and tested by
     * setNetwork.
     */
    private int sessionType;

    private VoiceSessionBuilder(int type) {
        session = new VoiceSession();
        sessionType = type;
        events = new ArrayList<SessionEvent>();
    }

    public static VoiceSessionBuilder forTypeOne() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_ONE);
    }

    public static VoiceSessionBuilder forTypeThree() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_THREE);
    }

    public static VoiceSessionBuilder forTypeFour() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_FOUR);
    }

    public static VoiceSessionBuilder forTypeFive() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_FIVE);
    }

    public static VoiceSessionBuilder forTypeSix() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_SIX);
    }

    public static VoiceSessionBuilder forTypeSeven() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_SEVEN);
    }

    public static VoiceSessionBuilder forTypeEight() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_EIGHT);
    }

    public static VoiceSessionBuilder forTypeZero() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_ZERO);
    }

    public static VoiceSessionBuilder forTypeTwo() {
        return new VoiceSessionBuilder(VoiceSession.TYPE_TWO);
    }


    public VoiceSessionBuilder setMode(int mode) {
        session.mode = mode;
        return this;
    }

    public VoiceSessionBuilder setEnabled(boolean enabled) {
        session.enabled = enabled;
        return this;
    }

    public VoiceSessionBuilder setFormat(int format) {
        session.format = format;
        return this;
    }

    public VoiceSessionBuilder setNetwork(NetworkState state) {
        // Types one, three and four store the state as startNetwork; every other type (zero, two
        // and five to eight) stores it as endNetwork, so for those types this call never fills
        // startNetwork.
        if (sessionType == VoiceSession.TYPE_ONE ||
                sessionType == VoiceSession.TYPE_THREE ||
                sessionType == VoiceSession.TYPE_FOUR) {
            session.startNetwork = state;
        } else {
            session.endNetwork = state;
        }
        return this;
    }

    public VoiceSessionBuilder recordEvent(int type) {
        return addEvent(type, null);
    }

    public VoiceSessionBuilder addEvent(int eventType, byte[] payload) {
        synchronized (lock) {
            SessionEvent event = new SessionEvent();
            // The event's type is the builder's session type, not a value per event; for example,
            // a forTypeFour builder stamps 4 on every event it records.
            event.type = sessionType;
            event.kind = eventType;
            event.timestamp = System.currentTimeMillis();
            // A null payload keeps the empty-bytes default set by SessionEvent's constructor,
            // which writeTo then leaves out.
            if (payload != null) {
                event.payload = payload;
            }
            events.add(event);
            return this;
        }
    }

    public VoiceSession build() {
        synchronized (lock) {
            // Returns the same VoiceSession instance on every call, replacing its events array
            // with a fresh copy of the list; events added afterwards appear only after another
            // build.
            session.events = events.toArray(new SessionEvent[events.size()]);
            return session;
        }
    }
}
