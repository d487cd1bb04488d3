/*
 * Start-and-cancel contract for each per-model update job.
 */
package com.torsazo.speech.update;

public interface UpdateJob {

  void start();

  void cancel();

}
