/*
 * Validates a "gamescore_one" answer holding one game's score. getParamsType describes the payload
 * as DetailsData wrapping GameScoreParams. handleEntry first lets ParamsAnswer process the entry,
 * then requires the start time, both team names, both point values and the game status.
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
 * Schema: gamescore_one.
 */
public class GameScoreData
    extends ParamsAnswer<GameScoreData.GameScoreParams> {
  private int retryCount = 0;
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  GameScoreData(JsonObject gson) {
    super("gamescore_one", gson);
  }

  /**
   * The anonymous TypeToken keeps the generic argument GameScoreParams, which a plain class
   * literal would lose to erasure.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<GameScoreParams>>(){}.getType();
  }

  /**
   * Calling super.handleEntry first means any rejection in ParamsAnswer happens before these field
   * checks. Points are strings, so "0" passes and "" fails. Title, type and logos stay optional.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleEntry(GameScoreParams params) {
    super.handleEntry(params);

    if (Strings.isNullOrEmpty(params.getStartTime())) {
      throw new AssistantException("no [startTime]");
    }

    if (Strings.isNullOrEmpty(params.getHomeTeamName())) {
      throw new AssistantException("no [homeName]");
    }

    if (Strings.isNullOrEmpty(params.getAwayTeamName())) {
      throw new AssistantException("no [awayHome]");
    }

    if (Strings.isNullOrEmpty(params.getHomeTeamPoints())) {
      throw new AssistantException("no [homePoints]");
    }

    if (Strings.isNullOrEmpty(params.getAwayTeamPoints())) {
      throw new AssistantException("no [awayPoints]");
    }

    if (Strings.isNullOrEmpty(params.getGameStatus())) {
      throw new AssistantException("no [gameStatus]");
    }
  }

  /**
   * Plain Gson target with one field per JSON key. Every value, including the points, is kept as a
   * string, so no numeric parsing happens here.
   */
  public static class GameScoreParams {
    @SerializedName("gameTitle")
    private String gameTitle;

    @SerializedName("startTime")
    private String startTime;

    @SerializedName("gameType")
    private String gameType;

    @SerializedName("homeTeamLogo")
    private String homeTeamLogo;

    @SerializedName("awayTeamLogo")
    private String awayTeamLogo;

    @SerializedName("homeTeamName")
    private String homeTeamName;

    @SerializedName("awayTeamName")
    private String awayTeamName;

    /**
     * Kept as text, so "98" and "102" compare as strings unless they are parsed first.
     */
    @SerializedName("homeTeamPoints")
    private String homeTeamPoints;

    @SerializedName("awayTeamPoints")
    private String awayTeamPoints;

    @SerializedName("gameStatus")
    private String gameStatus;

    public String getStartTime() {
      return startTime;
    }

    public String getGameType() {
      return gameType;
    }

    public String getHomeTeamLogo() {
      return homeTeamLogo;
    }

    public String getAwayTeamLogo() {
      return awayTeamLogo;
    }

    public String getHomeTeamName() {
      return homeTeamName;
    }

    public String getAwayTeamName() {
      return awayTeamName;
    }

    public String getHomeTeamPoints() {
      return homeTeamPoints;
    }

    public String getAwayTeamPoints() {
      return awayTeamPoints;
    }

    public String getGameStatus() {
      return gameStatus;
    }

    public String getGameTitle() {
      return gameTitle;
    }
  }

}
