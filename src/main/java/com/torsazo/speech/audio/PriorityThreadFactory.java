/*
 * Creates threads that all carry one given name and, once started, set a fixed Android thread
 * priority before running their task.
 */
package com.torsazo.speech.audio;

import com.torsazo.speech.util.Logger;

import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory that sets the priority of the threads it creates to the
 * specified value.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;

    public PriorityThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name) {
            @Override
            public void run() {
                try {
                    // Set here rather than in newThread because this call changes the priority of
                    // the calling thread, so it must run on the new thread itself.
                    android.os.Process.setThreadPriority(priority);
                    super.run();
                } catch (Exception e) {
                    Logger
                            .d("[SpeechSDK]ThreadFactory",
                                    "Exception:", e);
                }
            }
        };
    }

}
