/*
 * Builds a PersistentConnectionExperiment with the stored context and starts it; each start call
 * creates a new experiment and replaces the field.
 */
package com.torsazo.speech.persistent;

import android.content.Context;

public class ConnectionExperimentStarter {
  private Context context;
  private PersistentConnectionExperiment experiment;

  public ConnectionExperimentStarter(Context context) {
    this.context = context;
  }

  public void start() {
    startExperiment();
  }

  private void startExperiment() {
    experiment = new PersistentConnectionExperiment(context);
    experiment.start();
  }
}
