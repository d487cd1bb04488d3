/*
 * Validates a "gamescore_three" answer describing one team's standing. getParamsType describes the
 * payload as DetailsData wrapping GameScoreThreeParams. handleEntry runs the ParamsAnswer handling
 * before requiring the group, logo, name and score URL.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.Strings;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * Schema: gamescore_three.
 */
public class GameScoreThreeData
    extends ParamsAnswer<GameScoreThreeData.GameScoreThreeParams> {
  private int retryCount = 0;
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  GameScoreThreeData(JsonObject gson) {
    super("gamescore_three", gson);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<GameScoreThreeParams>>(){}.getType();
  }

  /**
   * The string checks run in a fixed order, starting with the group. An entry missing both group
   * and name therefore reports only TeamGroup. The int counts are not checked.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleEntry(GameScoreThreeParams params) {
    super.handleEntry(params);

    if (Strings.isNullOrEmpty(params.getTeamGroup())) {
      throw new AssistantException("no [TeamGroup]");
    }

    if (Strings.isNullOrEmpty(params.getTeamLogo())) {
      throw new AssistantException("no [TeamLogo]");
    }

    if (Strings.isNullOrEmpty(params.getTeamName())) {
      throw new AssistantException("no [TeamName]");
    }

    if (Strings.isNullOrEmpty(params.getScoreUrl())) {
      throw new AssistantException("no [Url]");
    }
  }

  /**
   * Strings and counts come straight from same-named JSON keys; nothing here computes standings
   * from them.
   */
  public static class GameScoreThreeParams {
    @SerializedName("teamName")
    private String teamName;

    @SerializedName("teamLogo")
    private String teamLogo;

    @SerializedName("teamGroup")
    private String teamGroup;

    /**
     * Gson leaves an absent numeric key at the int default of 0, so a missing teamScore reads the
     * same as a real score of 0.
     */
    @SerializedName("teamScore")
    private int teamScore;

    @SerializedName("teamWinCount")
    private int teamWinCount;

    @SerializedName("teamLostCount")
    private int teamLostCount;

    /**
     * The same defaulting applies to this and the other counts, and a JSON null also leaves the
     * primitive at 0.
     */
    @SerializedName("teamPlanishCount")
    private int teamPlanishCount;

    @SerializedName("scoreUrl")
    private String scoreUrl;

    public String getTeamName() {
      return teamName;
    }

    public String getTeamLogo() {
      return teamLogo;
    }

    public String getTeamGroup() {
      return teamGroup;
    }

    public int getTeamScore() {
      return teamScore;
    }

    public int getTeamWinCount() {
      return teamWinCount;
    }

    public int getTeamLostCount() {
      return teamLostCount;
    }

    public int getTeamPlanishCount() {
      return teamPlanishCount;
    }

    public String getScoreUrl() {
      return scoreUrl;
    }
  }
}
