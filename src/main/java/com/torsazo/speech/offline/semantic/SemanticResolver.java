/*
 * The single-method contract that every resolver built by SemanticDispatcher implements.
 */
package com.torsazo.speech.offline.semantic;

public interface SemanticResolver {
    public Object resolve(String rawText);
}
