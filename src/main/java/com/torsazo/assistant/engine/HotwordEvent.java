/*
 * Immutable pair of a hotword's numeric id and its text.
 */
package com.torsazo.assistant.engine;

/**
 * A detected hotword.
 */
public class HotwordEvent {
    public final int id;
    public final String word;

    public HotwordEvent(int id, String word) {
        this.id = id;
        this.word = word;
    }
}
