/*
 * Picks the formatter by SDK edition: exactly "lite" gives LiteResultBuilder, and any other
 * edition gives FullResultBuilder.
 */
package com.torsazo.speech.offline.response;

import com.torsazo.speech.offline.semantic.SemanticResolver;
import com.torsazo.speech.util.SdkConfig;

public class ResultFormatterFactory {
    public static ResultFormatter create(SemanticResolver resolver) {
        if (SdkConfig.getEdition().equals("lite")) {
            return new LiteResultBuilder(resolver);
        } else {
            return new FullResultBuilder(resolver);
        }
    }
}
