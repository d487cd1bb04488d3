/*
 * Changes the music stream's volume according to the action's volume command, using the
 * AudioManager held by the shared VoiceSearchManager. prepare and isReady always return true, so
 * all the work happens in execute.
 */
package com.torsazo.ticwear.voicesearch.actions;

import android.content.Context;
import android.media.AudioManager;

import com.torsazo.assistant.engine.answer.action.VolumeActionData;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.model.StreamItem;

import java.util.List;

public class VolumeAction extends OfflineMusicHandler<VolumeActionData> {

    public VolumeAction(Context c, VolumeActionData action) {
        super(c, action);
    }

    @Override
    public boolean execute() {
        final AudioManager am = VoiceSearchManager.getInstance(context.getApplicationContext())
                .getAudioManager();
        // Without an AudioManager nothing can be changed, so execute reports failure.
        if (am == null) {
            return false;
        }

        String volumeAction = action.getVolumeAction();
        // increase and decrease move the volume one step up or down from its current level.
        if ("increase".equals(volumeAction)) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_VIBRATE);
        } else if ("decrease".equals(volumeAction)) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_VIBRATE);
        } else if ("turn_max".equals(volumeAction)) {
            // turn_max reads the stream's own maximum index, because that maximum varies by
            // device.
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                    AudioManager.FLAG_VIBRATE);
        } else if ("turn_min".equals(volumeAction)) {
            // turn_min sets index 1 rather than 0, so the music stream is left one step above
            // zero.
            am.setStreamVolume(AudioManager.STREAM_MUSIC,
                    1,
                    AudioManager.FLAG_VIBRATE);
        }

        // An unrecognised command changes nothing but still returns true.
        return true;
    }

    @Override
    public boolean prepare(List<StreamItem> answers) {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
