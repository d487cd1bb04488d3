/*
 * Fastjson-mapped payload that StreamItem parses from a Stream's data string; toString gives its
 * JSON form.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * @desc: onebox stream data
 */

public class OneboxStreamData implements Serializable {

    public String type;
    public String title;
    public String tips;

    public String hint;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
