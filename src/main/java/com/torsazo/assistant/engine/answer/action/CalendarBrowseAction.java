/*
 * Client action with an optional time range from the time extra. The part after "::" is split on
 * "||" into exactly three pieces; the first is ignored and the second and third become the start
 * and end times.
 */
package com.torsazo.assistant.engine.answer.action;

import android.support.annotation.RestrictTo;

import com.google.gson.JsonObject;
import com.torsazo.assistant.engine.answer.OnlineAnswer;

public class CalendarBrowseAction extends OnlineAnswer.ClientAction {

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  CalendarBrowseAction() {
    super("com.torsazo.semantic.action.CALENDAR.BROWSE");
  }

  @Override
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public void parseExtras(JsonObject root) {
    // With no time key, an empty value or a piece count other than three, both times stay 0; e.g.
    // "a||100||200" gives start 100 and end 200, while "100||200" leaves both 0.
    String time = getOptionalPart(root, "time");
    if (time == null || time.length() == 0) {
      return;
    }

    String[] parts = time.split("\\|\\|");
    if (parts.length != 3) {
      return;
    }

    startTime = parseTimestamp(parts[1]);
    endTime = parseTimestamp(parts[2]);
  }

  /**
   * A non-numeric piece becomes -1 instead of failing the action, so 0 means absent and -1 means
   * unparseable.
   */
  private long parseTimestamp(String text) {
    try {
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return -1;
    }
  }

  public long getStartTime() {
    return startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  private long startTime;

  private long endTime;
}
