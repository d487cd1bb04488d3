/*
 * Shows one online answer on the watch screen. onCreate parses the raw answer from the intent
 * extra, and showResult picks a fragment by the answer's client data type and adds it to the back
 * stack. While the activity is resumed it listens to the assistant engine, so a new online answer
 * replaces the shown one. It also listens to wrist gestures, which scroll the current box fragment
 * or close the screen. Each display or gesture sets the keep-screen-on flag, and MainHandler
 * clears it three seconds later; lockTouch can block touches for a given time.
 */
package com.torsazo.ticwear.voicesearch.onebox;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.transition.Fade;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.torsazo.android.gesture.WristGesture;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.assistant.engine.DialogListener;
import com.torsazo.assistant.engine.EngineError;
import com.torsazo.assistant.engine.SpeechResult;
import com.torsazo.assistant.engine.TaskRequest;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.Rank;
import com.torsazo.assistant.engine.answer.ResponseParser;
import com.torsazo.assistant.engine.answer.data.BaikeData;
import com.torsazo.assistant.engine.answer.data.CalendarData;
import com.torsazo.assistant.engine.answer.data.CarPlayLocationData;
import com.torsazo.assistant.engine.answer.data.ConstellationData;
import com.torsazo.assistant.engine.answer.data.CustomTypeData;
import com.torsazo.assistant.engine.answer.data.FlightInfoData;
import com.torsazo.assistant.engine.answer.data.GameScoreThreeData;
import com.torsazo.assistant.engine.answer.data.RoadConditionAnswer;
import com.torsazo.assistant.engine.answer.data.StockAnswer;
import com.torsazo.assistant.engine.answer.data.TrafficRestrictAnswer;
import com.torsazo.assistant.engine.answer.data.TranslateAnswer;
import com.torsazo.assistant.engine.answer.data.WeatherData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedActivity;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.model.WeatherInfo;
import com.torsazo.ticwear.voicesearch.onebox.cards.AdapterFactory;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BaikeFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CalendarFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CarLocationFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.ConstellationFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.CustomFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.EventTracker;
import com.torsazo.ticwear.voicesearch.onebox.fragment.FlightInfoFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.GameRankingFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.MirrorAdFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.NoSupportFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.OneboxListFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.RoadConditionFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.StockFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TextFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TrafficRestrictFragment;
import com.torsazo.ticwear.voicesearch.onebox.fragment.TranslationFragment;
import com.torsazo.ticwear.voicesearch.onebox.weather.WeatherFragment;
import com.torsazo.ticwear.voicesearch.utils.OneBoxLauncher;
import com.torsazo.ticwear.voicesearch.utils.WeatherInfoParser;
import com.torsazo.wear.settings.SettingsHelper;

