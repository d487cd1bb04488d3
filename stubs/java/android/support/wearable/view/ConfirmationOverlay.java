// Stand-in for the Wear support library class android.support.wearable.view.ConfirmationOverlay (not served on any registry).
package android.support.wearable.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen confirmation shown over an activity for a moment: an icon for its type and an
 * optional message; then it removes itself and tells its listener.
 */
public class ConfirmationOverlay {

    public static final int SUCCESS_ANIMATION = 0;
    public static final int FAILURE_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    /** How long the overlay stays. */
    static final long DURATION_MS = 1000;

    public interface FinishedAnimationListener {
        void onAnimationFinished();
    }

    private int type = SUCCESS_ANIMATION;
    private String message;
    private FinishedAnimationListener listener;

    public ConfirmationOverlay setType(int type) {
        this.type = type;
        return this;
    }

    public ConfirmationOverlay setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmationOverlay setFinishedAnimationListener(FinishedAnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void showOn(Activity activity) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setClickable(true);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconFor(type));
        content.addView(icon);
        if (message != null) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            content.addView(text);
        }
        overlay.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            root.removeView(overlay);
            if (listener != null) {
                listener.onAnimationFinished();
            }
        }, DURATION_MS);
    }

    /**
     * This stub shows fixed platform drawables for each type, whereas the library plays its own
     * animated icons.
     */
    private static int iconFor(int type) {
        switch (type) {
            case FAILURE_ANIMATION:
                return android.R.drawable.ic_delete;
            case OPEN_ON_PHONE_ANIMATION:
                return android.R.drawable.ic_menu_share;
            default:
                return android.R.drawable.checkbox_on_background;
        }
    }
}
