package com.torsazo.speech.onebox;

/**
 * A text query for the onebox QA search.
 */
public class QueryParam {
    public String keyword;
    /** "text" for typed queries. */
    public String queryType;
    public int versionCode;
}
