/*
 * Parses a score answer whose entries are TeamInfo objects; getParamsType tells Gson to read
 * DetailsData<TeamInfo>, and handleEntry rejects an entry unless it carries a team name, logo and
 * url.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 比赛信息.
 */
public class GameScoreAnswer extends ParamsAnswer<GameScoreAnswer.TeamInfo> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  GameScoreAnswer(JsonObject data) {
    super("gamescore_two", data);
  }

  @Override protected Type getParamsType() {
    return new TypeToken<DetailsData<TeamInfo>>() {}.getType();
  }

  @Override protected void handleEntry(TeamInfo answer) {
    // A null entry fails with its own message before any getter is called, since calling a getter
    // on null would throw NullPointerException instead.
    if (answer == null) {
      throw new AssistantException("failed to query");
    }
    // Team name, logo and url are all required. The first one rejected by Strings.isNullOrEmpty
    // ends validation.
    if (Strings.isNullOrEmpty(answer.getTeamName())) {
      throw new AssistantException("Team name can't be null");
    }
    if (Strings.isNullOrEmpty(answer.getTeamLogo())) {
      throw new AssistantException("Team logo can't be null");
    }
    if (Strings.isNullOrEmpty(answer.getTeamUrl())) {
      throw new AssistantException("Team url can't be null");
    }
  }

  /**
   * Plain Gson target: the three fields are filled from the matching JSON keys and stay null when
   * a key is absent.
   */
  public static class TeamInfo {
    @SerializedName("teamName") private String teamName;
    @SerializedName("teamLogo") private String teamLogo;
    @SerializedName("teamUrl") private String teamUrl;

    public String getTeamName() {
      return teamName;
    }

    public String getTeamLogo() {
      return teamLogo;
    }

    public String getTeamUrl() {
      return teamUrl;
    }
  }
}
