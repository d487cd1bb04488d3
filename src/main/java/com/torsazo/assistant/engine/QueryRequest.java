/*
 * Mutable holder for a typed query and its optional location.
 */
package com.torsazo.assistant.engine;

/**
 * A typed query; location may be null.
 */
public class QueryRequest {
    public String query;
    public EngineEvent location;

    public QueryRequest(String query, EngineEvent location) {
        this.query = query;
        this.location = location;
    }

    /**
     * Prints only the query, so the location is left out of the text.
     */
    @Override
    public String toString() {
        return "QueryRequest{query=" + query + "}";
    }
}
