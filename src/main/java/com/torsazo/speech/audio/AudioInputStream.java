/*
 * Audio byte stream that also reports the sample rate of its data.
 */
package com.torsazo.speech.audio;

import java.io.InputStream;

public abstract class AudioInputStream extends InputStream {

  public abstract int getSampleRate();

}
