/*
 * Fastjson-mapped stream entry: prompt, hint, type, an auto-show flag, a dialog title and a raw
 * data string that StreamItem parses further.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * @desc: Stream to show onebox card
 */

public class Stream implements Serializable {

    /**
     * Prompt and hint start as empty strings, so a Stream built without them, or parsed from JSON
     * that omits them, does not return null for them.
     */
    public String prompt = "";
    public String hint = "";
    public String type;

    @JSONField(name = "auto_show")
    public boolean isAutoShow;
    @JSONField(name = "dialog_title")
    public String dialogTitle;

    public String data;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
