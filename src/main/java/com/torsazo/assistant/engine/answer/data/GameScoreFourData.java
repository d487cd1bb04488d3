package com.torsazo.assistant.engine.answer.data;

import android.support.annotation.RestrictTo;

import com.google.gson.k;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Schema: gamescore_four.
 */
public class GameScoreFourData
    extends ParamsAnswer<GameScoreFourData.GameScoreFourParams> {
  @RestrictTo
  GameScoreFourData(k gson) {
    super("gamescore_four", gson);
  }

  @RestrictTo
  @Override
  protected Type getParamsType() {
    return new TypeToken<DetailsData<GameScoreFourParams>>(){}.getType();
  }

  /**
   * Only the inherited checks apply. The params class has no fields, so any JSON object
   * deserializes to an empty instance.
   */
  @RestrictTo
  @Override
  protected void validate(GameScoreFourParams params) {
    super.validate(params);

  }

  public static class GameScoreFourParams {

  }

}
