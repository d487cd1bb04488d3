package com.torsazo.speech;

/**
 * Start and outcome of one recognition task: a transcript or an error code.
 */
public interface TaskCallback {
    public void onTaskResult(String transcript);
    public void onTaskError(int errorCode);
    public void onTaskStarted();
}
