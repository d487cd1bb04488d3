// Stand-in for the Wear support library class android.support.wearable.view.WatchViewStub (not served on any registry).
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Inflates app:roundLayout on a round screen (Configuration.isScreenRound) and app:rectLayout
 * otherwise, once it is attached, then tells its listener.
 */
public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private int rectLayout;
    private int roundLayout;
    private boolean inflated;
    private OnLayoutInflatedListener listener;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.wearable.R.styleable.WatchViewStub, defStyle, 0);
        rectLayout = a.getResourceId(android.support.wearable.R.styleable.WatchViewStub_rectLayout, 0);
        roundLayout = a.getResourceId(android.support.wearable.R.styleable.WatchViewStub_roundLayout, 0);
        a.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated && listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    /**
     * This stub chooses the layout when attached, from Configuration.isScreenRound; the library
     * chooses it from the window insets' isRound in onApplyWindowInsets.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflate(getResources().getConfiguration().isScreenRound());
        }
    }

    private void inflate(boolean round) {
        int layout = round && roundLayout != 0 ? roundLayout : rectLayout != 0 ? rectLayout : roundLayout;
        inflated = true;
        removeAllViews();
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, this, true);
        }
        if (listener != null) {
            listener.onLayoutInflated(this);
        }
    }
}
