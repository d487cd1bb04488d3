/*
 * One team's standing row with names, logo, ranking, match counts and streak.
 */
package com.torsazo.ticwear.voicesearch.model;

public class TeamRecord {
    public String name;
    public String team_logo;
    public String team_name;
    public int ranking;
    public int win_match_count;
    public int lost_match_count;
    public int planish_match_count;
    /**
     * Package-private and given fixed starting values, so code outside this package cannot read
     * score or games_back.
     */
    double score = 6.0;
    double games_back = 9.0;
    public int streak;
}
