/*
 * Per-team match statistics: best players and control rate, goal, assist and kick counts, and
 * per-period goal strings.
 */
package com.torsazo.ticwear.voicesearch.model;

public class GameDetail {

    public String best_rebound_player;
    public String best_assist_player;
    public String best_score_player;
    public String control_rate;
    public int goals;
    public int assist;
    public int free_kick;
    public int corner_kick;
    public String[] period_goals;
}
