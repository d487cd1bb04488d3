package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.common.base.q;
import com.google.gson.a.c;
import com.google.gson.b.a;
import com.google.gson.k;
import com.torsazo.assistant.engine.AssistantException;

import java.lang.reflect.Type;

/**
 * 比赛信息.
 */
public class GameScoreAnswer extends ParamsAnswer<GameScoreAnswer.TeamInfo> {
  @RestrictTo
  GameScoreAnswer(k data) {
    super("gamescore_two", data);
  }

  @Override protected Type getParamsType() {
    // The anonymous subclass keeps the full generic type DetailsData<TeamInfo>, which a class
    // literal cannot express.
    return new a<DetailsData<TeamInfo>>() {}.b();
  }

  @Override protected void validate(TeamInfo answer) {
    // A null entry is rejected before any of its getters is read.
    if (answer == null) {
      throw new AssistantException("failed to query");
    }
    // Team name, logo and url are all required. The first one rejected by q.a ends validation.
    if (q.a(answer.getTeamName())) {
      throw new AssistantException("Team name can't be null");
    }
    if (q.a(answer.getTeamLogo())) {
      throw new AssistantException("Team logo can't be null");
    }
    if (q.a(answer.getTeamUrl())) {
      throw new AssistantException("Team url can't be null");
    }
  }

  public static class TeamInfo {
    @c(a = "teamName") private String teamName;
    @c(a = "teamLogo") private String teamLogo;
    @c(a = "teamUrl") private String teamUrl;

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
