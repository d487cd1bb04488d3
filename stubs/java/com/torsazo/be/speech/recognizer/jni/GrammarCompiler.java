// Stand-in for the native offline recognizer's grammar compiler com.torsazo.be.speech.recognizer.jni.GrammarCompiler.
package com.torsazo.be.speech.recognizer.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * No decoding graph can be built here: Compile writes the grammar's words, one "NONTERMINAL\tword"
 * line each, to both the graph file and the words symbol file the resource parameters name.
 */
public class GrammarCompiler {
  private final Map<String, String> params;

  public GrammarCompiler(String params) {
    this.params = GrammarUtil.parse(params);
  }

  public void SetVlogLevel(int level) {
  }

  /**
   * Fails when the model files are missing or the map holds no word at all.
   */
  public boolean Compile(CommandsMap commands, String resourceParams) {
    Map<String, String> resources = GrammarUtil.parse(resourceParams);
    for (String key : new String[] {"dict", "g2p", "phones", "mdl", "tree"}) {
      if (params.get(key) == null || !new File(params.get(key)).exists()) {
        return false;
      }
    }
    StringBuilder words = new StringBuilder();
    for (Map.Entry<NonTerminalCode, StrVector> entry : commands.entrySet()) {
      for (String word : entry.getValue()) {
        words.append(entry.getKey().name()).append('\t').append(word).append('\n');
      }
    }
    if (words.length() == 0) {
      return false;
    }
    return write(resources.get("hclg"), words) && write(resources.get("words_symb"), words);
  }

  private static boolean write(String path, CharSequence text) {
    if (path == null || path.isEmpty()) {
      return false;
    }
    try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
      out.append(text);
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
