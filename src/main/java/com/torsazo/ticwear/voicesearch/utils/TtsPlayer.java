/*
 * Plays speech audio from a URL with a single MediaPlayer. playUrl creates or resets the player,
 * sets the source and prepares it asynchronously. onPrepared starts playback, and onCompletion or
 * stopPlayback releases the player and nulls it. The next playUrl then builds a fresh player with
 * the same legacy stream type.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.torsazo.android.common.log.Logger;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.wear.util.ConnectivityUtils;

public class TtsPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer player;
    private Context context;
    private int streamType;

    public TtsPlayer(Context context, int streamType) {
        this.streamType = streamType;
        this.context = context.getApplicationContext();
        // The player is created eagerly, so a constructed instance holds a MediaPlayer until
        // release.
        preparePlayer();
    }

    private void preparePlayer() {
        if (player == null) {
            player = new MediaPlayer();
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            AudioAttributes newAudioAttributes = audioAttributesBuilder.setLegacyStreamType(streamType).build();
            player.setAudioAttributes(newAudioAttributes);
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
        } else {
            // reset returns an existing player to the Idle state, where setDataSource is allowed
            // again.
            player.reset();
        }
    }

    private void releasePlayer () {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public synchronized void playUrl(String url) {
        // With no network connection the request is dropped silently, without an error toast.
        if (!ConnectivityUtils.isNetworkConnected(context)) {
            return;
        }
        Logger.debug("VsMediaPlayer", "play tts url %s", url);
        preparePlayer();
        try {
            player.setDataSource(url);
            Logger.debug("VsMediaPlayer", "tts player start prepare");
            // Returns immediately; playback starts later, in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("VsMediaPlayer", " playMedia error" + e.toString());
            Toast.makeText(context, R.string.tts_error, Toast.LENGTH_SHORT).show();
            // A failed source or prepare shows a toast and releases the player, so the next call
            // starts from a new one.
            stopPlayback();
        }
    }

    public synchronized void stopPlayback() {
        Logger.debug("VsMediaPlayer", "stop play tts");
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("VsMediaPlayer", "tts player start playing");
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("VsMediaPlayer", "tts player onCompletion");
        // The field is cleared before release, so later calls build a new player instead of
        // reusing a released one.
        player = null;
        mp.release();
    }
}
