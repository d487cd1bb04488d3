/*
 * Measures one dot wide and tall enough for pageCount dots spaced down the view, then draws the
 * dots centred in whatever size it gets. setPageCount changes the size and so asks for a new
 * layout, while setCurrentPage only repaints. Both setters feed onDraw, which recolours every dot
 * on each pass.
 */
package com.torsazo.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A column of dots, one per page; the current page's dot is filled white, the others are dim.
 */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount;
    private int currentPage;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3dp and centre-to-centre spacing 10dp; at density 2 these are 6 px and 20 px.
        radius = 3 * density;
        spacing = 10 * density;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The measured height depends on pageCount, so a new count needs a fresh layout as well as
        // a redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(2 * radius) + getPaddingLeft() + getPaddingRight();
        // Three pages at density 2 give 2 × 20 + 12 = 52 px plus padding. With zero pages the max
        // keeps the height at one dot diameter instead of going negative.
        int height = (int) Math.ceil(Math.max(0, pageCount - 1) * spacing + 2 * radius)
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        // Centre of the first dot, placed so the column of centres sits in the middle of the view.
        // A currentPage outside 0..pageCount-1 leaves every dot dim.
        float top = (getHeight() - (Math.max(0, pageCount - 1) * spacing)) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.argb(102, 255, 255, 255));
            canvas.drawCircle(cx, top + i * spacing, radius, paint);
        }
    }
}
