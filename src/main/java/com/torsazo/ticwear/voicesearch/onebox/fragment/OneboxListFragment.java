/*
 * Shows the current result as a vertical list of cards that snaps to one card at a time. A mic
 * button shrinks while the list is dragged and grows back when scrolling stops. AdapterFactory
 * builds the adapter from the activity's result item. The adapter, layoutManager and recyclerView
 * are all set in onContentInflated, and scrollRequested depends on them to step one card forward
 * or back. Tapping the mic finishes the activity with RESULT_OK and a fade-out transition.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torsazo.android.common.logging.Logger;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.onebox.cards.AdapterFactory;
import com.torsazo.ticwear.voicesearch.onebox.cards.BoxAdapter;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;
import com.torsazo.ticwear.voicesearch.widget.ListSpacingDecoration;

public class OneboxListFragment extends BoxLayoutFragment {

    private BoxAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.box_list_fragment;
    }

    @Override
    public void onContentInflated(View view) {
        OneboxActivity activity = (OneboxActivity) getActivity();

        // UI views
        View imageButton = view.findViewById(R.id.mic_button);
        recyclerView = (RecyclerView) view.findViewById(R.id.box_recycler_view);
        // Uses the layout manager declared on the RecyclerView in the layout, so the cast requires
        // it to be a LinearLayoutManager.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // LinearSnapHelper makes flings settle with the nearest card centered instead of stopping
        // between cards.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new ScaleScrollListener(imageButton));
        // With no view cache, cards scrolled off screen go straight to the recycled pool and are
        // rebound when they come back.
        recyclerView.setItemViewCacheSize(0);

        adapter = AdapterFactory.createAdapter(activity, activity.getResultItem());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListSpacingDecoration(activity));

        // add rotary scroll bar if needed
        if (contentView instanceof ViewGroup) {
            // The scroll bar is attached only when contentView is a ViewGroup that can hold it.
            ScrollBarUtils.attachRecyclerScrollBar(recyclerView, (ViewGroup) contentView);
        }

        bindClick(imageButton, this::onMicClicked);
    }

    private void onMicClicked(View v) {
        EventTracker.trackEvent("onebox_mic_button", getPageName());
        closeOnebox();
    }

    private void closeOnebox() {
        try {
            Activity activity = getActivity();
            // RESULT_OK is set before finish so the caller receives it; calling
            // overridePendingTransition after finish replaces the exit animation with the fade.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(0, R.anim.alpha_out);
        } catch (Exception ex) {
            Logger.error("OneboxListFragment", ex.getMessage(), ex);
        }
    }

    @Override
    public void scrollRequested(Boolean forward) {
        // RecyclerView returns NO_POSITION (-1) when no card is fully visible; a forward request
        // then scrolls to position 0, and a backward request does nothing.
        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Holds the last valid index rather than the count: with 5 cards it is 4, so a forward
        // request at position 4 does not move.
        int itemCount = adapter.getItemCount() - 1;

        if (forward) {
            if (pos < itemCount) {
                recyclerView.smoothScrollToPosition(pos + 1);
            }
        } else {
            if (pos > 0) {
                recyclerView.smoothScrollToPosition(pos - 1);
            }
        }
    }

    private static class ScaleScrollListener extends RecyclerView.OnScrollListener {

        private View micButton;

        public ScaleScrollListener(View micButton) {
            this.micButton = micButton;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Dragging shrinks the button to 20% over 250 ms and returning to idle restores full
            // size; the settling state after a fling changes nothing.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                micButton.animate()
                        .scaleX(0.2F)
                        .scaleY(0.2F)
                        .setDuration(250)
                        .setUpdateListener(animation -> invalidateOnShrink(micButton, animation))
                        .start();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                micButton.animate()
                        .scaleX(1F)
                        .scaleY(1F)
                        .setDuration(250)
                        .setUpdateListener(animation -> invalidateOnGrow(micButton, animation))
                        .start();

            }
        }

        /**
         * Called on every animation frame so the button is redrawn at its current scale;
         * invalidateOnGrow does the same while growing.
         */
        private static void invalidateOnShrink(View view, ValueAnimator animation) {
            view.invalidate();
        }

        private static void invalidateOnGrow(View view, ValueAnimator animation) {
            view.invalidate();
        }
    }
}
