/*
 * An ItemTouchHelper callback that allows only left swipes on PlaybackController holders in a
 * LinearLayoutManager, with no dragging. When a swipe is selected the holder's start is called.
 * While swiping, a damped and clamped offset goes to setLevel instead of the view being moved. A
 * finished swipe reports the adapter position to the listener and calls stop, and stop is also
 * called when the view is cleared.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper.Callback;

public class SwipeCallback extends Callback {
    private ValueListener listener;

    public SwipeCallback(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof PlaybackController)) {
            // Other holder types get no movement flags, so they cannot be swiped.
            return Callback.makeMovementFlags(0, 0);
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int dragFlags = 0;
            // 4 is ItemTouchHelper.LEFT, so only leftward swipes are allowed.
            return Callback.makeMovementFlags(dragFlags, 4);
        }
        return Callback.makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position may be -1 (NO_POSITION) if the holder is no longer bound. The listener is
        // notified before stop is called.
        listener.onChanged(viewHolder.getAdapterPosition());
        if (viewHolder instanceof PlaybackController) {
            ((PlaybackController) viewHolder).stop();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        // 1 is ACTION_STATE_SWIPE. Returning without calling super skips the default translation
        // of the item view.
        if (actionState == 1) {
            if (viewHolder instanceof PlaybackController) {
                PlaybackController itemViewHolder = (PlaybackController) viewHolder;
                if (!itemViewHolder.isActive()) {
                    // Damp the swipe distance and clamp it to +/-60
                    float n = Math.min(Math.abs(dX / 60), 1);
                    // Larger drags are divided more. For example, dX = 30 gives n = 0.5 and a
                    // divisor of 2.25, so about 13.3; dX = 120 gives a divisor of 3, so 40; dX =
                    // 200 gives about 66.7, clamped to 60.
                    dX /= n * n + 2;
                    if (dX > 60) {
                        dX = 60;
                    }
                    if (dX < -60) {
                        dX = -60;
                    }
                }
                itemViewHolder.setLevel(dX);
                return;
            }
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0 is ACTION_STATE_IDLE, so start runs when a swipe begins; drag is disabled above.
        if (actionState != 0 && (viewHolder instanceof PlaybackController)) {
            ((PlaybackController) viewHolder).start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof PlaybackController) {
            ((PlaybackController) viewHolder).stop();
        }
    }
}
