/*
 * Maps stream item type strings to integer view types, and maps those integers to new view
 * holders. getStreamType and createStreamView use the same eight integers (1, 2, 6, 7, 9, 10, 12,
 * 13), so any type returned by the first is accepted by the second. Both throw
 * IllegalArgumentException for anything else, and the two switches must be kept in step when a
 * type is added.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.view.ViewGroup;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.stream.holder.CallItemHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.InputTextHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.OneboxHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.StreamViewHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.TextHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.TimeAxisHolder;
import com.torsazo.ticwear.voicesearch.stream.holder.VoiceActionHolder;

/**
 * 获取StreamItem的type和view的holder.
 */
public class StreamViews {
    /**
     * A null itemType makes the string switch throw NullPointerException, not the
     * IllegalArgumentException from the default branch.
     */
    public static int getStreamType(String itemType) {
        switch (itemType) {
            case "user_voice_input":
                return 1;
            case "prompt":
                return 12;
            case "name":
                return 2;
            case "send_message":
                return 13;
            case "show_onebox":
                return 6;
            case "voice_action":
                return 10;
            case "call":
                return 7;
            case "time_axis":
                return 9;
            default:
                throw new IllegalArgumentException("Invalid stream type " + itemType);
        }
    }

    /**
     * Several types share a holder. 2 ("name") and 12 ("prompt") both get TextHolder. 13
     * ("send_message") and 7 ("call") both get CallItemHolder and differ only in the drawable
     * passed in.
     */
    public static StreamViewHolder createStreamView(ViewGroup parent, int streamType) {
        switch (streamType) {
            case 1:
                return InputTextHolder.create(parent);
            case 6:
                return OneboxHolder.create(parent);
            case 2:
                return TextHolder.create(parent);
            case 12:
                return TextHolder.create(parent);
            case 10:
                return VoiceActionHolder.create(parent);
            case 13:
                return CallItemHolder.create(parent, R.drawable.ic_send_sms);
            case 7:
                return CallItemHolder.create(parent, R.drawable.ic_call);
            case 9:
                return TimeAxisHolder.create(parent);
            default:
                throw new IllegalArgumentException("Invalid stream view type " + streamType);
        }
    }
}
