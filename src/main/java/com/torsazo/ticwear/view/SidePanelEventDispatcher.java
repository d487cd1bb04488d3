package com.torsazo.ticwear.view;

import android.view.MotionEvent;

/**
 * A view that takes touch events from the watch's side panel. The caller passes its own
 * dispatch as the super callback.
 */
public interface SidePanelEventDispatcher {
    boolean dispatchTouchSidePanelEvent(MotionEvent event, SuperCallback superCallback);

    interface SuperCallback {
        boolean superDispatchTouchSidePanelEvent(MotionEvent event);
    }
}
