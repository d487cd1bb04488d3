/*
 * Shows a single answer string in a padded scroll view. newInstance stores the text in the
 * fragment arguments, onCreate reads it back and onCreateView inflates the layout and sets the
 * title text. When the device has no native scroll bar, onCreateView also wraps the view in a
 * FrameLayout that hosts a custom scroll bar.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.utils.ScrollBarUtils;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

/**
 * Text message fragment.
 */
public class TextFragment extends Fragment {
    /**
     * The answer text read from the arguments in onCreate and shown in onCreateView.
     */
    String text;
    /**
     * The view actually returned to the system: either the inflated layout or the frame wrapping
     * it.
     */
    private View rootView;

    public static TextFragment newInstance(String answer) {
        Bundle args = new Bundle();
        // The key must match the one read in onCreate; putting the text in arguments lets it be
        // restored when the fragment is recreated.
        args.putString("text", answer);
        TextFragment fragment = new TextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance, so a TextFragment built any other way has none
        // here.
        text = getArguments().getString("text");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Activity activity = getActivity();
        View view = inflater.inflate(R.layout.text_fragment, container, false);

        ScrollView scrollView = view.findViewById(R.id.box_root_scroll_view);
        // The padding fraction is cast to int, dropping any fractional pixel, and the same value
        // is used on all four sides.
        int padding = (int) VoiceSearchUtils.getPaddingFraction(getActivity());
        scrollView.setPadding(padding, padding, padding, padding);

        // With a native scroll bar the layout is returned as is; otherwise a full-size frame
        // overlays the custom bar on top of it.
        if (ScrollBarUtils.isScrollBarNative(activity)) {
            rootView = view;
        } else {
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootView = frame;
            ScrollBarUtils.attachScrollViewScrollBar(scrollView, frame);
        }

        // The text view is looked up in the inflated layout, which stays inside the frame, so this
        // works for both branches.
        TextView textView = view.findViewById(R.id.title_view);
        textView.setText(text);

        return rootView;
    }
}
