/*
 * Base class for detail boxes. onCreate reads the box index from the arguments and fetches the
 * matching raw entry from OneboxActivity. onContentInflated then pads the scroll view and attaches
 * a custom scroll bar when the root is a FrameLayout. It also names views for shared-element
 * transitions and, when transitions are shared, makes the content tap go back. Subclasses adjust
 * this through the padding-view, transition-id and isSharedTransition hooks. scrollRequested moves
 * the scroll view by a fixed step.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public abstract class BoxDetailFragment<Entry> extends BoxLayoutFragment {
    protected LayoutInflater layoutInflater;

    /**
     * Set in onContentInflated to nine times the padding; it stays 0 until then.
     */
    private int scrollStep;

    /**
     * scrollRequested needs this view, so onContentInflated must have run first.
     */
    private ScrollView scrollView;

    protected Entry entry;
    protected String transitionNamePrefix;
    protected String bgTransitionPrefix;
    protected int boxIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OneboxActivity oneboxActivity = (OneboxActivity) getActivity();

        layoutInflater = LayoutInflater.from(oneboxActivity);
        transitionNamePrefix = oneboxActivity.getString(R.string.box_trans_name);
        bgTransitionPrefix = oneboxActivity.getString(R.string.box_bg_trans_name);

        // Without arguments, boxIndex stays 0 and entry stays null.
        Bundle args = getArguments();
        if (args != null) {
            boxIndex = args.getInt("extra_index");
            // The cast is unchecked, so a type mismatch only appears when a subclass uses entry.
            entry = (Entry) oneboxActivity.getRawItem(boxIndex);
        }
    }

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        // The padding fraction is cut to an int; for example, 12.7 becomes 12, which gives a
        // scroll step of 108.
        int padding = (int) VoiceSearchUtils.getPaddingFraction(getActivity());
        scrollStep = padding * 9;

        scrollView = (ScrollView) contentView.findViewById(R.id.box_root_scroll_view);
        scrollView.setPadding(0, padding, 0, padding);
        // The exact class is compared, so a subclass of FrameLayout does not match. The field and
        // the parameter are the same object, because onCreateView passes its cached view.
        if (this.contentView.getClass() == FrameLayout.class) {
            ScrollBarUtils.attachScrollViewScrollBar(scrollView, (FrameLayout) this.contentView);
        }

        // A value of 0 means no view receives the horizontal padding.
        int paddingViewId = getPaddingViewId();
        if (paddingViewId != 0) {
            contentView.findViewById(paddingViewId).setPadding(padding, 0, padding, 0);
        }

        View transitionView = contentView.findViewById(getTransitionContentId());
        if (transitionView != null) {
            // Names take the form prefix plus index, for example prefix + "3", so each box's name
            // matches its counterpart in the list for the shared transition.
            transitionView.setTransitionName(transitionNamePrefix + boxIndex);
        }
        View bgTransitionView = contentView.findViewById(getTransitionBgId());
        if (bgTransitionView != null) {
            bgTransitionView.setTransitionName(bgTransitionPrefix + boxIndex);
        }
        // Only for shared-transition boxes, a tap on the content returns to the list.
        if(isSharedTransition() && transitionView != null) {
            bindClick(transitionView, (view) -> onBackClick(view));
        }
    }

    private void onBackClick(View view) {
        EventTracker.trackEvent("back_to_list", getPageName());
        // If this fragment is the last entry on the back stack, or there is none, popping would
        // leave nothing, so the activity is finished instead.
        if(getFragmentManager().getBackStackEntryCount() <= 1) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void scrollRequested(Boolean down) {
        // The Boolean is unboxed, so null throws NullPointerException.
        if (down) {
            scrollView.smoothScrollBy(0, scrollStep);
        } else {
            scrollView.smoothScrollBy(0, -scrollStep);
        }
    }

    protected int getPaddingViewId() {
        return 0;
    }

    public boolean isSharedTransition() {
        return true;
    }

    public int getTransitionContentId() {
        return R.id.box_detail_content_layout;
    }

    public int getTransitionBgId() {
        return R.id.bg_view;
    }
}
