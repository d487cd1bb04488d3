/*
 * Contact handler for dialing: contacts come from VoiceSearchUtils.buildOfflineResultsFromPhone,
 * each becomes a "call" stream item, and execute opens the delayed call screen with type 1.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;

import com.torsazo.assistant.engine.answer.action.CallDialAction;
import com.torsazo.speech.offline.lookup.ContactEntry;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.stream.VoicePresenter;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

import java.util.ArrayList;
import java.util.List;

public class CallDialHandler extends ContactActionHandler<CallDialAction> {

  public CallDialHandler(Context context, CallDialAction action) {
    super(context, action);
  }

  @Override
  protected ArrayList<ContactEntry> getContacts() {
    return VoiceSearchUtils.buildOfflineResultsFromPhone(action);
  }

  @Override
  protected StreamItem buildItem(String contact) {
    return VoicePresenter.createStreamItem("call", contact);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    VoiceSearchManager vsManager = VoiceSearchManager.getInstance(context);
    // A narrowband device without a SIM cannot place calls here, so the stream becomes one prompt,
    // the title is set to it and the contact lookup is skipped.
    if (vsManager.isNarrowband() && !vsManager.hasSim()) {
      items.clear();
      title = context.getString(R.string.out_call_iphone_not_supported);
      items.add(createPromptItem(title));
      return false;
    }
    return super.prepare(items);
  }

  @Override
  public boolean execute() {
    if (contactItem != null) {
      // contactItem is set only when prepare found exactly one contact; with zero or several,
      // nothing is launched but true is still returned.
      startDelayOperation(context, contactItem, 1);
    }
    return true;
  }

  @Override
  public String getToast() {
    return null;
  }
}
