/*
 * Nano protobuf message for a whole voice session: mode, type, repeated SessionEvent entries,
 * start and end times, start and end NetworkState sub-messages, an enabled flag and a format code.
 * VoiceSessionBuilder fills it and VoiceSessionLogger serializes it with toByteArray for tracking.
 * writeTo always emits mode but omits every other field left at its default, and
 * computeSerializedSize mirrors those choices. mergeFrom restricts type to 0 to 12 and format to 0
 * to 3, and appends repeated events to any already present.
 */
package com.torsazo.speech.session.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class VoiceSession extends MessageNano {

    /**
     * Session type codes used by VoiceSessionBuilder's factories; mergeFrom also accepts 9 to 12,
     * which have no constant here.
     */
    public static final int TYPE_ZERO  =  0;
    public static final int TYPE_ONE   =  1;
    public static final int TYPE_TWO   =  2;
    public static final int TYPE_THREE =  3;
    public static final int TYPE_FOUR  =  4;
    public static final int TYPE_FIVE  =  5;
    public static final int TYPE_SIX   =  6;
    public static final int TYPE_SEVEN =  7;
    public static final int TYPE_EIGHT =  8;

    public int mode;
    public int type;
    /**
     * Not null after reset, which points it at the shared empty array from
     * SessionEvent.getEmptyArray.
     */
    public SessionEvent[] events;
    public long startTime;
    public long endTime;
    /**
     * Null means absent; writeTo writes a network sub-message only when it is set.
     */
    public NetworkState startNetwork;
    public NetworkState endNetwork;
    public boolean enabled;
    public int format;

    public VoiceSession() {
        reset();
    }

    public VoiceSession reset() {
        mode = 0;
        type = 0;
        events = SessionEvent.getEmptyArray();
        startTime = 0L;
        endTime = 0L;
        startNetwork = null;
        endNetwork = null;
        enabled = false;
        format = 0;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        // Mode is written even when 0, so every serialized session carries field 1.
        output.writeInt32(1, mode);
        if (type != 0)
            output.writeInt32(2, type);
        if (events != null && events.length > 0) {
            for (int i = 0; i < events.length; i++) {
                SessionEvent element = events[i];
                // Null slots in the array are skipped rather than written as empty messages.
                if (element != null) {
                    output.writeMessage(3, element);
                }
            }
        }
        // Times are written as unsigned 64-bit varints, so a negative long would take the full ten
        // bytes.
        if (startTime != 0L)
            output.writeUInt64(4, startTime);
        if (endTime != 0L)
            output.writeUInt64(5, endTime);
        if (startNetwork != null)
            output.writeMessage(6, startNetwork);
        if (endNetwork != null)
            output.writeMessage(7, endNetwork);
        if (enabled != false)
            output.writeBool(8, enabled);
        if (format != 0)
            output.writeInt32(9, format);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // The field checks must match writeTo one for one; the result becomes the cached size used
        // when this message is serialized or nested.
        int size = super.computeSerializedSize();
        size += CodedOutputByteBufferNano.computeInt32Size(1, mode);
        if (type != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(2, type);
        if (events != null && events.length > 0) {
            for (int i = 0; i < events.length; i++) {
                SessionEvent element = events[i];
                if (element != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                }
            }
        }
        if (startTime != 0L)
            size += CodedOutputByteBufferNano.computeUInt64Size(4, startTime);
        if (endTime != 0L)
            size += CodedOutputByteBufferNano.computeUInt64Size(5, endTime);
        if (startNetwork != null)
            size += CodedOutputByteBufferNano.computeMessageSize(6, startNetwork);
        if (endNetwork != null)
            size += CodedOutputByteBufferNano.computeMessageSize(7, endNetwork);
        if (enabled != false)
            size += CodedOutputByteBufferNano.computeBoolSize(8, enabled);
        if (format != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(9, format);
        return size;
    }

    @Override
    public VoiceSession mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags encode the field number times 8 plus the wire type; for example, 26 is
                // field 3 length-delimited and 50 is field 6 length-delimited.
                case 8: {
                    mode = input.readInt32();
                    break;
                }
                case 16: {
                    int value = input.readInt32();
                    // Values 0 to 12 fall through to the assignment; any other value leaves type
                    // as it was.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            type = value;
                        default:
                            break;
                    }
                    break;
                }
                case 26: {
                    // getRepeatedFieldArrayLength counts the run of consecutive tag-26 records
                    // starting at this one, so the whole run is read in one pass.
                    int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    // Existing events are kept and the new ones appended: with 2 already present
                    // and a run of 3, the array grows to 5 and slots 2 to 4 are filled.
                    int i = events == null ? 0 : events.length;
                    SessionEvent[] newArray = new SessionEvent[i + arrayLength];
                    if (i != 0) {
                        System.arraycopy(events, 0, newArray, 0, i);
                    }
                    // Each element except the last is followed by reading the next tag 26 of the
                    // run; the last is not, so the outer loop's readTag sees the tag after the
                    // run.
                    for (; i < newArray.length - 1; i++) {
                        newArray[i] = new SessionEvent();
                        input.readMessage(newArray[i]);
                        input.readTag();
                    }
                    newArray[i] = new SessionEvent();
                    input.readMessage(newArray[i]);
                    events = newArray;
                    break;
                }
                case 32: {
                    startTime = input.readUInt64();
                    break;
                }
                case 40: {
                    endTime = input.readUInt64();
                    break;
                }
                case 50: {
                    // A repeated start-network field merges into the existing sub-message instead
                    // of replacing it, following protobuf merge rules.
                    if (startNetwork == null) {
                        startNetwork = new NetworkState();
                    }
                    input.readMessage(startNetwork);
                    break;
                }
                case 58: {
                    if (endNetwork == null) {
                        endNetwork = new NetworkState();
                    }
                    input.readMessage(endNetwork);
                    break;
                }
                case 64: {
                    enabled = input.readBool();
                    break;
                }
                case 72: {
                    int value = input.readInt32();
                    // Format accepts only 0 to 3; other values are dropped and format keeps its
                    // previous value.
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            format = value;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    // Unrecognized tags are skipped, and parsing stops early when the skip returns
                    // false.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
