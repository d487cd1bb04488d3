/*
 * Base for offline queries: it answers string commands through resolve() and assembles mock
 * semantic JSON. Subclass constructors fill the protected fields, and subclasses override
 * buildDetailsJson, buildParamsJson, buildExtrasJson or buildSemanticJson to shape the output.
 * buildDataJson calls buildParamsJson, which by default calls buildDetailsJson, so overriding
 * details alone also changes the data JSON. Getters of required fields throw RuntimeException
 * while that field is still null.
 */
package com.torsazo.speech.offline.semantic.query;

import com.torsazo.speech.offline.semantic.SemanticResolver;
import com.torsazo.speech.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class OfflineQuery implements SemanticResolver {
    protected static String TAG = "[SpeechSDK]" + OfflineQuery.class.getSimpleName();

    /**
     * The constant names match the command strings passed to resolve once those are upper-cased.
     */
    private enum Command { GET_QUERY,GET_SEARCH_QUERY, GET_SEMANTIC_ACTION, GET_TASK, GET_TYPE,
        MOCK_DATA_JSON, MOCK_DETAILS_JSON, MOCK_EXTRAS_JSON, MOCK_PARAMS_JSON, MOCK_SEMANTIC_JSON }

    protected String type = null;
    protected String semanticAction = null;
    protected String task = null;
    protected String query = null;
    protected String searchQuery = "";

    @Override
    public Object resolve(String command) {
        // Locale.ROOT keeps upper-casing independent of the device locale. An unknown name makes
        // Enum.valueOf throw IllegalArgumentException, and a null command throws
        // NullPointerException; neither is caught here.
        Command com = Command.valueOf(command.toUpperCase(Locale.ROOT));
        try {
            switch (com) {
                case GET_QUERY: {
                    return getQuery();
                }
                case GET_SEARCH_QUERY: {
                    return getSearchQuery();
                }
                case GET_SEMANTIC_ACTION: {
                    return getSemanticAction();
                }
                case GET_TASK: {
                    return getTask();
                }
                case GET_TYPE: {
                    return getType();
                }
                case MOCK_DATA_JSON: {
                    return buildDataJson();
                }
                case MOCK_DETAILS_JSON: {
                    return buildDetailsJson();
                }
                case MOCK_EXTRAS_JSON: {
                    return  buildExtrasJson();
                }
                case MOCK_PARAMS_JSON: {
                    return buildParamsJson();
                }
                case MOCK_SEMANTIC_JSON: {
                    return buildSemanticJson();
                }
                default: {
                    return null;
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "JSON Exception:", e);
            return null;
        }
    }

    /**
     * The result is a one-element array, [{"source":"","params":...,"type":...}]; getType() throws
     * if type was never set.
     */
    public JSONArray buildDataJson() throws JSONException {
        JSONArray dataJsonArray = new JSONArray();
        JSONObject data = new JSONObject();
        data.put("source", "");
        data.put("params", buildParamsJson());
        data.put("type", getType());
        dataJsonArray.put(data);
        return dataJsonArray;
    }

    protected String getType() {
        if (type == null) {
            throw new RuntimeException(TAG
                    + "Pls set the type first!");
        }
        return type;
    }

    protected JSONObject buildParamsJson() throws JSONException {
        JSONObject paramsJson = new JSONObject();
        JSONArray detailsJson = buildDetailsJson();
        paramsJson.put("details", detailsJson);
        return paramsJson;
    }

    /**
     * The default details is one empty object, so params.details is never an empty array.
     */
    protected JSONArray buildDetailsJson() throws JSONException {
        JSONArray detailsJsonArray = new JSONArray();
        detailsJsonArray.put(new JSONObject());
        return detailsJsonArray;
    }

    /**
     * Needs semanticAction to be set; subclasses without one override this method to return null.
     */
    public JSONObject buildSemanticJson() throws JSONException {
        JSONObject semanticJson = new JSONObject();
        String semanticActionValue = getSemanticAction();
        semanticJson.put("action", semanticActionValue);

        JSONObject extrasJson = buildExtrasJson();
        semanticJson.put("extras", extrasJson);

        return semanticJson;
    }

    protected String getSemanticAction() {
        if (semanticAction == null) {
            throw new RuntimeException(TAG + "Pls set the type first!");
        }
        return semanticAction;
    }

    public String getTask() {
        if (task == null) {
            throw new RuntimeException(TAG + "Pls set the task first!");
        }
        return task;
    }

    public String getQuery() {
        if (query == null) {
            throw new RuntimeException(TAG + "Pls set the query first!");
        }
        return query;
    }

    /**
     * Unlike the other getters this one never throws, because searchQuery defaults to an empty
     * string instead of null.
     */
    public String getSearchQuery() {

        return searchQuery;
    }

    protected JSONObject buildExtrasJson() throws JSONException {
        return new JSONObject();
    }
}
