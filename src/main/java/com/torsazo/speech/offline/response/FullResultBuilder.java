/*
 * Builds the full-edition result string: a status field plus a content object filled from the
 * resolver's get_task, get_query, get_search_query, mock_data_json and mock_semantic_json answers,
 * with an empty msg_id and zero confidence.
 */
package com.torsazo.speech.offline.response;

import android.util.Log;

import com.torsazo.speech.offline.semantic.SemanticResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class FullResultBuilder implements ResultFormatter{
    private static final String tag = "[SpeechSDK]" + FullResultBuilder.class.getSimpleName();
    private SemanticResolver semantic = null;

    public FullResultBuilder(SemanticResolver semantic) {
        this.semantic = semantic;

        // Rejects a null resolver at construction, so format never has to check it.
        if (this.semantic == null) {
            throw new RuntimeException(tag +" OfflineQueryAnalyzer is not set");
        }
    }

    @Override
    public String format() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "success");
            json.put("content", buildContent());
        } catch (JSONException e) {
            Log.e(tag, "Error occurs during building onebox result" + e.toString());
        }

        return json.toString();
    }

    private JSONObject buildContent() throws JSONException {
        JSONObject content = new JSONObject();
        content.put("task", semantic.resolve("get_task"));
        content.put("query", semantic.resolve("get_query"));
        content.put("searchQuery", semantic.resolve("get_search_query"));
        content.put("msg_id", "");

        // With org.json, put with a null value removes the key, so a null answer leaves data out.
        content.put("data", semantic.resolve("mock_data_json"));

        JSONObject semanticObject = (JSONObject) semantic.resolve("mock_semantic_json");
        if (semanticObject != null) {
            content.put("semantic", semanticObject);
        }

        content.put("confidence", 0.0);
        return content;
    }
}
