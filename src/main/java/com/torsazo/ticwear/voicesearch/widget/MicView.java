package com.torsazo.ticwear.voicesearch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The mic at the bottom of the voice screen: a MicButton that pulses with the input volume while
 * listening. A tap while listening stops the query; a tap otherwise starts listening.
 */
public class MicView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_LISTENING = 1;
    private static final int STATE_ERROR = 2;
    /** Volume (dB) that gives the full button size. */
    private static final float MAX_VOLUME = 14f;

    private final MicButton button;
    private Callback callback;
    private int state = STATE_IDLE;

    public MicView(Context context) {
        this(context, null);
    }

    public MicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        button = new MicButton(context, attrs);
        addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        setOnClickListener(this::onMicClick);
    }

    public void setMicOnClickListener(Callback callback) {
        this.callback = callback;
    }

    private void onMicClick(View view) {
        if (callback == null) {
            return;
        }
        if (state == STATE_LISTENING) {
            callback.onIdle();
        } else {
            callback.showText("mic_view");
        }
    }

    public boolean isListening() {
        return state == STATE_LISTENING;
    }

    public void startListening() {
        state = STATE_LISTENING;
        setActivated(true);
        setVolume(0f);
    }

    public void stopLoading() {
        state = STATE_IDLE;
        setActivated(false);
        setVolume(0f);
    }

    public void showError() {
        state = STATE_ERROR;
        setActivated(false);
        setVolume(0f);
    }

    public void reset() {
        stopLoading();
    }

    /** Scales the button from 0.6 (silence) to 1 (MAX_VOLUME or more) while listening. */
    public void setVolume(float volume) {
        float level = state == STATE_LISTENING ? Math.min(Math.max(volume, 0f) / MAX_VOLUME, 1f) : 0f;
        float scale = 0.6f + 0.4f * level;
        button.setScaleX(scale);
        button.setScaleY(scale);
        button.invalidate();
    }

    /**
     * What the mic asks of its presenter: start listening (with the trigger source), stop, or
     * run a typed query.
     */
    public interface Callback {
        void showText(String source);

        void onIdle();

        void onTextSubmit(String query);
    }
}
