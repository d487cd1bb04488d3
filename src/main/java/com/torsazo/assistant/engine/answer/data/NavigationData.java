/*
 * Parses an answer tagged "navigation_one" into a NavigationRoute: the trip's from and to
 * addresses, distance and duration, plus NavEndpoint entries held as its details. parseExtras
 * rewrites the JSON so the "endPoints" array sits under "details". handleParams checks the route
 * fields in a fixed order and then hands the endpoints to validateEntries, where handleEntry
 * requires a name and a link on an endpoint.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.torsazo.assistant.engine.AssistantException;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.data.model.TextContent;

import java.lang.reflect.Type;

public class NavigationData extends OnlineAnswer.ClientData<NavigationData.NavEndpoint, NavigationData.NavigationRoute> {
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    NavigationData(JsonObject dataJson) {
        super("navigation_one", dataJson);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected Type getParamsType() {
        // NavigationRoute is not generic, so its Class object serves as the Gson type and no
        // TypeToken is needed.
        return NavigationRoute.class;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void parseExtras(JsonObject data) {
        // Put "endPoints" under "details"
        JsonElement field = data.remove("endPoints");
        // When present, the array replaces any "details" value already in the object; when absent,
        // the JSON is left as it was.
        if (field != null) {
            data.add("details", field);
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    protected void handleEntry(NavEndpoint entry) {
        // getText returns linkUrl, so the second check is the link check even though its message
        // names webPageUrl.
        if (Strings.isNullOrEmpty(entry.getName())) {
            throw new AssistantException("no [title]");
        }
        if (Strings.isNullOrEmpty(entry.getText())) {
            throw new AssistantException("no [webPageUrl]");
        }
    }

    @Override
    protected void handleParams(NavigationRoute params) {
        // Checked in order (fromAddr, toAddr, distance, duration, endpoints, then each endpoint);
        // only the first missing one is reported.
        if (Strings.isNullOrEmpty(params.getFromAddr())) {
            throw new AssistantException("no [fromAddr]");
        }
        if (Strings.isNullOrEmpty(params.getToAddr())) {
            throw new AssistantException("no [toAddr]");
        }
        if (Strings.isNullOrEmpty(params.getDistance())) {
            throw new AssistantException("no [distance]");
        }
        if (Strings.isNullOrEmpty(params.getDuration())) {
            throw new AssistantException("no [duration]");
        }
        // Both a null array and a zero-length array are rejected, so validateEntries only ever
        // receives at least one endpoint.
        if (params.getDetails() == null || params.getDetails().length == 0) {
            throw new AssistantException("no [endPoints]");
        }
        // Runs after the route-level checks, so a missing route field is reported before any
        // endpoint problem.
        validateEntries(params);
    }

    public static class NavigationRoute extends DetailsData<NavEndpoint> {
        /**
         * All four strings are required by handleParams; distance and duration stay as text and
         * are not parsed.
         */
        @SerializedName("fromAddr") private String fromAddr;
        @SerializedName("toAddr") private String toAddr;
        @SerializedName("distance") private String distance;
        @SerializedName("duration") private String duration;

        public String getFromAddr() {
            return fromAddr;
        }

        public String getToAddr() {
            return toAddr;
        }

        public String getDistance() {
            return distance;
        }

        public String getDuration() {
            return duration;
        }
    }

    public static class NavEndpoint implements TextContent {
        @SerializedName("name") private String name;
        @SerializedName("linkUrl") private String linkUrl;

        public String getName() {
            return name;
        }

        @Override
        public String getText() {
            return linkUrl;
        }
    }
}
