/*
 * A protobuf-nano message with a single repeated string field, field 1, listing processor names in
 * their wire order.
 */
package com.torsazo.speech.recognition.request;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Names of the semantic processors an offline recognizer runs on its transcript.
 */
public final class SemanticProcessorConfig extends MessageNano {
    public String[] processors;

    public SemanticProcessorConfig() {
        // Starts as an empty array rather than null, so the loops over it need no null check on
        // the array itself.
        processors = new String[0];
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        for (String processor : processors) {
            // Null entries are skipped here and again when sizing, so a null element simply drops
            // out of the encoded output.
            if (processor != null)
                output.writeString(1, processor);
        }
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        int size = super.computeSerializedSize();
        for (String processor : processors) {
            if (processor != null)
                size += CodedOutputByteBufferNano.computeStringSize(1, processor);
        }
        return size;
    }

    @Override
    public SemanticProcessorConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Each tag 10 grows the array by one and appends the string, so entries keep
                    // their wire order; reading n entries makes n array copies.
                    processors = Arrays.copyOf(processors, processors.length + 1);
                    processors[processors.length - 1] = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
