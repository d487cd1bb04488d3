package com.torsazo.assistant.engine;

import com.torsazo.speech.onebox.OneboxRequest;

/**
 * A detail request for one answer domain; event carries the location and may be null.
 */
public class TaskRequest {
    public OneboxRequest param;
    public String query;
    public EngineEvent event;

    public TaskRequest(OneboxRequest param) {
        this.param = param;
    }
}
