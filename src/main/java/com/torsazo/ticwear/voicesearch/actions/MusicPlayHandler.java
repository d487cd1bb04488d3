/*
 * Turns a music answer into a play-from-search intent in prepare and keeps it for execute to
 * launch; prepare returns false when ActionResolver yields no intent.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.torsazo.assistant.engine.answer.action.MusicPlayAction;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.ActionResolver;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;

import java.util.List;

/**
 * Asks a music app to play the spoken song or artist (play-from-search).
 */
public class MusicPlayHandler extends OfflineMusicHandler<MusicPlayAction> {
  private Intent playIntent;

  public MusicPlayHandler(Context context, MusicPlayAction action) {
    super(context, action);
  }

  @Override
  public boolean prepare(List<StreamItem> items) {
    Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
    String artist = action.getArtist();
    String song = action.getSong();
    // A song takes the focus over an artist: song "Hello" with artist "Adele" asks for the track,
    // an artist alone asks for the artist, and with neither the focus stays unset.
    if (!TextUtils.isEmpty(song)) {
      intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE);
      intent.putExtra(MediaStore.EXTRA_MEDIA_TITLE, song);
    } else if (!TextUtils.isEmpty(artist)) {
      intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE);
    }
    // The artist is added whatever the focus is; the query after it joins artist and song and
    // trims them, so "Adele" alone gives "Adele" and both give "Adele Hello".
    if (!TextUtils.isEmpty(artist)) {
      intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, artist);
    }
    // An empty query asks the app to play anything.
    intent.putExtra(SearchManager.QUERY, TextUtils.join(" ", new String[]{
        artist == null ? "" : artist, song == null ? "" : song}).trim());
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    playIntent = ActionResolver.prepareIntent(context, intent);
    return playIntent != null;
  }

  @Override
  public boolean execute() {
    // Launches the intent from prepare, so it needs a prepare that returned true.
    OneBoxLauncher.launch(context, playIntent);
    return true;
  }
}
