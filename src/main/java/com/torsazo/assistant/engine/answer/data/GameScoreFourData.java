/*
 * Declares the "gamescore_four" answer. Its params class has no fields, so beyond the ParamsAnswer
 * handling that handleEntry delegates to, nothing in the payload is read or checked.
 */
package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Schema: gamescore_four.
 */
public class GameScoreFourData
    extends ParamsAnswer<GameScoreFourData.GameScoreFourParams> {
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  GameScoreFourData(JsonObject gson) {
    super("gamescore_four", gson);
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<GameScoreFourParams>>(){}.getType();
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  @Override
  protected void handleEntry(GameScoreFourParams params) {
    super.handleEntry(params);

  }

  /**
   * With no fields declared, Gson skips every key of the entry.
   */
  public static class GameScoreFourParams {

  }

}
