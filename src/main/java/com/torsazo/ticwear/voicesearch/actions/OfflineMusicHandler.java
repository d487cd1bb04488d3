/*
 * Abstract base for the handlers that carry out client actions, plus a factory that picks one for
 * an action. createHandler maps the action's exact runtime class to one handler subclass; each
 * handler keeps the context and action, fills a list of stream items in prepare and carries out
 * the action in execute. Several handlers store state in prepare that execute reads, so prepare
 * must come first. getToast, getTitle and isReady give defaults that subclasses override.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;

import com.torsazo.assistant.engine.answer.action.AlarmDeleteAction;
import com.torsazo.assistant.engine.answer.action.AlarmLookAction;
import com.torsazo.assistant.engine.answer.action.AlarmSetAction;
import com.torsazo.assistant.engine.answer.action.ActivityAction;
import com.torsazo.assistant.engine.answer.action.AppToggleAction;
import com.torsazo.assistant.engine.answer.action.CalendarBrowseAction;
import com.torsazo.assistant.engine.answer.action.CallDialAction;
import com.torsazo.assistant.engine.answer.action.FitnessAction;
import com.torsazo.assistant.engine.answer.action.MusicPlayAction;
import com.torsazo.assistant.engine.answer.action.NavigationGotoAction;
import com.torsazo.assistant.engine.answer.action.ReminderLookAction;
import com.torsazo.assistant.engine.answer.action.ReminderSetAction;
import com.torsazo.assistant.engine.answer.action.SmsSendAction;
import com.torsazo.assistant.engine.answer.action.TaxiCallAction;
import com.torsazo.assistant.engine.answer.action.TimedAction;
import com.torsazo.assistant.engine.answer.action.ToggleAction;
import com.torsazo.assistant.engine.answer.action.VolumeActionData;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientAction;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.model.StreamItemBuilder;

import java.util.List;

public abstract class OfflineMusicHandler<T extends ClientAction> {
  protected final Context context;
  protected final T action;

  public static <P extends ClientAction> OfflineMusicHandler createHandler(Context context, P
      action) {
    // Matching uses class identity, not instanceof, so a subclass of a listed action type falls
    // through to null.
    Class<?> clazz =  action.getClass();
    if (clazz == TimedAction.class) {
      return new TimedActionHandler(context, (TimedAction) action);
    } else if (clazz == AppToggleAction.class) {
       return new AppToggleHandler(context, (AppToggleAction) action);
    } else if (clazz == ToggleAction.class) {
      return new ToggleHandler(context, (ToggleAction) action);
    } else if (clazz == VolumeActionData.class) {
      return new VolumeAction(context, (VolumeActionData) action);
    } else if (clazz == CallDialAction.class) {
      return new CallDialHandler(context, (CallDialAction) action);
    } else if (clazz == SmsSendAction.class) {
      return new SmsSendHandler(context, (SmsSendAction) action);
    } else if (clazz == AlarmSetAction.class) {
      return new AlarmSetHandler(context, (AlarmSetAction) action);
    } else if (clazz == AlarmLookAction.class) {
      return new AlarmLookHandler(context, (AlarmLookAction) action);
    } else if (clazz == AlarmDeleteAction.class) {
      return new AlarmDeleteHandler(context, (AlarmDeleteAction) action);
    } else if (clazz == NavigationGotoAction.class) {
      return new NavigationGotoHandler(context, (NavigationGotoAction) action);
    } else if (clazz == ReminderSetAction.class) {
      return new ReminderSetHandler(context, (ReminderSetAction) action);
    } else if (clazz == ReminderLookAction.class) {
      return new ReminderLookHandler(context, (ReminderLookAction) action);
    } else if (clazz == MusicPlayAction.class) {
      return new MusicPlayHandler(context, (MusicPlayAction) action);
    } else if (clazz == FitnessAction.class) {
      return new FitnessHandler(context, (FitnessAction) action);
    } else if (clazz == CalendarBrowseAction.class) {
      return new CalendarBrowseHandler(context, (CalendarBrowseAction) action);
    } else if (clazz == TaxiCallAction.class) {
      return new ReserveTaxiAction(context, (TaxiCallAction) action);
    } else if (clazz == ActivityAction.class) {
      return new ActivityHandler(context, (ActivityAction) action);
    } else if (clazz == ClientAction.class) {
      return new ClientActionHandler(context, action);
    } else {
      // Callers must handle null for any unlisted action type.
      return null;
    }
  }

  public OfflineMusicHandler(Context ctx, T action) {
    context = ctx;
    this.action = action;
  }

  /**
   * Generic no-app text; AlarmSetHandler and CallDialHandler can return null instead and
   * ActivityHandler returns the action's error.
   */
  public String getToast() {
    return context.getString(R.string.no_app);
  }

  /**
   * Handlers here return false when the action cannot go ahead, often after putting an explanatory
   * prompt into items.
   */
  public abstract boolean prepare(List<StreamItem> items);

  /**
   * False by default; ActivityHandler overrides it to true.
   */
  public boolean isReady() {
    return false;
  }

  /**
   * Null unless a subclass supplies a title, as ContactActionHandler does.
   */
  public String getTitle() {
    return null;
  }

  public abstract boolean execute();

  /**
   * Robot-role prompt item used for messages such as errors and selection titles.
   */
  protected StreamItem createPromptItem(String text) {
    return new StreamItemBuilder().setRole("robot")
        .setType("prompt")
        .setPrompt(text)
        .build();
  }

  /**
   * Same as createPromptItem with an added hint text.
   */
  protected StreamItem createPromptItemWithHint(String text, String hint) {
    return new StreamItemBuilder().setRole("robot")
        .setType("prompt")
        .setHint(hint)
        .setPrompt(text)
        .build();
  }
}
