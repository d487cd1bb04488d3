/*
 * Home and away team info strings for a match, each with its own content color string.
 */
package com.torsazo.ticwear.voicesearch.model;

public class GameDetailInfo {

    public String away_team_info;
    public String home_team_info;
    public String away_team_content_color;
    public String home_team_content_color;

}
