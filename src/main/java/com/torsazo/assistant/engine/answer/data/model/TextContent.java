/*
 * Exposes an item's text content through a single getter.
 */
package com.torsazo.assistant.engine.answer.data.model;

import android.support.annotation.RestrictTo;

@RestrictTo({android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP})
public interface TextContent {
    String getText();
}
