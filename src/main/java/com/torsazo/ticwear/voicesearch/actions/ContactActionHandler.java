/*
 * Shared base for handlers that act on a contact. prepare fetches candidates from getContacts and
 * fills the stream according to how many were found, setting title and, for a single match,
 * contactItem, which subclasses read in execute. startDelayOperation turns a built item's JSON
 * result back into a ContactEntry and opens DelayOperationActivity with its name, number, content
 * and a type code.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.torsazo.assistant.engine.answer.OnlineAnswer.ClientAction;
import com.torsazo.speech.offline.lookup.ContactEntry;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.model.StreamItemBuilder;
import com.torsazo.ticwear.voicesearch.outcall.DelayOperationActivity;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactActionHandler<T extends ClientAction> extends OfflineMusicHandler<T> {
  protected String title;
  protected StreamItem contactItem;

  public ContactActionHandler(Context ctx, T action) {
    super(ctx, action);
  }

  public static void startDelayOperation(Context context, StreamItem item, int type) {
    // Expects item.getResult() to hold the JSON that buildItem received from JSON.toJSONString of
    // a ContactEntry.
    ContactEntry entry = JSON.parseObject(item.getResult(), ContactEntry.class);
    Intent intent = new Intent(context, DelayOperationActivity.class);
    intent.putExtra("mName", entry.displayName);
    intent.putExtra("mNumber", entry.phoneNumber);
    intent.putExtra("content", item.getStreamData());
    intent.putExtra("type", type);
    OneBoxLauncher.launch(context, intent);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    ArrayList<ContactEntry> contacts = getContacts();
    int numberOfContacts = contacts.size();
    if (numberOfContacts == 0) {
      items.clear();
      title = context.getString(R.string.no_contact);
      items.add(createPromptItem(title));
    } else if (numberOfContacts == 1) {
      // A single match is appended without clearing items and leaves title unchanged, so getTitle
      // may return null.
      contactItem = buildItem(JSON.toJSONString(contacts.get(0)));
      items.add(contactItem);
    } else {
      items.clear();
      title = context.getString(R.string.stream_multi_selection_title);
      items.add(createPromptItem(title));
      String prevName = null;
      // A name header is added each time displayName differs from the previous entry; e.g. entries
      // X, X, Y give prompt, header X, two X items, header Y, one Y item. Only adjacent duplicates
      // share a header.
      for (ContactEntry contact : contacts) {
        // prevName starts null, so the first contact always gets a header.
        if (!contact.displayName.equals(prevName)) {
          prevName = contact.displayName;
          items.add(createNameItem(prevName));
        }
        items.add(buildItem(JSON.toJSONString(contact)));
      }
    }
    return true;
  }

  protected StreamItem createNameItem(String prevName) {
    return new StreamItemBuilder().setRole("robot")
        .setType("name")
        .setPrompt(prevName)
        .build();
  }

  @Override
  public String getTitle() {
    return title;
  }

  protected abstract ArrayList<ContactEntry> getContacts();

  protected abstract StreamItem buildItem(String json);
}
