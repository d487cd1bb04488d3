package com.torsazo.speech;

/**
 * Outcome of one recognition task: a transcript, an error code, or finished.
 */
public interface TaskCallback {
    public void onTaskResult(String transcript);
    public void onTaskError(int errorCode);
    public void onTaskFinished();
}
