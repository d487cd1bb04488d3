/*
 * Pairs a stored DialogueStream with its Stream. Role, result and date are delegated to the
 * DialogueStream; type, prompt, hint and data come from the Stream. The one-argument constructor
 * rebuilds the Stream from the stored JSON text, while StreamItemBuilder passes in its own Stream
 * object. getOneboxStreamData parses the Stream's data string on first use and caches the result.
 */
package com.torsazo.ticwear.voicesearch.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torsazo.ticwear.voicesearch.storage.DialogueStream;

import java.util.Date;

/**
 * @desc: stream item
 */

public class StreamItem {

    private OneboxStreamData data;
    private DialogueStream dialogueStream;
    private Stream stream;

    public StreamItem(DialogueStream dialogueStream) {
        this.dialogueStream = dialogueStream;
        // Expects the stored text to be the JSON that Stream.toString writes, so the getters below
        // can read the same fields back.
        stream = JSON.parseObject(dialogueStream.getStream(), Stream.class);
    }

    public StreamItem(DialogueStream dialogueStream, Stream stream) {
        this.dialogueStream = dialogueStream;
        this.stream = stream;
    }

    public String getRole() {
        return dialogueStream.getRole();
    }

    public String getResult() {
        return dialogueStream.getResult();
    }

    public Date getDate() {
        return dialogueStream.getDate();
    }

    public String getType() {
        return stream.type;
    }

    public String getPrompt() {
        return stream.prompt;
    }

    public String getDialogTitle() {
        return stream.dialogTitle;
    }

    public String getHint() {
        return stream.hint;
    }

    public DialogueStream getDialogueStream() {
        return dialogueStream;
    }

    public Stream getStream() {
        return stream;
    }

    /**
     * Parses lazily and caches. Empty or null data returns null. A parse error is printed and
     * leaves data null, so the next call tries to parse again.
     */
    public OneboxStreamData getOneboxStreamData() {
        if (data == null && !TextUtils.isEmpty(stream.data)) {
            try {
                data = JSON.parseObject(stream.data, OneboxStreamData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public String getStreamData() {
        return stream.data;
    }
}
