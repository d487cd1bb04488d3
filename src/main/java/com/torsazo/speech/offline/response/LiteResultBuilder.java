/*
 * Builds the lite-edition result string as a flat fastjson object of resolver answers for control,
 * client action, language output, client data and query, marked success.
 */
package com.torsazo.speech.offline.response;

import com.alibaba.fastjson.JSONObject;
import com.torsazo.speech.offline.semantic.SemanticResolver;
import com.torsazo.speech.util.StringUtils;

public class LiteResultBuilder implements ResultFormatter {
    private SemanticResolver semantic = null;

    public LiteResultBuilder(SemanticResolver semantic) {
        this.semantic = semantic;
    }

    @Override
    public String format() {
        JSONObject json = new JSONObject();
        json.put("control", semantic.resolve("get_control"));
        json.put("clientAction", semantic.resolve("get_client_action"));
        json.put("contexHint", "");
        json.put("status", "success");

        // A fresh random UUID per call, so two format calls on the same object give different
        // messageId values.
        json.put("messageId", StringUtils.randomUuid());

        json.put("languageOutput", semantic.resolve("get_language_output"));
        json.put("clientData", semantic.resolve("get_client_data"));
        json.put("query", semantic.resolve("get_query"));

        return json.toString();
    }
}
