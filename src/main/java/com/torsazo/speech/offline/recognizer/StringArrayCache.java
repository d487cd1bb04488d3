/*
 * Serializable holder for one string array, kept in the public names field.
 */
package com.torsazo.speech.offline.recognizer;

import java.io.Serializable;

public class StringArrayCache implements Serializable {
    private static final long serialVersionUID = 1L;
    public String[] names;
}
