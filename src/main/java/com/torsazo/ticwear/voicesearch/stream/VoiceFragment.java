/*
 * Runs a voice search screen that connects a VoicePresenter to a mic view, a typing text area and
 * an expandable list of stream results. onCreate reads the arguments, checks for a domain command
 * intent, builds the presenter and schedules the query start. onResume then either shows the
 * domain query text or starts a search. The presenter drives the screen through the StreamView2
 * callbacks: text updates collapse the stream, and setAnimatorListener fades the text before
 * expanding the stream. addStreams appends items and, when cards are present, waits for the item
 * animations before advancing the presenter's callback.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsazo.android.common.logging.Logger;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.model.StreamItem;
import com.torsazo.ticwear.voicesearch.utils.LayoutUtils;
import com.torsazo.ticwear.voicesearch.utils.PermissionUtils;
import com.torsazo.ticwear.voicesearch.utils.TypingTextHelper;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchPrefs;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;
import com.torsazo.ticwear.voicesearch.widget.MicView;
import com.torsazo.ticwear.voicesearch.widget.StreamSpacingDecoration;
import com.torsazo.ticwear.voicesearch.widget.StreamView;
import com.torsazo.ticwear.voicesearch.widget.VoiceLayout;
import com.torsazo.wearable.view.ExpandView;

import java.util.List;

/**
 * Acts as the view the presenter calls back and as the click listener for stream items, which it
 * forwards to the presenter.
 */
