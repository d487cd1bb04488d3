/*
 * Renders a server-defined custom card: an assessment text, an image loaded from a URL with a cup
 * placeholder, and an action button whose image and label come from the params. When the params
 * carry an intent string, a tap parses it and launches it through OneBoxLauncher. After a launch
 * that returns normally, an optional toast is shown. Any exception is logged and an optional error
 * toast is shown instead.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.answer.data.CustomTypeData;
import com.torsazo.assistant.engine.answer.data.CustomTypeData.CustomTypeParams;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class CustomFragment extends BoxDetailFragment<Void> {

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        View rootView = contentView.findViewById(R.id.box_root_scroll_view);
        // Only the top padding of the scroll view is set to zero; the left, right and bottom
        // padding keep their current values.
        rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), rootView.getPaddingBottom());
        OneboxActivity activity = (OneboxActivity) getActivity();
        CustomTypeData customData = (CustomTypeData)activity.getResultItem();
        CustomTypeParams customParams = customData.params;

        ImageView iconImage = (ImageView) contentView.findViewById(R.id.box_icon);
        TextView titleText = (TextView) contentView.findViewById(R.id.box_text);
        LinearLayout actionLayout = (LinearLayout) contentView.findViewById(R.id.box_action);
        titleText.setText(customParams.getAssessment());
        Context context = iconImage.getContext();
        // The cup drawable is shown while the image URL loads; the request is tied to the image
        // view's context.
        Glide.with(context).load(customParams.getCup()).placeholder(R.drawable.ic_cup).into(iconImage);
        VoiceSearchUtils.setBoxButtonImageUrl(actionLayout, customParams.getArrow(),
                customParams.getDownload(), true);

        // Without an intent string the action button is still shown, but no click handler is
        // bound, so tapping it does nothing.
        if (!TextUtils.isEmpty(customParams.getIntent())) {
            bindClick(actionLayout, (view) -> launchCustomAction(customParams, activity, view));
        }
    }

    private void launchCustomAction(CustomTypeParams customParams, OneboxActivity activity,
                                    View view) {
        EventTracker.trackEvent("custom_action", getPageName());
        try {
            // URI_INTENT_SCHEME parses the "intent:" URI form into an Intent; a malformed string
            // throws URISyntaxException, which the catch below handles.
            Intent intent = Intent.parseUri(customParams.getIntent(), Intent.URI_INTENT_SCHEME);
            // Clearing the selector and masking out the four URI-permission grant flags means the
            // launched intent carries no selector and grants no read, write, persistable or prefix
            // access to URIs it names. All other flags parsed from the string are kept.
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            OneBoxLauncher.launch(activity, intent);
            // This toast is reached only when launch returns without throwing, so it never appears
            // together with the error toast.
            if (!TextUtils.isEmpty(customParams.getToast())) {
                Toast.makeText(activity, customParams.getToast(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception from parsing, flag handling or launching lands here. The error toast
            // is optional and is skipped when the params have no error text.
            LogUtil.errorFormat("BaseOneboxFragment", "open custom activity error ", e, new Object[0]);
            String errMsg = customParams.getError();
            if (!TextUtils.isEmpty(errMsg)) {
                Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_custom;
    }

    @Override
    protected int getPaddingViewId() {
        return R.id.box_detail_content_layout;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }
}
