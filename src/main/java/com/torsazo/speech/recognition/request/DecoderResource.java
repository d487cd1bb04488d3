/*
 * A protobuf-nano message with three optional string fields, numbered 1 to 3, encoded and decoded
 * by hand. Empty strings are the defaults and are never written, so a field absent from the input
 * stays empty after decoding.
 */
package com.torsazo.speech.recognition.request;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Decoding graph of one offline recognizer.
 */
public final class DecoderResource extends MessageNano {
    public String hclgPath;
    public String name;
    public String modelPath;

    public DecoderResource() {
        hclgPath = "";
        name = "";
        modelPath = "";
        // -1 marks the serialized size as not yet computed.
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (!hclgPath.isEmpty())
            output.writeString(1, hclgPath);
        if (!name.isEmpty())
            output.writeString(2, name);
        if (!modelPath.isEmpty())
            output.writeString(3, modelPath);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // This must count exactly the fields writeTo writes, with the same empty checks. Otherwise
        // the length written ahead of this message inside another would not match its bytes.
        int size = super.computeSerializedSize();
        if (!hclgPath.isEmpty())
            size += CodedOutputByteBufferNano.computeStringSize(1, hclgPath);
        if (!name.isEmpty())
            size += CodedOutputByteBufferNano.computeStringSize(2, name);
        if (!modelPath.isEmpty())
            size += CodedOutputByteBufferNano.computeStringSize(3, modelPath);
        return size;
    }

    @Override
    public DecoderResource mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // A tag is the field number times 8 plus the wire type. Strings use wire type 2,
                // so field 1 gives 10, field 2 gives 18 and field 3 gives 26.
                case 10:
                    hclgPath = input.readString();
                    break;
                case 18:
                    name = input.readString();
                    break;
                case 26:
                    modelPath = input.readString();
                    break;
                default:
                    // Unknown fields are skipped. A false return, given on an end-group tag, ends
                    // this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
