/*
 * Marker type with no members; TtsOutput implementations hold it as their session.
 */
package com.torsazo.assistant.engine.tts;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface TtsSession {

}
