/*
 * Flags for which standing columns to display, plus the team rows they apply to.
 */
package com.torsazo.ticwear.voicesearch.model;

public class ScoreRank {
    public boolean score_show;
    public boolean games_back_show;
    public boolean streak_show;
    public boolean planish_match_count_show;
    public TeamRecord[] team_records;
}
