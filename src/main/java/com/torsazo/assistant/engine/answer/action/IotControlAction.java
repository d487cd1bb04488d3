/*
 * Carries a device-control request made of a raw query, a target, a target type, an action
 * capability code and a list of typed key/value params. parseExtras fills the fields from
 * whichever keys are present, and validate demands a non-empty query. isActionable decides whether
 * the request is complete enough to act on: it needs a target plus either a scenario type, or a
 * device type with a capability set.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

import java.util.ArrayList;
import java.util.List;

public class IotControlAction extends OnlineAnswer.ClientAction {
    /**
     * constructor
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public IotControlAction() {
        super("com.torsazo.semantic.action.IOT.CONTROL");
    }

    /**
     * One entry of the params array. All three fields are copied as strings from the array item.
     */
    public static class ParamEntry {
        public String type;
        public String key;
        public String value;
    }
    private String query;
    private String target;
    private String type;
    /**
     * -1 marks an absent capability, and isActionable tests for it on device targets.
     */
    private int actionCapability = -1;
    private List<ParamEntry> params;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void parseExtras(final JsonObject extrasObject) {
        if (extrasObject.has("query")) {
            // The getAsString and getAsInt calls throw, rather than skip, when a present value has
            // an incompatible JSON shape.
            query = extrasObject.get("query").getAsString();
        }
        if (extrasObject.has("")) {
            target = extrasObject.get("").getAsString();
        }
        if (extrasObject.has("type")) {
            type = extrasObject.get("type").getAsString();
        }
        if (extrasObject.has("action_capability")) {
            actionCapability = extrasObject.get("action_capability").getAsInt();
        }
        // params stays null when the key is absent, so callers of getParams must handle null. An
        // empty array gives an empty list.
        if (extrasObject.has("params")) {
            final JsonArray paramsArray = extrasObject.get("params").getAsJsonArray();
            int count = paramsArray.size();
            params = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                JsonObject item = paramsArray.get(i).getAsJsonObject();
                ParamEntry paramEntry = new ParamEntry();
                // Each item must contain type, key and value. For a missing member, item.get
                // returns null and the chained getAsString throws NullPointerException, which
                // aborts the whole parse.
                paramEntry.type = item.get("type").getAsString();
                paramEntry.key = item.get("key").getAsString();
                paramEntry.value = item.get("value").getAsString();
                params.add(paramEntry);
            }
        }
    }

    @Override
    public void validate() {
        if (Strings.isNullOrEmpty(query)) {
            throw new AssistantException("no query");
        }
    }

    public String getTarget() {
        return target;
    }

    public int getActionCapability() {
        return actionCapability;
    }

    public List<ParamEntry> getParams() {
        return params;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Example: type device with a target and capability 2 is actionable, but the same request with
     * capability still -1 is not. A scenario needs no capability. Any other type, including null,
     * is rejected.
     */
    public boolean isActionable() {
        if (target == null || target.length() == 0) {
            return false;
        }

        if (!"device".equals(type) && !"scenario".equals(type)) {
            return false;
        }

        if ("device".equals(type) && actionCapability == -1) {
            return false;
        }

        return true;
    }

    /**
     * True only for the exact lowercase string scenario. It says nothing about whether a target is
     * present.
     */
    public boolean isScenario() {
        return "scenario".equals(type);
    }
}
