// Stand-in for the native offline recognizer's SWIG std::vector<std::string> wrapper com.torsazo.be.speech.recognizer.jni.StrVector.
package com.torsazo.be.speech.recognizer.jni;

import java.util.ArrayList;

public class StrVector extends ArrayList<String> {
}
