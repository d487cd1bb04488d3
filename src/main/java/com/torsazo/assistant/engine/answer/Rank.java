/*
 * Answer subtype exposing an int score, which no code here ever assigns.
 */
package com.torsazo.assistant.engine.answer;

public class Rank extends Answer {

  private int score;

  public int getScore() {
    return score;
  }
}
