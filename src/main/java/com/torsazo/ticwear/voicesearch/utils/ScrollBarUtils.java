/*
 * Adds a RoundScrollBar overlay to a RecyclerView, ScrollView or ListView and feeds it scroll
 * progress from that view's own scroll callbacks. Each attach method first decides whether to do
 * nothing, then adds a new bar to the given container and switches off the view's built-in bars so
 * only one indicator draws. It then registers listeners that call the bar's show/hide,
 * display-mode and progress methods. Each call creates another bar. For ScrollView and ListView,
 * the set*Listener calls replace any listener already installed, while RecyclerView's
 * addOnScrollListener adds to the existing ones.
 */
package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.torsazo.wearable.view.RoundScrollBar;
import com.torsazo.wearable.view.WearScreenUtils;

public class ScrollBarUtils {
    /**
     * True means the platform bar is kept: on any API level above LOLLIPOP_MR1 (22), or on any
     * non-round display. The custom bar is therefore used only on a round screen at API 22 or
     * lower, where this returns false.
     */
    public static boolean isScrollBarNative(Context context) {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || !WearScreenUtils.isRoundDisplay(context));
    }

    public static void attachRecyclerScrollBar(final RecyclerView recyclerView,
            ViewGroup container) {

        if (isScrollBarNative(recyclerView.getContext())) {
            return;
        }

        // The bar goes into the container, not the RecyclerView, and fills it, so the container
        // must be a ViewGroup that overlays the list.
        final RoundScrollBar scrollBar = new RoundScrollBar(container.getContext());
        container.addView(scrollBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // The cast requires a LinearLayoutManager (or subclass); any other layout manager
                // throws ClassCastException on the first scroll event.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                final boolean isFirstItem = layoutManager
                        .findFirstVisibleItemPosition() == 0;
                // While item 0 is on screen the bar is hidden whatever the new state; otherwise
                // the state (idle, dragging, settling) picks how the bar displays.
                if (isFirstItem) {
                    scrollBar.animateShow(false);
                } else {
                    scrollBar.setDisplayMode(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                // Only fully visible items are counted, e.g. first 3 and last 6 give visible 4; if
                // none is fully visible both are NO_POSITION (-1) and visible comes out as 1.
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                int visible = last - first + 1;
                int itemCount = layoutManager.getItemCount();
                // The first attached child may be only partly on screen, so offset can be one less
                // than the first fully visible position.
                int offset = view.getChildAdapterPosition(view.getChildAt(0));
                scrollBar.updateScrollProgress(view, offset, visible, itemCount);
            }
        });
    }

    public static void attachScrollViewScrollBar(final ScrollView view, ViewGroup container) {
        if (isScrollBarNative(view.getContext())) {
            return;
        }
        final RoundScrollBar scrollBar = new RoundScrollBar(container.getContext());
        container.addView(scrollBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bindScrollViewIndicator(view, scrollBar);
    }

    private static void bindScrollViewIndicator(final ScrollView view,
            final RoundScrollBar scrollBar) {
        // Guard against a missing bar before any listener is installed on the view.
        if (scrollBar == null) {
            return;
        }
        //NEED to disable scroll bar
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);

        // Shows the bar while a finger moves and hides it on lift; returning false leaves the
        // touch unconsumed so the ScrollView still scrolls normally.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        scrollBar.animateShow(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        scrollBar.animateShow(true);
                        break;
                }
                return false;
            }
        });

        // ViewTreeObserver reports scroll changes anywhere in the tree, so progress is recomputed
        // from this view's own state each time. Example: viewport 300 after padding, content 900,
        // scrollY 300 gives updateProgress(300, 900, 300).
        view.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int viewHeight = view.getHeight() - view.getPaddingTop() -
                                view.getPaddingBottom();
                        // A ScrollView with no child, or a child of zero height, has nothing to
                        // measure, so no update is sent.
                        if (view.getChildAt(0) == null) {
                            return;
                        }
                        int listHeight = view.getChildAt(0).getHeight();
                        if (listHeight == 0) {
                            return;
                        }
                        int scrollPosition = view.getScrollY();

                        scrollBar.updateProgress(scrollPosition, listHeight, viewHeight);
                    }
                });
    }

    public static void attachListViewScrollBar(final ListView listView,
            ViewGroup container) {

        // Unlike the other two attach methods, only the round-display check applies here, so a
        // round screen gets the custom bar at any API level.
        if (!WearScreenUtils.isRoundDisplay(listView.getContext())) {
            return;
        }

        //Disable the ListView's own scroll bars
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        final RoundScrollBar scrollBar = new RoundScrollBar(listView.getContext());
        // Added with the container's default layout params rather than the MATCH_PARENT params
        // used by the other attach methods.
        container.addView(scrollBar);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollBar.setDisplayMode(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // The ListView's own first/visible/total counts are passed through unchanged.
                scrollBar.updateScrollProgress(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        });
    }

}
