/*
 * Nano protobuf message for one time-stamped session event, carrying the session type, an event
 * kind and an optional byte payload. Unlike NetworkState, writeTo always emits type, timestamp and
 * kind, even when 0, and drops only an empty payload. mergeFrom accepts type values 0 to 8 and
 * kind values 0 to 20, and keeps the previous value when a number read falls outside that range.
 */
package com.torsazo.speech.session.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class SessionEvent extends MessageNano {

    public int type;
    public long timestamp;
    public int kind;
    public byte[] payload;

    /**
     * Shared zero-length array, created on first request; volatile together with the second null
     * check under InternalNano.LAZY_INIT_LOCK means only one array is ever stored.
     */
    private static volatile SessionEvent[] cachedEmpty;

    public static SessionEvent[]getEmptyArray() {
        if (cachedEmpty == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cachedEmpty == null) {
                    cachedEmpty = new SessionEvent[0];
                }
            }
        }
        return cachedEmpty;
    }

    public SessionEvent() {
        clear();
    }

    public SessionEvent clear() {
        type = 0;
        timestamp = 0L;
        kind = 0;
        // The payload defaults to the shared empty byte array, which writeTo treats as absent.
        payload = WireFormatNano.EMPTY_BYTES;
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, type);
        output.writeInt64(2, timestamp);
        output.writeInt32(3, kind);
        // Arrays.equals compares contents, so any zero-length payload, not just the shared
        // constant, is left out.
        if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES))
            output.writeBytes(4, payload);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Each term mirrors a write in writeTo; the three fixed fields always count, so even an
        // all-zero event has a non-zero size.
        size += CodedOutputByteBufferNano.computeInt32Size(1, type);
        size += CodedOutputByteBufferNano.computeInt64Size(2, timestamp);
        size += CodedOutputByteBufferNano.computeInt32Size(3, kind);
        if (!Arrays.equals(payload, WireFormatNano.EMPTY_BYTES))
            size += CodedOutputByteBufferNano.computeBytesSize(4, payload);
        return size;
    }

    @Override
    public SessionEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    int value = input.readInt32();
                    // Values 0 to 8 fall through into the assignment; any other number skips it,
                    // so reading 9 keeps whatever type was there before.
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
                            this.type = value;
                        default:
                            break;
                    }
                    break;
                }
                case 16: {
                    timestamp = input.readInt64();
                    break;
                }
                case 24: {
                    int value = input.readInt32();
                    // Same filter for kind, accepting only 0 to 20.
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
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            this.kind = value;
                        default:
                            break;
                    }
                    break;
                }
                // Tag 34 is field 4 with wire type 2, the length-delimited bytes payload.
                case 34: {
                    this.payload = input.readBytes();
                    break;
                }
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
