/*
 * Inflates a box layout only once, caching the root in contentView. When the platform has no
 * native scroll bar, it wraps the layout in a FrameLayout so that one can be overlaid. It then
 * calls the onContentInflated hook so subclasses bind their views before the view is returned.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;

abstract public class BoxLayoutFragment extends TrackedFragment {
    protected View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // On re-creation, for example when coming back from the back stack, the cached view is
        // reused, so onContentInflated runs only once per fragment instance.
        if (contentView != null) {
            return contentView;
        }

        Activity activity = getActivity();
        View rawView = inflater.inflate(getLayoutId(), container, false);

        // The root is wrapped only when scroll bars are not native and the root is not exactly a
        // FrameLayout; BoxDetailFragment then attaches its scroll bar to that FrameLayout.
        if (ScrollBarUtils.isScrollBarNative(activity) || rawView.getClass() == FrameLayout
                .class) {
            contentView = rawView;
        } else {
            FrameLayout layout = new FrameLayout(activity);
            layout.addView(rawView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentView = layout;
        }
        // Called before returning, so the views are bound before onViewCreated runs.
        onContentInflated(contentView);
        return contentView;
    }

    protected void bindClick(View view, View.OnClickListener click) {
        view.setOnClickListener(click);
    }

    protected void onContentInflated(View contentView) {
    }

    abstract protected int getLayoutId();

    public void scrollRequested(Boolean down) {
    }
}
