/*
 * Nano protobuf message holding a network snapshot as three varint fields: a state code from the
 * constants below, a network type and a subtype. writeTo and computeSerializedSize skip any field
 * equal to 0. mergeFrom reads tags until the end of input.
 */
package com.torsazo.speech.session.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class NetworkState extends MessageNano {

    /**
     * STATE_CONNECTING is 0, the field default, so a connecting state is never serialized and
     * reads back as the default.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_SUSPENDED = 2;
    public static final int STATE_DISCONNECTING = 3;
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_UNKNOWN = 5;

    public int state;
    public int type;
    public int subtype;

    public NetworkState() {
        reset();
    }

    public NetworkState reset() {
        state = 0;
        type = 0;
        subtype = 0;
        // -1 marks the serialized size as not yet computed, so it is recomputed on next use.
        cachedSize = -1;
        return this;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (state != 0)
            output.writeInt32(1, state);
        if (type != 0)
            output.writeInt32(2, type);
        if (subtype != 0)
            output.writeInt32(3, subtype);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        // Must test the same fields under the same conditions as writeTo, or the cached size will
        // not match the bytes written.
        if (state != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(1, state);
        if (type != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(2, type);
        if (subtype != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(3, subtype);
        return size;
    }

    @Override
    public NetworkState mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // A tag is the field number times 8 plus the wire type, so 8, 16 and 24 are fields
                // 1 to 3 as varints.
                case 8: {
                    state = input.readInt32();
                    break;
                }
                case 16: {
                    type = input.readInt32();
                    break;
                }
                case 24: {
                    subtype = input.readInt32();
                    break;
                }
                default:
                    // Unknown fields are skipped so extra fields from other writers do not break
                    // parsing; when the skip reports false, parsing stops with the fields read so
                    // far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