public class VoiceFragment extends TrackedFragment implements
        StreamAdapter.OnItemClickListener,
        TextQueryContract.StreamView2 {
    private static final String TAG = "VoiceFragment";

    /**
     * Argument keys read by readArguments. Each default there matches the initial value of the
     * corresponding field.
     */
    private static final String ARG_TRIGGER_TYPE = "arg_trigger_type";
    private static final String ARG_START_MODE = "arg_start_mode";
    private static final String ARG_START_VOICE = "arg_start_voice";
    private static final String ARG_ENABLE_STREAM = "arg_enable_stream";
    /**
     * Created in onCreate. Most methods below use it without a null check, so onCreate must run
     * before them.
     */
    private TextQueryContract.QueryView presenter;

    private RecyclerView streamRecyclerView;
    private StreamAdapter streamAdapter;
    private TextView textView;
    private TypingTextHelper textTransition;
    private View emptyView;
    private VoiceSearchManager voiceSearchManager;

    /**
     * Holds the callback from the most recent addStreams call that had items.
     * animationFinishListener advances whichever callback is stored when it fires, so a newer call
     * replaces a pending one.
     */
    private VoicePresenter.StreamItemCallback resultCallback;
    private String startMode = "start_mode_with_result";
    private String triggerType = "unknown";
    private boolean enableStream = true;
    private boolean startVoice = true;
    private MicView micView;
    private StreamView streamView;

    /**
     * Set only in onCreate, and only when audio permission is held and the intent carries the
     * domain command action.
     */
    private boolean hasDomainQuery;
    private String domainQuery;
    private String domainPrompt;

    /**
     * Same as the four-argument factory with startVoice and enableStream both true.
     */
    public static VoiceFragment newInstance(String triggerType, String startMode) {
        return newInstance(triggerType, startMode, true, true);
    }

    /**
     * The values go into the arguments bundle, which Android keeps across fragment recreation, and
     * are copied into fields in onCreate.
     */
    public static VoiceFragment newInstance(String triggerType,
            String startMode, boolean startVoice, boolean enableStream) {
        VoiceFragment fragment = new VoiceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TRIGGER_TYPE, triggerType);
        args.putString(ARG_START_MODE, startMode);
        args.putBoolean(ARG_START_VOICE, startVoice);
        args.putBoolean(ARG_ENABLE_STREAM, enableStream);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When the fragment has arguments, onCreate's readArguments overwrites this. Only a call made
     * after onCreate affects later resumes.
     */
    public void setStartVoice(boolean startVoice){
        this.startVoice = startVoice;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are filled first so that startMode and triggerType hold their argument values
        // when the presenter is built below.
        readArguments();
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        boolean hasAudioPermission = PermissionUtils.hasAllPermissions(activity, Manifest.permission.RECORD_AUDIO);

        voiceSearchManager = VoiceSearchManager.getInstance(activity);
        final Intent intent = activity.getIntent();
        String action = intent.getAction();
        // Without permission the extras are ignored, hasDomainQuery stays false and the presenter
        // is built in normal mode.
        if (hasAudioPermission && "com.torsazo.ticwear.DOMAIN_COMMAND".equals(action)) {
            hasDomainQuery = true;
            domainQuery = intent.getStringExtra("extra.domain.query");
            domainPrompt = intent.getStringExtra("extra.domain.prompt");
            // Defaults to -1 when the extra is absent; the type is only logged.
            int type = intent.getIntExtra("extra.domain.type", -1);
            Logger.log(TAG, "domain search type %s, query %s", type, domainQuery);
        }
        presenter = new VoicePresenter(activity, this, startMode, hasDomainQuery);

        // The presenter gets a click listener only if the host activity implements it.
        if (activity instanceof TextQueryContract.StreamClickListener) {
            presenter.setListener((TextQueryContract.StreamClickListener) activity);
        }

        // The VoiceSearchPrefs flag limits this broadcast to the first launch while overseas.
        if (voiceSearchManager.isOverseas() && !VoiceSearchPrefs.isVoiceSearchLaunched(activity)) {
            activity.sendBroadcast(new Intent("com.google.android.clockwork.action.NOTIFY_LAUNCH_VOICE_ASSIST"));
            VoiceSearchPrefs.markVoiceSearchLaunched(activity);
        }
        // The query starts 200 ms after onCreate on the main handler. The pending start is
        // removed in onDestroy.
        voiceSearchManager.getMainHandler().postDelayed(
                startRecognitionRunnable,
                200);
    }

    /**
     * Kept as a single field instance so that removeCallbacks in onDestroy matches the object that
     * was posted.
     */
    private final Runnable startRecognitionRunnable = () -> startRecognition();

    private void startRecognition() {
        presenter.startQuery();
    }

    /**
     * With no bundle the fields keep their current values, including any set through the setters.
     * A missing key falls back to its default.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            triggerType = bundle.getString(ARG_TRIGGER_TYPE, "unknown");
            startMode = bundle.getString(ARG_START_MODE, "start_mode_with_result");
            startVoice = bundle.getBoolean(ARG_START_VOICE, true);
            enableStream = bundle.getBoolean(ARG_ENABLE_STREAM, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.voice, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: the stream list needs streamRecyclerView, and the expand listener
        // uses streamView and textTransition, which are all assigned before it.
        super.onViewCreated(view, savedInstanceState);
        streamView = (StreamView) view.findViewById(R.id.voice_stream);

        streamRecyclerView = (RecyclerView) view.findViewById(R.id.stream_recycler_view);
        emptyView = view.findViewById(R.id.stream_empty_view);
        streamAdapter = new StreamAdapter(getActivity());
        streamRecyclerView.setAdapter(streamAdapter);
        streamAdapter.setOnItemClickListener(this);
        setupStreamList();

        micView = (MicView) view.findViewById(R.id.mic_view);
        // presenter already exists here because onCreate runs before onViewCreated.
        micView.setMicOnClickListener(presenter);

        textView = (TextView) view.findViewById(R.id.voice_text);
        textTransition = new TypingTextHelper(textView);

        final VoiceLayout voiceLayout = (VoiceLayout) view.findViewById(R.id.container);
        voiceLayout.setStreamVisible(enableStream);

        LayoutUtils.adaptLayout(voiceLayout);
        setupExpandListener();
    }

    private void setupStreamList() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Items fill from the bottom, so the newest results sit next to the mic.
        layoutManager.setStackFromEnd(true);
        streamRecyclerView.setLayoutManager(layoutManager);
        StreamItemAnimator streamItemAnimator = new StreamItemAnimator();
        streamItemAnimator.setAddDuration(250);
        streamRecyclerView.setItemAnimator(streamItemAnimator);
        streamRecyclerView.addItemDecoration(new StreamSpacingDecoration(getActivity()));

        final Resources resources = getResources();
        // The bottom padding keeps the last item clear of the mic. For example, a mic height of 60
        // px plus 8 px of stream padding gives 68 px.
        final int bottom = resources.getDimensionPixelOffset(R.dimen.mic_view_height)
                + resources.getDimensionPixelOffset(R.dimen.stream_padding_bottom);
        // The padding fraction is cast to int, which drops any fractional pixel.
        int padding = (int) VoiceSearchUtils.getPaddingFraction(getActivity());
        streamRecyclerView.setPadding(padding, 0, padding, bottom);
    }

    private void setupExpandListener() {
        streamView.setExpandListener(new ExpandView.ExpandListener() {
            // Alpha is max(1 - (f + 0.2), 0). At f = 0 the text is at 0.8, at f = 0.5 it is 0.3,
            // and from f = 0.8 on it is fully hidden.
            @Override
            public void onProgress(View view, float expandFraction) {
                // Fade the text out as the stream expands.
                textTransition.setViewAlpha(Math.max(1f - (expandFraction + 0.2f), 0f));
            }

            @Override
            public void onExpanded(View view) {
                // The start and resume calls pair with the pause and end calls in onCollapsed.
                tracker.pageStart("vpa_dialog_stream");
                tracker.pageResume("vpa_dialog_stream");
                // Expanding the stream cancels an active query and hides the text completely.
                if (presenter.isActive()) {
                    presenter.clearQuery();
                    textTransition.setViewAlpha(0f);
                }
            }

            @Override
            public void onCollapsed(View view) {
                tracker.pagePause("vpa_dialog_stream");
                tracker.pageEnd("vpa_dialog_stream");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumed();
        Logger.log(TAG, "Voice Fragment onResume,trigger type: " + triggerType);
        // The domain command takes priority. domainQuery is nulled after it is shown, so later
        // resumes fall through to the startVoice branch.
        if (hasDomainQuery && !TextUtils.isEmpty(domainQuery)) {
            // show domain command query text.
            presenter.showTextPair(domainQuery, domainPrompt);
            domainQuery = null;
        } else if(startVoice) {
            // startVoice is cleared 500 ms later. A resume after that point shows nothing new, so
            // a search normally starts only on the first resume.
            voiceSearchManager.getMainHandler().postDelayed(() -> disableStartVoice(), 500);
            startSearch();
        }
    }

    private void disableStartVoice() {
        startVoice = false;
    }

    /**
     * The null check covers calls made before onCreate has built the presenter.
     */
    public void startSearch() {
        if (presenter != null) {
            showEmpty();
            presenter.showText(triggerType);
        }
    }

    @Override
    public void onPause() {
        // The query is cleared and the presenter paused before the superclass pause.
        presenter.clearQuery();
        presenter.onPaused();
        releaseResources();
        super.onPause();
    }

    public void releaseResources() {
    }

    @Override
    public void setOptions(String prompt, String[] options) {
        // Every text update, like setTitle and setText below, first collapses an expanded stream
        // so the text area is visible.
        showEmpty();
        textTransition.showTextArray(prompt, options);
    }

    @Override
    public void setTitle(CharSequence title) {
        showEmpty();
        textTransition.showText(title);
    }

    @Override
    public void setText(String result, boolean isFinal) {
        showEmpty();
        textTransition.typeText(result, isFinal);
    }

    @Override
    public void showLoading() {
        textTransition.showDefaultText();
    }

    @Override
    public void scrollToBottom() {
        micView.startListening();
    }

    @Override
    public void hideLoading() {
        micView.stopLoading();
    }

    @Override
    public void showError() {
        micView.showError();
    }

    @Override
    public void clearStreams() {
        micView.reset();
    }

    @Override
    public void showEmpty() {
        // Collapses only when the stream is expanded. The empty view is left unchanged.
        if (streamView.isExpanded()) {
            streamView.collapse(false);
        }
    }

    @Override
    public void setProgress(float volume) {
        micView.setVolume(volume);
    }

    @Override
    public void setStreams(List<StreamItem> streams) {
        // Prepends the items, then shows the empty view exactly when the adapter has zero items.
        streamAdapter.prependItems(streams);
        setEmptyViewVisible(streamAdapter.getItemCount() == 0);
    }

    @Override
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        final AnimatorListenerAdapter animListener = new AnimatorListenerAdapter() {
            // Whichever of end and cancel comes first reveals the stream and reports
            // onAnimationEnd to the caller, once. The caller's onAnimationCancel is never invoked.
            private boolean handled;

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (handled) {
                    return;
                }
                handled = true;
                showStreamAnimated(listener);
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                if (handled) {
                    return;
                }
                handled = true;
                showStreamAnimated(listener);
                listener.onAnimationEnd(animation);
            }
        };
        // The 180 ms fade-out triggers the one-shot listener above, which reveals the stream when
        // the fade ends or is cancelled.
        textView.animate()
                .alpha(0)
                .setDuration(180)
                .setListener(animListener)
                .start();
    }

    /**
     * Snaps the stream to expanded without animation, then slides it up from half its height while
     * fading it in. A 300 px stream, for example, starts at a translationY of 150 and eases to 0
     * over 250 ms.
     */
    private void showStreamAnimated(Animator.AnimatorListener listener) {
        setEmptyViewVisible(false);
        streamView.expand(false);
        textView.setAlpha(0);
        textView.setTranslationY(0);
        streamView.setAlpha(0);
        streamView.setTranslationY(streamView.getHeight() / 2);
        streamView.animate()
                .alpha(1)
                .translationY(0)
                .setDuration(250)
                .start();
    }

    public void setEmptyViewVisible(boolean visible) {
        emptyView.setVisibility(visible? View.VISIBLE:View.GONE);
    }

    @Override
    public void addStreams(VoicePresenter.StreamItemCallback callback, boolean hasCards, StreamItem... streams) {
        // With null or empty input, the callback advances at once and resultCallback keeps its
        // previous value.
        if (streams == null || streams.length == 0) {
            if (callback != null) {
                callback.advance();
            }
            return;
        }
        resultCallback = callback;
        setEmptyViewVisible(false);
        for (StreamItem streamItem : streams) {
            streamAdapter.addItem(streamItem, hasCards);
        }
        // Scrolls to the newest entry, the last adapter position.
        streamRecyclerView.getLayoutManager().scrollToPosition(streamAdapter.getItemCount() - 1);
        // With cards, advancing waits for the item animations: the check is posted 250 ms later,
        // matching the add duration, or 1250 ms later in the global region. A detached fragment
        // never schedules it.
        if (hasCards) {
            final Activity activity = getActivity();
            if (activity != null) {
                voiceSearchManager.getMainHandler().postDelayed(dispatchAnimRunnable,
                        VoiceSearchManager.isGlobalRegion(activity) ? 1000 + 250 : 250);
            }
        } else if (callback != null) {
            callback.advance();
        }
    }

    Runnable dispatchAnimRunnable = new Runnable() {
        @Override
        public void run() {
            // RecyclerView's isRunning(listener) calls the listener immediately if no item
            // animations are running, or otherwise when they all finish.
            streamRecyclerView.getItemAnimator().isRunning(animationFinishListener);
        }
    };
    RecyclerView.ItemAnimator.ItemAnimatorFinishedListener animationFinishListener =
            new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
        @Override
        public void onAnimationsFinished() {
            if (resultCallback != null) {
                resultCallback.advance();
            }
        }
    };

    @Override
    public void onItemClick(StreamItem item) {
        // A tapped stream item is handed back to the presenter to be added as a stream.
        presenter.addStream(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both pending field runnables so that neither the query start nor the advance
        // check runs after destruction.
        voiceSearchManager.getMainHandler().removeCallbacks(dispatchAnimRunnable);
        voiceSearchManager.getMainHandler().removeCallbacks(startRecognitionRunnable);
    }
}
