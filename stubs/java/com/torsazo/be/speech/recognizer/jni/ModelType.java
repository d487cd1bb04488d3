// Stand-in for the native offline recognizer's SWIG enum com.torsazo.be.speech.recognizer.jni.ModelType.
package com.torsazo.be.speech.recognizer.jni;

public enum ModelType {
  kEnglishModel, kGeneralModel, kContactsOnlyModel, kMultiKeywordModel
}
