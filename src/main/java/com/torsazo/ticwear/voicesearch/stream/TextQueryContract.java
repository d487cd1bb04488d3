/*
 * Declares the view-side interfaces for query screens. QueryView also takes resume/pause and mic
 * callbacks. StreamView2 shows a list of stream items with title, text, options and loading, error
 * and empty states. StreamClickListener receives the command string behind a tapped or
 * long-pressed item.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.animation.Animator;

import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.widget.MicView;

import java.util.List;

public interface TextQueryContract {
    interface QueryView extends ResumePauseCallback, MicView.Callback {
        /**
         * The listener set here gets the command string of each click or long click.
         */
        void setListener(StreamClickListener listener);

        void startQuery();

        void showText(String query);

        void showTextPair(String query, String answer);

        void addStream(StreamItem item);

        void clearQuery();

        boolean isActive();

        /** Registers with the engine and applies the config; undone by onDetach. */
        void onAttach();

        void onDetach();
    }

    interface StreamView2 {
        void setTitle(CharSequence title);

        void setText(String web, boolean isHtml);

        void setOptions(String option1, String[] options);

        void setStreams(List<StreamItem> streams);

        void showError();

        void showLoading();

        void hideLoading();

        /**
         * Streams is varargs, so a call with no items is legal. The callback and directUse flag
         * are handed to the implementation unchanged.
         */
        void addStreams(VoicePresenter.StreamItemCallback callback,
                        boolean directUse,
                        StreamItem... streams);

        void clearStreams();

        void showEmpty();

        /**
         * The listener is for the view's own animations, so callers can act when they end.
         */
        void setAnimatorListener(Animator.AnimatorListener listener);

        void scrollToBottom();

        void setProgress(float progress);
    }

    interface StreamClickListener {
        void onStreamClick(String cmd);

        void onStreamLongClick(String cmd);
    }
}
