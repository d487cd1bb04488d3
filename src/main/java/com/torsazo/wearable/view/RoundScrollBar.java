/*
 * Draws a scroll indicator on the right side of a watch screen. On round screens it is a 60-degree
 * arc; on square screens it is a vertical line. A highlighted segment shows how much of the
 * content is visible and where. Callers pass scroll positions to updateProgress or
 * updateScrollProgressDetailed, which turn them into a sweep angle and an offset angle and hand
 * both to setProgress for a redraw. Show and hide requests go through a main-looper handler: a
 * show takes effect at once, while a hide waits for a delay and then fades alpha out over 200 ms.
 * atScrollEdge and pendingShow hold back a show request made while the bar is hidden at a scroll
 * end, until the user scrolls away from that end.
 */
package com.torsazo.wearable.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torsazo.ticwear.res.R;

public class RoundScrollBar extends View {
    private float strokeWidth = 4;
    /**
     * True when the last scrollY computed by updateScrollProgressDetailed was within 4 px of
     * either end; only that method sets it.
     */
    private boolean atScrollEdge = false;
    /**
     * Remembers a show request that setDisplayMode put off; updateScrollProgressDetailed applies
     * it once scrolling leaves the edge.
     */
    private boolean pendingShow = false;
    /**
     * Chooses arc drawing or straight-line drawing in onDraw; window insets keep it up to date.
     */
    private boolean isRound = true;

    /**
     * Number of pages visible at once; it is recomputed only when the total item count differs
     * from lastTotal.
     */
    private int pageCount = 0;
    private int lastTotal = 0;
    /**
     * Extra pixels added to the scroll range in updateScrollProgressDetailed.
     */
    private int heightAdjust = 0;
    /**
     * rotationAngle is the segment's offset in degrees from the start of the 60-degree track,
     * sweepAngle is its length, and restAngle is the most recently computed offset.
     */
    private float rotationAngle, restAngle = 0, sweepAngle = 0;
    private int progressColor;
    private int bgColor;
    private Paint paint = new Paint();
    private RectF arcBounds = null;

