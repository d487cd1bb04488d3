/*
 * Shows one tip card: onCreate parses the argument JSON into Tips, and onViewCreated sets the
 * title, the body, two optional images and an optional action button. The button's intent string
 * either starts the login flow, for one fixed action string, or is parsed as an intent URI and
 * launched if some activity can handle it. Login results come back to onActivityResult under
 * request code 1 and are recorded as analytics events.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.Tips;
import com.torsazo.ticwear.voicesearch.stats.VoiceSearchAnalytics;
import com.torsazo.ticwear.voicesearch.utils.VoiceActionHelper;
import com.torsazo.wear.info.AccountInfo;
import com.torsazo.wear.util.LoginHelper;

import java.net.URISyntaxException;

public class TipsFragment extends JoviBaseFragment {
    private Tips tips;

    public static TipsFragment newInstance(String jsonData) {
        Bundle args = new Bundle();
        args.putString("extra_content", jsonData);
        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getArguments().getString("extra_content");
        Gson parser = new Gson();
        tips = parser.fromJson(content, Tips.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jovi_tips_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.jovi_tips_title);
        TextView content = (TextView) view.findViewById(R.id.jovi_tips_content);
        TextView button = (TextView) view.findViewById(R.id.jovi_tips_button);
        ImageView bottomImage = (ImageView) view.findViewById(R.id.jovi_tips_bottom_image);
        ImageView headImage = (ImageView) view.findViewById(R.id.jovi_tips_head_image);
        title.setText(tips.title);
        // A non-empty detail wins and is rendered as HTML; the summary is shown as plain text only
        // when detail is null or empty.
        if (TextUtils.isEmpty(tips.detail)) {
            content.setText(tips.summary);
        } else {
            content.setText(Html.fromHtml(tips.detail));
        }

        // Each image view is hidden when its URL is empty and otherwise loaded with a placeholder;
        // Glide.with(this) ties the load to this fragment's lifecycle.
        if (TextUtils.isEmpty(tips.detail_head_img)) {
            headImage.setVisibility(View.GONE);
        } else {
            Glide.with(this)
                    .load(tips.detail_head_img)
                    .placeholder(R.drawable.ic_default_image)
                    .into(headImage);
        }

        if (TextUtils.isEmpty(tips.detail_bottom_img)) {
            bottomImage.setVisibility(View.GONE);
        } else {
            Glide.with(this)
                    .load(tips.detail_bottom_img)
                    .placeholder(R.drawable.ic_default_image)
                    .into(bottomImage);
        }

        // The button is shown only for a non-empty intent; without a button label it keeps the
        // text from the layout.
        if (TextUtils.isEmpty(tips.intent)) {
            button.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(tips.button)) {
                button.setText(tips.button);
            }
            button.setOnClickListener(v -> onButtonClick(v));
        }
    }

    private void onButtonClick(View view) {
        openIntent();
    }

    private void openIntent() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // This one action string is handled locally and never parsed as a URI.
        if ("com.torsazo.semantic.action.LOGIN".equals(tips.intent)) {
            startLogin(activity);
        } else {
            try {
                Intent intent = Intent.parseUri(tips.intent, Intent.URI_INTENT_SCHEME);
                // Clearing the selector and removing the four URI grant flags means the launched
                // intent cannot be redirected through a selector and carries no URI read, write,
                // persistable or prefix grants from this app.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // Checking for a handler first avoids launching an intent nothing can receive; the
                // toast tells the user instead.
                if (VoiceActionHelper.canHandleIntent(activity, intent)) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity,
                            R.string.no_app_to_handle,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (URISyntaxException e) {
                // A malformed intent string only logs a stack trace; the tap does nothing visible.
                e.printStackTrace();
            }
        }
    }

    /**
     * There are three outcomes: if login is unsupported a toast is shown; a non-empty phone node
     * is taken as already logged in and also shows a toast; otherwise login is launched with the 1
     * that onActivityResult checks.
     */
    private void startLogin(Activity activity) {
        if (!LoginHelper.isLoginSupported(activity)) {
            Toast.makeText(activity,
                    R.string.login_not_support,
                    Toast.LENGTH_SHORT).show();
        } else {
            String phone = AccountInfo.from(activity).getPhoneNode();
            if (!TextUtils.isEmpty(phone)) {
                Toast.makeText(activity,
                        R.string.already_login,
                        Toast.LENGTH_SHORT).show();
            } else {
                LoginHelper.launchLogin(this, true, 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login launched by startLogin. RESULT_CANCELED records login_skip,
        // and every other result code, RESULT_OK included, records login_success.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                VoiceSearchAnalytics
                        .getInstance(getActivity())
                        .recordEvent("login_skip");
            } else {
                VoiceSearchAnalytics
                        .getInstance(getActivity())
                        .recordEvent("login_success");
            }
        }
    }
}
