/*
 * Match card for one game between a home and an away team, holding scores, names, logos, status
 * text and per-team details. It is shown only when the sport setting is on and the sport type is
 * not hidden in SettingsStore.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.ticwear.voicesearch.settings.SettingsStore;

import java.util.HashMap;

public class Sport extends JoviCard {
    public static final String TYPE = TYPE_SPORT;

    /**
     * Named values for game_status, matching the numbering given in that field's comment.
     */
    public static final int STATUS_NOT_START = 0;
    public static final int STATUS_STARTING = 1;
    public static final int STATUS_END = 2;

    public HashMap<String, GameDetailInfo> game_detail_info_map;

    public String home_team_logo;
    public String away_team_logo;

    public String home_team_name;
    public String away_team_name;

    /**
     * Points are plain ints, so a payload that omits them leaves both at 0.
     */
    public int home_team_points;
    public int away_team_points;

    public String game_phase;
    public String game_season;
    public String game_type;

    public String game_title;

    public String game_status_desc;
    /**
     * 0:未开始
     * 1：比赛中
     * 2：比赛结束
     */
    public int game_status;

    public String start_time;

    public String home_team_short_name;

    public String away_team_short_name;

    public String[] period_desc;

    public GameDetail home_team_game_detail;
    public GameDetail away_team_game_detail;

    @Override
    public boolean isShowCard(CardSettings settings, SettingsStore settingsStore) {
        return settings.sport && !settingsStore.isHidden(TYPE);
    }

    @Override
    public int getViewType() {
        return VT_SPORT;
    }
}
