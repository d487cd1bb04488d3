// Stand-in for the native offline recognizer's com.torsazo.be.speech.recognizer.jni.GrammarUtil.
package com.torsazo.be.speech.recognizer.jni;

/**
 * Parameters are serialized as "key=value" lines, which GrammarCompiler reads back.
 */
public class GrammarUtil {
  public static String GetActionCodeString(ActionCodeType code) {
    return code.name();
  }

  public static String SerializeCompilerParams(String dict, String g2p, String phones, String mdl, String tree,
      String w2pCache, float beam, int level) {
    return "dict=" + dict + "\ng2p=" + g2p + "\nphones=" + phones + "\nmdl=" + mdl + "\ntree=" + tree
        + "\nw2p_cache=" + w2pCache + "\nbeam=" + beam + "\nlevel=" + level + "\n";
  }

  public static String SerializeCompilerResourceParams(String hclg, String wordsSymb, String baseWords,
      String grammar, String garbage, String w2pCache, String precompiled, ModelType modelType) {
    return "hclg=" + hclg + "\nwords_symb=" + wordsSymb + "\nbase_words=" + baseWords + "\ngrammar=" + grammar
        + "\ngarbage=" + garbage + "\nw2p_cache=" + w2pCache + "\nprecompiled=" + precompiled
        + "\nmodel_type=" + modelType.name() + "\n";
  }

  static java.util.Map<String, String> parse(String params) {
    java.util.Map<String, String> map = new java.util.HashMap<>();
    for (String line : params.split("\n")) {
      int eq = line.indexOf('=');
      if (eq > 0) {
        map.put(line.substring(0, eq), line.substring(eq + 1));
      }
    }
    return map;
  }
}