public class OneboxActivity extends TrackedActivity
        implements WristGesture.Listener, DialogListener {
    private static final String TAG = "OneboxActivity";

    /**
     * Message code used both to schedule and to cancel the delayed clearing of the keep-screen-on
     * flag.
     */
    private static final int KEEP_SCREEN_ON = 1;

    /**
     * Delay in milliseconds from the latest display or gesture until the keep-screen-on flag is
     * cleared.
     */
    private static final int TIMEOUT = 3000;

    /**
     * Current parsed answer. It is set in onCreate, replaced by onOnlineAnswer, and read by the
     * public getters.
     */
    private OnlineAnswer result;
    private Handler handler;
    private WristGesture wristGesture;


    /**
     * Bound to the main looper, so the window flag is cleared on the UI thread.
     */
    private class MainHandler extends Handler {
        MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == KEEP_SCREEN_ON) {
                OneboxActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        handler = new OneboxActivity.MainHandler(Looper.getMainLooper());
        EventTracker.init(this);
        String raw_result = getIntent().getStringExtra("raw_result");
        result = ResponseParser.parseAnswer(raw_result);
        // A null parse result finishes the activity at once. Fragments are added only on a fresh
        // start, because after recreation with saved state the fragment manager restores the ones
        // already shown.
        if (result == null) {
            finish();
        } else if (state == null) {
            showResult();
            keepScreenOn();
        }
    }

    private void showResult() {
        OnlineAnswer.ClientData item = result.getClientData();
        FragmentManager fm = this.getFragmentManager();
        // Pops back through the entry named OneboxActivity, including that entry (flag 1 is
        // POP_BACK_STACK_INCLUSIVE), so a new answer replaces the previous one instead of stacking
        // on it. Entries added under the WeatherFragment name alone do not match this name.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack("OneboxActivity", 1);
        }

        // The checks run in this order: missing or text-only data first, then weather, then any
        // type AdapterFactory supports goes to the list fragment. Only the remaining types reach
        // the per-type mapping.
        if (item == null || OneBoxLauncher.shouldShowText(item)) {
            showDefaultFragment();
        } else if (isWeatherItem(item)) {
            showWeatherFragment();
        } else if (AdapterFactory.isSupported(item)) {
            showFallbackFragment();
        } else {
            showFragmentForItem(item);
        }
    }

    private void showDefaultFragment() {
        addFragment(TextFragment.newInstance(getSearchQuery()), "OneboxActivity");
    }

    /**
     * Maps each known answer class to its fragment, and any other class gets NoSupportFragment.
     * Each fragment is added under the OneboxActivity name, so showResult can pop it later.
     */
    private void showFragmentForItem(OnlineAnswer.ClientData item) {
        if (item instanceof BaikeData) {
            addFragment(new BaikeFragment(), "OneboxActivity");
        } else if (item instanceof TranslateAnswer) {
            addFragment(new TranslationFragment(), "OneboxActivity");
        } else if (item instanceof CalendarData) {
            addFragment(new CalendarFragment(), "OneboxActivity");
        } else if (item instanceof StockAnswer) {
            addFragment(new StockFragment(), "OneboxActivity");
        } else if (item instanceof TrafficRestrictAnswer) {
            addFragment(new TrafficRestrictFragment(), "OneboxActivity");
        } else if (item instanceof FlightInfoData) {
            addFragment(new FlightInfoFragment(), "OneboxActivity");
        } else if (item instanceof CarPlayLocationData) {
            CarPlayLocationData data = (CarPlayLocationData) item;
            // Car location data gets the location fragment only when its params report a bound
            // state, and MirrorAdFragment otherwise.
            if (data.params.isBound()) {
                addFragment(new CarLocationFragment(), "OneboxActivity");
            } else {
                addFragment(new MirrorAdFragment(), "OneboxActivity");
            }
        } else if (item instanceof ConstellationData) {
            addFragment(new ConstellationFragment(), "OneboxActivity");
        } else if (item instanceof RoadConditionAnswer) {
            addFragment(new RoadConditionFragment(), "OneboxActivity");
        } else if (item instanceof CustomTypeData) {
            addFragment(new CustomFragment(), "OneboxActivity");
        } else if (item instanceof GameScoreThreeData) {
            addFragment(new GameRankingFragment(), "OneboxActivity");
        } else {
            addFragment(new NoSupportFragment(), "OneboxActivity");
        }
    }

    private void showWeatherFragment() {
        // The cast relies on showResult having already checked that the client data is
        // WeatherData. The WeatherInfo is built from that data plus the answer's display text.
        WeatherData data = (WeatherData) this.getResultItem();
        WeatherInfo weatherInfo = WeatherInfoParser
                .buildWeatherInfo(data, result.getLanguageOutput().getDisplayText());
        WeatherFragment weatherFragment = WeatherFragment.newInstance(true);
        weatherFragment.setWeatherInfo(weatherInfo);
        addFragment(weatherFragment, "WeatherFragment");
    }

    private void showFallbackFragment() {
        addFragment(new OneboxListFragment(), "OneboxActivity");
    }

    /**
     * Finishing also sets where the user lands. When isGlobalRegion is true it launches the home
     * screen through OneBoxLauncher; otherwise it only applies the slide-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (VoiceSearchManager.isGlobalRegion(getApplicationContext())) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            OneBoxLauncher.launch(this, intent);
        } else {
            overridePendingTransition(0, R.anim.slide_out_onebox);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registration here is paired with removal in onPause, so engine and gesture callbacks
        // arrive only while this screen is in the foreground.
        super.onResume();
        this.startWristGesture();
        AssistantEngine.getInstance().addDialogListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.stopWristGesture();
        AssistantEngine.getInstance().removeDialogListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground without already finishing closes the activity, so the result
        // screen is not kept in the background.
        if (!this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    public void onOfflineAnswer(Rank rank) {

    }

    @Override
    public void onVolume(double volume) {

    }

    @Override
    public void onTtsStart() {

    }

    @Override
    public void onSpeechRecognition(SpeechResult speechResult) {

    }

    @Override
    public void onTtsEnd() {

    }

    @Override
    public void onError(EngineError error) {
        // Only errors are shown, as a short toast. The other engine callbacks here do nothing.
        Toast.makeText(this, R.string.voice_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGesture(int action) {
        // Posts to the main handler, so the action runs on the UI thread whatever thread delivered
        // the gesture.
        this.handler.post(() -> {
            OneboxActivity.this.handleAction(action);
        });
    }

    /**
     * Action 2 passes true and action 3 passes false to the visible fragment's scroll request, and
     * both restart the screen-on period. Action 1 finishes the activity, and other values are
     * ignored.
     */
    private void handleAction(int action) {
        if (action == 2) {
            this.notifyFragment(true);
            this.keepScreenOn();
        } else if (action == 3) {
            this.notifyFragment(false);
            this.keepScreenOn();
        } else if (action == 1) {
            this.finish();
        }

    }

    private void notifyFragment(boolean vertical) {
        // Only the fragment currently in the content container is asked, and only when it is a
        // BoxLayoutFragment.
        Fragment fragment = this.getFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BoxLayoutFragment) {
            ((BoxLayoutFragment) fragment).scrollRequested(vertical);
        }
    }

    private void startWristGesture() {
        boolean open = SettingsHelper.getWristGestureState(this.getApplicationContext());
        // A detector exists only while the wrist-gesture setting is on. stopWristGesture stops it
        // and clears the field, so the next resume creates a fresh one.
        if (open) {
            this.wristGesture = WristGesture.create(1);
            this.wristGesture.start(this, this);
        }
    }

    private void keepScreenOn() {
        // Removes any pending clear message first, so the countdown restarts from now. For
        // example, gestures at 0 s and 2 s keep the screen on until 5 s.
        if (this.handler.hasMessages(KEEP_SCREEN_ON)) {
            this.handler.removeMessages(KEEP_SCREEN_ON);
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Message msg = this.handler.obtainMessage(KEEP_SCREEN_ON);
        this.handler.sendMessageDelayed(msg, TIMEOUT);
    }

    private void stopWristGesture() {
        if (this.wristGesture != null) {
            this.wristGesture.stop(this);
            this.wristGesture = null;
        }

    }

    @Override
    public void onOnlineAnswer(OnlineAnswer result, String raw) {
        // Stores the raw text in the intent extra that onCreate reads, then replaces the shown
        // result with the new answer.
        this.getIntent().putExtra("raw_result", raw);
        this.result = result;
        this.showResult();
    }

    public String getSourceText() {
        // Returns an empty string when there is no client data. Otherwise the source name is
        // formatted into the box_source string; getSubtitle returns the source host the same way.
        return this.result.getClientData() != null
                ? this.getString(R.string.box_source,
                this.result.getClientData().source) : "";
    }

    public String getSubtitle() {
        return this.result.getClientData() != null
                ? this.result.getClientData().sourceHost : "";
    }

    public OnlineAnswer.ClientData getResultItem() {
        return this.result.getClientData();
    }

    /**
     * Returns the detail entry at index, or null when there is no client data. An out-of-range
     * index or any other exception is printed and also yields null.
     */
    public Object getRawItem(int index) {
        try {
            OnlineAnswer.ClientData item = this.result.getClientData();
            if (item != null) {
                return item.params.getDetails()[index];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSearchQuery() {
        return this.result.getQuery();
    }

    private boolean isWeatherItem(OnlineAnswer.ClientData item) {
        return item instanceof WeatherData;
    }

    /**
     * Adds on top of whatever is in the content container instead of replacing it, and uses the
     * tag as the back-stack name that showResult pops by.
     */
    private void addFragment(Fragment fragment, String tag) {
        getFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public static void startSharedTransition(Activity activity,
                                             View v1, View v2, Fragment f, String tag) {
        // Replaces the content fragment with f, which fades in while v1 and v2 animate as shared
        // elements matched by their transition names.
        f.setEnterTransition(new Fade());
        activity.getFragmentManager()
                .beginTransaction()
                .addSharedElement(v1, v1.getTransitionName())
                .addSharedElement(v2, v2.getTransitionName())
                .replace(android.R.id.content, f, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Adds f on top with the slide animators, keeping the previous fragment beneath it on the back
     * stack.
     */
    public static void addFragmentWithAnimation(Activity activity, Fragment f, String tag) {
        activity.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_onebox, R.animator.slide_out_onebox)
                .add(android.R.id.content, f, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void reportEvent(TaskRequest request) {
        // Passes the request straight to the shared assistant engine.
        AssistantEngine.getInstance().processTask(request);
    }

    @Override
    public String getPageName() {
        return "vs_onebox_page";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchLocked is set, every touch is consumed here and never reaches the views.
        if (touchLocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Volatile, so a change made on any thread is seen by dispatchTouchEvent on the UI thread.
     */
    private volatile boolean touchLocked;

    /**
     * Blocks touches for delay milliseconds, with the unlock posted to the main handler.
     * Overlapping calls do not extend the lock: with lockTouch(1000) at 0 ms and again at 500 ms,
     * touches return at 1000 ms.
     */
    public void lockTouch(long delay) {
        touchLocked = true;
        handler.postDelayed(() -> unlockTouch(), delay);
    }

    private void unlockTouch() {
        touchLocked = false;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
