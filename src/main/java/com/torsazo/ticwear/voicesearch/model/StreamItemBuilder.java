/*
 * Fluent builder that collects a role, a result and Stream fields. build packs them into a new
 * DialogueStream stamped with the current time and wraps both in a StreamItem. The Stream is
 * shared with the built item rather than copied.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.storage.DialogueStream;

import java.util.Date;

/**
 * @desc: StreamItem creator
 */

public final class StreamItemBuilder {

    private String mRole;
    private String mResult;

    private Stream mStream;

    public StreamItemBuilder() {
        mStream = new Stream();
    }

    /**
     * Uses the caller's Stream directly, so the setters below change that object.
     */
    public StreamItemBuilder(Stream stream) {
        mStream = stream;
    }

    public StreamItemBuilder setRole(String role) {
        this.mRole = role;
        return this;
    }

    public StreamItemBuilder setResult(String result) {
        this.mResult = result;
        return this;
    }

    public StreamItemBuilder setType(String type) {
        mStream.type = type;
        return this;
    }

    public StreamItemBuilder setPrompt(String prompt) {
        mStream.prompt = prompt;
        return this;
    }

    public StreamItemBuilder setHint(String hint) {
        mStream.hint = hint;
        return this;
    }

    public StreamItemBuilder setData(String data) {
        mStream.data = data;
        return this;
    }

    /**
     * Role and type are required and checked first. The Stream is serialized into the
     * DialogueStream at this point, but the StreamItem keeps the same Stream object, so a setter
     * called after build changes getPrompt on that item while its stored JSON keeps the old value.
     * Each call creates a new DialogueStream with an empty session id.
     */
    public StreamItem build() {
        if (mRole == null || mStream.type == null) {
            throw new IllegalArgumentException(
                    "StreamItemBuilder mRole and type should not be null but " + " mRole " +
                            mRole + " type " + mStream.type);
        }

        DialogueStream dialogueStream = new DialogueStream();
        dialogueStream.setSessionId("");
        dialogueStream.setRole(mRole);
        dialogueStream.setType(mStream.type);
        dialogueStream.setStream(mStream.toString());
        dialogueStream.setResult(mResult);
        dialogueStream.setDate(new Date());
        return new StreamItem(dialogueStream, mStream);
    }
}
