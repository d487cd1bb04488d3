/*
 * Plain data holder for hotword update settings: public mutable fields and a toString that prints
 * each field, quoting the string ones.
 */
package com.torsazo.speech.hotword;

public class HotwordUpdateConfig {
  public boolean autoUpdate;
  public String appName;
  public int version;
  public String model;
  public String uid;

  @Override
  public String toString() {
    return "HotwordUpdateConfig{" +
        "autoUpdate=" + autoUpdate +
        ", appName='" + appName + '\'' +
        ", version=" + version +
        ", model='" + model + '\'' +
        ", uid='" + uid + '\'' +
        '}';
  }
}
