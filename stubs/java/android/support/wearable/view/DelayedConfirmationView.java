// Stand-in for the Wear support library class android.support.wearable.view.DelayedConfirmationView (not served on any registry).
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: {@link #start()} runs it for the total time, then the listener's
 * onTimerFinished is called once; a tap calls onTimerSelected. {@link #reset()} stops it.
 */
public class DelayedConfirmationView extends View {

    public interface DelayedConfirmationListener {
        void onTimerFinished(View view);

        void onTimerSelected(View view);
    }

    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DelayedConfirmationListener listener;
    private long totalTimeMs;
    private long startTime = -1;
    private boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (startTime < 0) {
                return;
            }
            invalidate();
            if (SystemClock.uptimeMillis() - startTime >= totalTimeMs) {
                startTime = -1;
                if (!finished) {
                    finished = true;
                    if (listener != null) {
                        listener.onTimerFinished(DelayedConfirmationView.this);
                    }
                }
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public DelayedConfirmationView(Context context) {
        this(context, null);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelayedConfirmationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.WHITE);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onTimerSelected(v);
            }
        });
    }

    public void setListener(DelayedConfirmationListener listener) {
        this.listener = listener;
    }

    public void setTotalTimeMs(long totalTimeMs) {
        this.totalTimeMs = totalTimeMs;
    }

    public void start() {
        handler.removeCallbacks(tick);
        finished = false;
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(tick, FRAME_MS);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        startTime = -1;
        finished = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        startTime = -1;
    }

    /**
     * This stub extends View and draws only a white arc from the top; the library view extends
     * CircledImageView, so it also shows its image and circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0 || totalTimeMs <= 0) {
            return;
        }
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) totalTimeMs);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, 360 * fraction, false, paint);
    }
}
