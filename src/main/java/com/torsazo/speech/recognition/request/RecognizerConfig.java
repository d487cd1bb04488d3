/*
 * A protobuf-nano message describing one recognizer. It holds eight path and name strings as
 * fields 1 to 8, a nested DecoderResource (9) and SemanticProcessorConfig (13), and scalar
 * settings. writeTo and computeSerializedSize walk the same strings() array with the same default
 * checks, so the two stay in step; mergeFrom reverses the encoding tag by tag. Defaults (empty
 * strings, null messages, zero, false) are never written.
 */
package com.torsazo.speech.recognition.request;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Configuration of one offline recognizer, handed serialized to the native model.
 */
public final class RecognizerConfig extends MessageNano {
    public String modelPath;
    public String wordsSymbPath;
    public String nnetVersion;
    public String nnetConfigPath;
    public String name;
    public String cmvnPath;
    public String vadConfigPath;
    public String confidenceModelPath;
    public DecoderResource decoderResource;
    public int decodeMode;
    public boolean useSemantic;
    public boolean enableInverseText;
    public SemanticProcessorConfig semanticConfig;
    public int keywordCount;
    public float confidenceThreshold;

    public RecognizerConfig() {
        modelPath = "";
        wordsSymbPath = "";
        nnetVersion = "";
        nnetConfigPath = "";
        name = "";
        cmvnPath = "";
        vadConfigPath = "";
        confidenceModelPath = "";
        decoderResource = null;
        decodeMode = 0;
        useSemantic = false;
        enableInverseText = false;
        semanticConfig = null;
        keywordCount = 0;
        confidenceThreshold = 0f;
        cachedSize = -1;
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
        String[] strings = strings();
        // The field number is the array index plus one: modelPath at index 0 is field 1 and
        // confidenceModelPath at index 7 is field 8. Reordering strings() renumbers the fields.
        for (int i = 0; i < strings.length; i++) {
            if (!strings[i].isEmpty())
                output.writeString(i + 1, strings[i]);
        }
        // A nested message is written only when set; a null one is left out entirely rather than
        // written empty.
        if (decoderResource != null)
            output.writeMessage(9, decoderResource);
        if (decodeMode != 0)
            output.writeInt32(10, decodeMode);
        // Booleans are written only when true, because false is what a reader assumes for an
        // absent field.
        if (useSemantic)
            output.writeBool(11, true);
        if (enableInverseText)
            output.writeBool(12, true);
        if (semanticConfig != null)
            output.writeMessage(13, semanticConfig);
        if (keywordCount != 0)
            output.writeInt32(14, keywordCount);
        // Any threshold that compares equal to 0f is left out, which in Java includes -0f.
        if (confidenceThreshold != 0f)
            output.writeFloat(15, confidenceThreshold);
        super.writeTo(output);
    }

    @Override
    protected int computeSerializedSize() {
        // Starts from the base class's size, then adds exactly the fields writeTo writes under the
        // same conditions. This keeps the length prefix of an enclosing message in step with the
        // bytes.
        int size = super.computeSerializedSize();
        String[] strings = strings();
        for (int i = 0; i < strings.length; i++) {
            if (!strings[i].isEmpty())
                size += CodedOutputByteBufferNano.computeStringSize(i + 1, strings[i]);
        }
        if (decoderResource != null)
            size += CodedOutputByteBufferNano.computeMessageSize(9, decoderResource);
        if (decodeMode != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(10, decodeMode);
        if (useSemantic)
            size += CodedOutputByteBufferNano.computeBoolSize(11, true);
        if (enableInverseText)
            size += CodedOutputByteBufferNano.computeBoolSize(12, true);
        if (semanticConfig != null)
            size += CodedOutputByteBufferNano.computeMessageSize(13, semanticConfig);
        if (keywordCount != 0)
            size += CodedOutputByteBufferNano.computeInt32Size(14, keywordCount);
        if (confidenceThreshold != 0f)
            size += CodedOutputByteBufferNano.computeFloatSize(15, confidenceThreshold);
        return size;
    }

    // String fields 1..8, in field-number order.
    private String[] strings() {
        return new String[] {modelPath, wordsSymbPath, nnetVersion, nnetConfigPath, name, cmvnPath,
                vadConfigPath, confidenceModelPath};
    }

    @Override
    public RecognizerConfig mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // String tags are the field number times 8 plus wire type 2: field 1 gives 10 and
                // field 8 gives 66.
                case 10: modelPath = input.readString(); break;
                case 18: wordsSymbPath = input.readString(); break;
                case 26: nnetVersion = input.readString(); break;
                case 34: nnetConfigPath = input.readString(); break;
                case 42: name = input.readString(); break;
                case 50: cmvnPath = input.readString(); break;
                case 58: vadConfigPath = input.readString(); break;
                case 66: confidenceModelPath = input.readString(); break;
                // An existing nested message is reused, so a repeated field 9 merges into it
                // instead of replacing it.
                case 74:
                    if (decoderResource == null)
                        decoderResource = new DecoderResource();
                    input.readMessage(decoderResource);
                    break;
                // Varint fields use wire type 0: field 10 gives 80, field 11 gives 88, field 12
                // gives 96 and field 14 gives 112.
                case 80: decodeMode = input.readInt32(); break;
                case 88: useSemantic = input.readBool(); break;
                case 96: enableInverseText = input.readBool(); break;
                case 106:
                    if (semanticConfig == null)
                        semanticConfig = new SemanticProcessorConfig();
                    input.readMessage(semanticConfig);
                    break;
                case 112: keywordCount = input.readInt32(); break;
                // The float uses wire type 5, a fixed 32 bits: 15 times 8 plus 5 gives 125.
                case 125: confidenceThreshold = input.readFloat(); break;
                default:
                    // Unknown tags are skipped. A false return stops parsing and keeps everything
                    // read so far.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