    public RoundScrollBar(Context context) {
        super(context);
        Resources resources = context.getResources();
        strokeWidth = resources.getDimensionPixelOffset(R.dimen.scroll_bar_strokeWidth);
        bgColor = resources.getColor(R.color.round_scroll_progress_bg_color);
        progressColor = resources.getColor(R.color.round_scroll_progress_color);

        DisplayMetrics dm = resources.getDisplayMetrics();
        // The bounds are a square built from widthPixels on both axes, inset by 1/32 of the width;
        // for example, 320 px gives padding 10 and bounds from 10 to 310.
        int padding = dm.widthPixels / 32;
        arcBounds = new RectF(padding, padding, dm.widthPixels - padding, dm.widthPixels - padding);

        // Starts hidden; only the animation handler makes it visible.
        setVisibility(GONE);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRound) {
            paint.setColor(bgColor);
            // Canvas angles run clockwise from the positive x axis, so the track from -30 to +30
            // degrees is centred on the right edge.
            canvas.drawArc(arcBounds, -30, 60, false, paint);
            paint.setColor(progressColor);
            // Rotating about the arc centre moves the progress arc, still drawn from -30,
            // clockwise along the track; at the bottom end the update methods make offset plus
            // sweep reach 60.
            canvas.rotate(rotationAngle, arcBounds.centerX(), arcBounds.centerY());
            canvas.drawArc(arcBounds, -30, sweepAngle, false, paint);

        } else {
            // On non-round screens the bar is a vertical line at the right edge of the bounds.
            float atX = arcBounds.right;

            paint.setColor(bgColor);
            // The endpoints are where the -30 and +30 degree rays from the centre cross x = atX,
            // so the line spans the same angles as the arc; with a centre at 160 and atX at 310
            // this gives a length of about 173 px.
            float y1 = computeArcY(-30, atX);
            float scrollBarLength = computeArcY(30, atX) - y1;
            canvas.drawLine(atX, y1, atX, y1 + scrollBarLength, paint);
            paint.setColor(progressColor);
            // Maps the angles linearly onto the line: an offset of 30 degrees starts the segment
            // halfway down.
            canvas.drawLine(atX,
                    y1 + rotationAngle / 60f * scrollBarLength,
                    atX,
                    y1 + (rotationAngle + sweepAngle) / 60f * scrollBarLength,
                    paint);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        isRound = insets.isRound();
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Converts degrees to radians and returns the y at which a ray at that angle from the bounds
     * centre meets the vertical line x = atX.
     */
    private float computeArcY(float angle, float atX) {
        //noinspection SuspiciousNameCombination
        return (float) (arcBounds.centerY() + (atX - arcBounds.centerX()) * Math.tan(angle * Math.PI * 2 / 360));
    }

    /**
     * Values other than 0, 1 and 2 only clear pendingShow.
     */
    public void setDisplayMode(int mode) {
        // only update display mode if not scrolling at edge
        if (atScrollEdge && getVisibility() == GONE) {
            // save pending Mode to be applied when scrolling out of edge
            pendingShow = (mode == 2 || mode == 1);
            // Returns without posting anything, so the bar stays hidden for now.
            return;
        }

        // A mode that is applied drops any deferred show, so a later exit from the edge will not
        // show the bar again.
        pendingShow = false;
        // mode 0 hides the bar, modes 1 and 2 show it
        switch (mode) {
            case 0:
                animateShow(false);
                break;

            case 1:
            case 2:
                animateShow(true);
                break;
        }
    }

    /**
     * Stores both angles and invalidates the view, so the next onDraw uses them.
     */
    public void setProgress(float sweepAngle, float rotationAngle) {
        this.sweepAngle = sweepAngle;
        this.rotationAngle = rotationAngle;
        invalidate();
    }

    /**
     * Takes effect on the next updateScrollProgressDetailed call.
     */
    public void setHeightAdjust(int adjust) {
        heightAdjust = adjust;
    }

    /**
     * Animated display method for the bar.
     *
     * @param show If TRUE, the scroll will be revealed, otherwise it gets hidden.
     */
    public void animateShow(boolean show) {
        // Hides after a 1000 ms delay; shows ignore the delay.
        animateShowDelayed(show, 1000);
    }

    /**
     * Animated display with specified delay.
     *
     * @param show  If TRUE, the scroll will be revealed, otherwise it gets hidden.
     * @param delay The delay (in ms) before the bar gets hidden.
     */
    public void animateShowDelayed(boolean show, long delay) {
        Message m = new Message();
        m.what = 1;
        Bundle bundle = new Bundle();
        bundle.putBoolean("show", show);
        m.setData(bundle);
        // Removing pending messages first means only the latest request runs; for example, a show
        // cancels a hide that is still queued.
        handler.removeMessages(1);
        handler.sendMessageDelayed(m, show ? 0 : delay);
    }

    public void updateProgress(int scrollY, int scrollRange, int scrollExtent) {
        // The sweep is proportional to the visible fraction: an extent of 200 in a range of 1000
        // gives 12 degrees; values above 0 and below 3 are raised to 3.
        sweepAngle = 60f * scrollExtent / scrollRange;
        sweepAngle = ((sweepAngle < 3) && (sweepAngle > 0)) ? 3 : sweepAngle;
        // Spreads the remaining angle over the scrollable distance: with a sweep of 12, scrollY of
        // 400 and a range minus extent of 800, the offset is 24 degrees.
        restAngle = (60f - sweepAngle) * scrollY / (scrollRange - scrollExtent);

        setProgress(sweepAngle, restAngle);
    }

    public void updateScrollProgress(ViewGroup scroller, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateScrollProgressDetailed(scroller, 1, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void updateScrollProgressDetailed(ViewGroup scroller, int itemsPerPageX, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs a child to measure row heights, and itemsPerPageX must be positive for the
        // divisions that follow.
        if (scroller.getChildCount() <= 0 || itemsPerPageX <= 0)
            return;
        if (lastTotal != totalItemCount) {
            // only calculate page changes if the item-count changed
            pageCount = (visibleItemCount + itemsPerPageX - 1) / itemsPerPageX;
            lastTotal = totalItemCount;
        }

        // Converts the item index and item count to page units by rounding up; for example, index
        // 3 at 2 per page gives 2.
        firstVisibleItem = (firstVisibleItem + itemsPerPageX - 1) / itemsPerPageX;
        totalItemCount = (totalItemCount + itemsPerPageX - 1) / itemsPerPageX;

        // calculate progress bar
        sweepAngle = 60f * pageCount / totalItemCount;
        // Unlike updateProgress, this minimum of 3 degrees also applies when the sweep is 0.
        sweepAngle = Math.max(sweepAngle, 3);

        int scrollerH = scroller.getHeight();
        // The tallest child height is used as a single row height for every row.
        int cellH = scroller.getChildAt(0).getHeight();
        if (scroller.getChildCount() > 1) {
            for (int i = 1, ii = scroller.getChildCount(); i < ii; ++i) {
                cellH = Math.max(cellH, scroller.getChildAt(i).getHeight());
            }
        }

        // current scroll offset
        int scrollY = firstVisibleItem * cellH -
                scroller.getChildAt(0).getTop() * cellH / scroller.getChildAt(0).getHeight()
                + scroller.getPaddingTop();
        // Total content height minus viewport height, plus both paddings and heightAdjust.
        int scrollRange = cellH * totalItemCount - scrollerH + scroller.getPaddingTop() + scroller.getPaddingBottom() + heightAdjust;
        scrollY = Math.max(scrollY, 0);
        // The clamps keep scrollY at 0 or more and the range at least scrollY, so the offset stays
        // between 0 and 60 minus the sweep.
        scrollRange = Math.max(scrollY, scrollRange);

        restAngle = (60f - sweepAngle) * scrollY / scrollRange;

        setProgress(sweepAngle, restAngle);

        // at the edge when within 4px of either end
        atScrollEdge = Math.abs(scrollY) <= 4 || Math.abs(scrollRange - scrollY) <= 4;

        // apply stored mode if user scrolled out of edge
        if (pendingShow && !atScrollEdge) {
            animateShow(true);
            pendingShow = false;
        }
    }

    /**
     * Runs on the main looper so alpha and visibility change on the UI thread; the single animator
     * field lets a new request cancel a fade that is still running.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        ValueAnimator animator;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    final boolean show = msg.getData().getBoolean("show");
                    float start = show ? 0f : 1f;
                    float end = show ? 1f : 0f;

                    // Cancels a running fade so it cannot keep changing alpha or visibility after
                    // the new request.
                    if (animator != null && (animator.isRunning() || animator.isStarted())) {
                        animator.cancel();
                    }
                    animator = ValueAnimator.ofFloat(start, end);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float alpha = (float) animation.getAnimatedValue();
                            setAlpha(alpha);
                            // When a fade-out reaches alpha 0, the view becomes GONE.
                            if (show && alpha == 1f)
                                setVisibility(VISIBLE);
                            else if (!show && alpha == 0f)
                                setVisibility(GONE);
                        }
                    });
                    // A show skips the animation: the view is made visible at full alpha at once,
                    // and the animator created for it is never started.
                    if (show) {
                        setVisibility(VISIBLE);
                        setAlpha(1f);
                    } else {
                        animator.setDuration(200);
                        animator.start();
                    }
                    break;
            }
        }
    };
}
