/*
 * Shows the screen for a lost connection and picks one of three layouts from the voice-input flag
 * and the manager's overseas setting. Outside voice-input mode it also offers a random demo query.
 * A tap on it is logged and handled on the device: music domains open the offline music screen,
 * and other answers are parsed and then either run an offline music handler or open the onebox
 * screen with the raw answer.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.OfflineMusicActivity;
import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.actions.OfflineMusicHandler;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchDemoData;
import com.torsazo.wear.util.CompanionUtils;

import java.util.ArrayList;

public class DisconnectedFragment extends TrackedFragment {

    private static final String ARG_IS_VOICE_INPUT = "voice_input_mode";

    private boolean voiceInputMode;

    public static DisconnectedFragment newInstance(boolean voiceInputMode) {
        DisconnectedFragment fragment = new DisconnectedFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_VOICE_INPUT, voiceInputMode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, for example when the fragment is built without newInstance, the mode
        // stays false.
        if (args != null) {
            voiceInputMode = args.getBoolean(ARG_IS_VOICE_INPUT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Voice input always uses the plain layout; otherwise overseas picks the _aw layout and
        // anything else the _ticwear layout.
        boolean isOverseas = VoiceSearchManager.getInstance(getActivity()).isOverseas();

        int layoutId;
        if (voiceInputMode) {
            layoutId = R.layout.disconnected;
        } else {
            layoutId = isOverseas ? R.layout.disconnected_aw : R.layout.disconnected_ticwear;
        }
        // Inflated with no parent, so the root layout parameters from the XML are not resolved
        // against a container.
        View rootView = inflater.inflate(layoutId, null);
        if (voiceInputMode) {
            if (isOverseas) {
                // The cast requires the icon's parent in this layout to be a RelativeLayout; the
                // margin is changed on the view's existing params object.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        rootView.findViewById(R.id.bluetooth_disconnected_icon).getLayoutParams();
                lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.bt_icon_margin_top_for_google);
                TextView textView = (TextView) rootView.findViewById(R.id.bluetooth_disconnected_text2);
                // Fills the detail text with the companion app's name through the string's format
                // argument.
                textView.setText(getString(R.string.check_connection_detail, CompanionUtils.getCompanionAppName(getActivity())));
            }
        } else {
            if (isOverseas) {
                TextView textView = (TextView) rootView.findViewById(R.id.bluetooth_disconnected_text2);
                textView.setText(getString(R.string.check_connection_detail, CompanionUtils.getCompanionAppName(getActivity())));
            }
            // One index picks the query, its answer and the button tint, and later the logged
            // domain and the music check, so all of them stay matched.
            int index = VoiceSearchDemoData.randomIndex();
            String query = VoiceSearchDemoData.getQueryHint(index);
            final String answer = VoiceSearchDemoData.getResponse(query);
            TextView queryTextView = (TextView) rootView.findViewById(R.id.offline_query);
            queryTextView.setText(Html.fromHtml(query));
            TextView searchButton = (TextView) rootView.findViewById(R.id.offline_button);
            searchButton.setBackgroundTintList(ColorStateList.valueOf(
                    VoiceSearchDemoData.getColor(index)));
            final int finalIndex = index;
            searchButton.setOnClickListener((view) -> onOfflineClick(answer, finalIndex, view));
        }
        return rootView;
    }

    private void onOfflineClick(String answer, int index, View view) {
        handleAnswer(answer, index);
    }

    private void handleAnswer(String rawResult, int index) {
        // Logged before any branch, so every tap is counted even when nothing opens.
        tracker.logOfflineQuery(VoiceSearchDemoData.getDomain(index));
        // Music-domain queries skip parsing and replace the current activity with the offline
        // music screen.
        if (VoiceSearchDemoData.isMusicDomain(index)) {
            startActivity(new Intent(getActivity(), OfflineMusicActivity.class));
            getActivity().finish();
            return;
        }
        OnlineAnswer answer = OnlineAnswer.parse(rawResult);
        assert answer != null;

        // Only exec types 3 and 1 are acted on; for any other value nothing happens and this
        // screen stays.
        int flag = answer.getControl().getExecType();
        OnlineAnswer.ClientAction clientAction = answer.getClientAction();
        if (flag == 3) {
            OfflineMusicHandler handler = OfflineMusicHandler.createHandler(getActivity(), clientAction);
            // The activity finishes only if the handler exists and prepare, execute and isReady
            // all return true; otherwise the screen stays.
            if (handler != null && handler.prepare(new ArrayList<>())) {
                if (handler.execute() && handler.isReady()) {
                    getActivity().finish();
                    return;
                }
            }
        } else if (flag == 1) {
            openOnebox(rawResult);
        }
    }

    private void openOnebox(String rawResult) {
        // Slide-in enter animation with no exit animation. The result returns to the host activity
        // under request code 200, not to this fragment.
        Bundle options = ActivityOptions.makeCustomAnimation(
                getActivity(), R.anim.slide_in_onebox, 0).toBundle();
        Intent intent = new Intent(getActivity(), OneboxActivity.class);
        intent.putExtra("raw_result", rawResult);
        getActivity().startActivityForResult(intent, 200, options);
    }
}
