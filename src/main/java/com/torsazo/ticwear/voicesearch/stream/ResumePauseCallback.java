/*
 * Lets an object be told when its owner resumes and pauses.
 */
package com.torsazo.ticwear.voicesearch.stream;

public interface ResumePauseCallback {
    void onResumed();
    void onPaused();
}
