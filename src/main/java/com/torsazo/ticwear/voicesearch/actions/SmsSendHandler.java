package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;

import com.torsazo.assistant.engine.answer.action.SmsSendAction;
import com.torsazo.speech.offline.lookup.ContactEntry;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.model.StreamItemBuilder;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

import java.util.ArrayList;

/**
 * Sends an SMS to a looked-up contact through the delayed operation screen. The spoken text
 * travels as the item's data; without it the screen asks for the message.
 */
public class SmsSendHandler extends ContactActionHandler<SmsSendAction> {

  public SmsSendHandler(Context context, SmsSendAction action) {
    super(context, action);
  }

  @Override
  protected ArrayList<ContactEntry> getContacts() {
    return VoiceSearchUtils.buildOfflineResultsFromWeb(action);
  }

  @Override
  protected StreamItem buildItem(String contact) {
    return new StreamItemBuilder()
        .setRole("robot")
        .setType("send_message")
        .setData(action.content)
        .setResult(contact)
        .build();
  }

  @Override
  public boolean execute() {
    // As for calls, only a single match goes on to the delayed operation screen.
    if (contactItem != null) {
      startDelayOperation(context, contactItem, 2);
    }
    return true;
  }

  @Override
  public String getToast() {
    return null;
  }
}
