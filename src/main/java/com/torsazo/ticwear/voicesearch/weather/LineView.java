/*
 * Custom View that draws a weather-style chart: for each column a title, an icon, a top and a
 * bottom text label, plus two polylines of dots whose heights come from the two integer arrays
 * given to setData. setData stores titles and icons, formats labels with a degree sign, places the
 * columns, finds the shared minimum and maximum of both arrays and calls updateGrid; onMeasure
 * calls updateGrid again once viewHeight is known. updateGrid lays out one row per integer step
 * and retargets the dots, then animationRunnable moves them every 25 ms until all arrive. onDraw
 * paints labels, lines, then dots, dimming column 0 when highlightFirst is set.
 */
package com.torsazo.ticwear.voicesearch.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LineView extends View {
    /**
     * Fill colour of the rounded highlight drawn behind the selected title.
     */
    private static final int GRID_COLOR = Color.parseColor("#14ffffff");
    /**
     * Colour of the drop shadow under all text drawn with textPaint.
     */
    private static final int SHADOW_COLOR = Color.parseColor("#66000000");

    /**
     * Dimensions are converted from dp or sp once, when the view is constructed.
     */
    private final int padding = DisplayUtils.dpToPx(getContext(), 8);
    private final int iconSize = DisplayUtils.dpToPx(getContext(), 25);

    private int topOffset;

    private int horizontalMargin;
    private int columnSpacing;
    private final int highlightRadius = DisplayUtils.dpToPx(getContext(), 12);
    private final int pointRadius = DisplayUtils.dpToPx(getContext(), 2);
    private final int pointHitRadius = DisplayUtils.dpToPx(getContext(), 4);

    private int labelTextSize = DisplayUtils.spToPx(getContext(), 14);
    private int titleTextSize = DisplayUtils.spToPx(getContext(), 12);
    private int xLabelHeight = 0;

    private int minValue = Integer.MAX_VALUE;
    private int maxValue = 0;

    private int titleHeight = 0;
    private int titleWidth = 0;
    private int titleBottom = 0;
    /**
     * icons and columnX keep length 8 and are written in place, so setData supports at most 8
     * columns; titles, label arrays and rowY are replaced as a whole.
     */
    private String[] titles = new String[8];
    private Bitmap[] icons = new Bitmap[8];
    private String[] xLabels = new String[8];
    private String[] yLabels = new String[8];
    private int[][] values = new int[2][8];
    private int[] columnX = new int[8];
    private int[] rowY = new int[9];
    private int viewHeight;
    private int selectedIndex;
    private boolean highlightFirst;
    private final int bottomPadding = padding;

    private ArrayList<ArrayList<Dot>> points = new ArrayList<>();
    private Paint textPaint = new Paint();
    private Paint highlightPaint;
    /**
     * Advances every dot one step, reposts itself after 25 ms while any dot is still short of its
     * target, and always invalidates so the final position is drawn.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needPost = false;
            for (ArrayList<Dot> line : points) {
                for (Dot dot : line) {
                    dot.step();
                    if (!dot.isAtTarget()) {
                        needPost = true;
                    }
                }
            }
            if (needPost) {
                postDelayed(this, (long) 25);
            }
            invalidate();
        }
    };

    /**
     * One animated chart point; drawing uses only the current coordinates, which step toward the
     * target ones.
     */
    class Dot {
        int currentX;
        int currentY;
        int targetX;
        int targetY;
        int value;
        /**
         * Each animation frame moves a dot by up to 18 dp per axis.
         */
        int moveStep = DisplayUtils.dpToPx(getContext(), 18);
        int row;

        Dot(int currentX, int currentY, int targetX, int targetY, Integer value, int row) {
            this.currentX = currentX;
            this.currentY = currentY;
            this.row = row;
            setTarget(targetX, targetY, value, row);
        }

        Dot setTarget(int targetX, int targetY, Integer value, int row) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.value = value;
            this.row = row;
            return this;
        }

        boolean isAtTarget() {
            return currentX == targetX && currentY == targetY;
        }

        void step() {
            currentX = moveToward(currentX, targetX, moveStep);
            currentY = moveToward(currentY, targetY, moveStep);
        }

        /**
         * Moves source one step toward target and snaps when closer than a step, so it never
         * overshoots; for source 0, target 50, step 18 the values are 18, 36, then 50.
         */
        private int moveToward(int source, int target, int step) {
            int result;
            if (source < target) {
                result = source + step;
            } else if (source > target) {
                result = source - step;
            } else {
                result = source;
            }
            int distance = Math.abs(target - result);
            if (distance < step) {
                result = target;
            }
            return result;
        }
    }

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Column positions depend on this margin and spacing from DisplayUtils; measureWidth also
        // uses both.
        horizontalMargin = DisplayUtils.getHorizontalMargin(getContext());
        columnSpacing = DisplayUtils.getColumnWidth(getContext());
        topOffset = DisplayUtils.dpToPx(getContext(), 12f);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), 16));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(5, 2, 0, SHADOW_COLOR);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(1f);
        highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        highlightPaint.setColor(GRID_COLOR);
    }

    /**
     * All four arrays must have the same length, and each index is one column; the two int arrays
     * become the two plotted series.
     */
    public void setData(boolean highlightFirst,
                        String[] titles,
                        Bitmap[] icons,
                        int[] yLabels,
                        int[] xLabels,
                        int selectedIndex) {
        assert titles != null && icons != null && yLabels != null && xLabels != null;
        assert titles.length == icons.length
                && yLabels.length == xLabels.length
                && titles.length == yLabels.length;
        this.highlightFirst = highlightFirst;
        this.selectedIndex = selectedIndex;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = iconSize;
        options.outHeight = iconSize;
        for (int i = 0; i < icons.length; i++) {
            // Each icon is scaled to an iconSize square without filtering and stored in the fixed
            // 8-slot array.
            this.icons[i] = Bitmap.createScaledBitmap(icons[i], iconSize, iconSize, false);
        }
        this.titles = titles;

        Rect bounds = new Rect();

        // titleHeight, titleWidth and titleBottom only ever grow, keeping the largest bounds seen
        // across every setData call.
        textPaint.setTextSize(titleTextSize);
        for (String title : titles) {
            textPaint.getTextBounds(title, 0, title.length(), bounds);
            if (titleHeight < bounds.height()) {
                titleHeight = bounds.height();
            }
            if (titleWidth < bounds.width()) {
                titleWidth = bounds.width();
            }
            if (titleBottom < bounds.bottom) {
                titleBottom = bounds.bottom;
            }
        }

        updateYLabels(yLabels);
        updateXLabels(xLabels);

        // Column positions are computed from the new xLabels length, so updateXLabels must run
        // first.
        layoutColumns(getHorizontalGridNum());

        // The series keep references to the caller's arrays, not copies.
        values = new int[2][yLabels.length];
        values[0] = yLabels;
        values[1] = xLabels;
        // Minimum and maximum are taken over both series together; for {20, 22} and {15, 17} they
        // are 15 and 22.
        maxValue = Integer.MIN_VALUE;
        minValue = Integer.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            for (int v : values[i]) {
                if (maxValue < v) {
                    maxValue = v;
                }
                if (minValue > v) {
                    minValue = v;
                }
            }
        }

        updateGrid();

        setMinimumWidth(0);

        postInvalidate();
    }

    private void updateYLabels(int[] yLabels) {
        this.yLabels = new String[yLabels.length];
        for (int i = 0; i < yLabels.length; i++) {
            String label = yLabels[i] + "°";
            this.yLabels[i] = label;

            // getTextWidth returns its size argument, so labelTextSize is left unchanged here.
            labelTextSize = getTextWidth(label, labelTextSize);
        }
    }

    private void updateXLabels(int[] xLabels) {
        this.xLabels = new String[xLabels.length];
        textPaint.setTextSize(labelTextSize);
        for (int i = 0; i < xLabels.length; i++) {
            String label = xLabels[i] + "°";
            this.xLabels[i] = label;

            labelTextSize = getTextWidth(label, labelTextSize);

            Rect bounds = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), bounds);
            // xLabelHeight keeps the tallest bottom-label bounds seen so far and reserves that
            // space below the plot area.
            if (xLabelHeight < bounds.height()) {
                xLabelHeight = bounds.height();
            }
        }
    }

    private void updateGrid() {
        final int gridNumV = getVerticalGridNum();
        layoutRows(gridNumV);
        updateDots(gridNumV);
    }

    private int getTextWidth(String text, int textSize) {
        return textSize;
    }

    /**
     * One grid step per degree, with at least 4 steps; min 15 and max 22 give 7, while min equal
     * to max gives 4.
     */
    private int getVerticalGridNum() {
        return Math.max(4, maxValue - minValue);
    }

    /**
     * Column gaps are the label count minus one, but at least 1, so a single column still yields a
     * positive width.
     */
    private int getHorizontalGridNum() {
        int num = xLabels.length - 1;
        if (num < 1) {
            return 1;
        }
        return num;
    }

    private void layoutColumns(int gridNum) {
        for (int i = 0; i < gridNum + 1; i++) {
            // With margin 20 and spacing 40, columns sit at x 20, 60, 100 and so on.
            columnX[i] = horizontalMargin + columnSpacing * i;
        }
    }

    private void layoutRows(int gridNum) {
        int top = getPaddingTop();

        rowY = new int[gridNum + 1];
        // Height of the title, icon and top-label band that sits above the plot area.
        int bottom = titleHeight * 2 + iconSize + padding * 2;

        for (int i = 0; i < rowY.length; i++) {
            // Splits the plot area into gridNum integer steps; with top 0, topOffset 12, band 80,
            // viewHeight 200, xLabelHeight 10, bottomPadding 8 and 4 steps the rows are 92, 114,
            // 137, 159 and 182.
            rowY[i] = topOffset + top + bottom
                    + (viewHeight - top - topOffset - xLabelHeight - bottomPadding - bottom) * i / gridNum;
        }
    }

    private void updateDots(int gridNumV) {
        if (values != null && values.length != 0) {
            // One dot list per series is created only on the first call; later calls reuse and
            // retarget the existing dots.
            if (points.size() == 0) {
                for (int i = 0; i < values.length; i++) {
                    points.add(new ArrayList<>());
                }
            }
            for (int i = 0; i < values.length; i++) {
                int indexStartFrom = points.get(i).isEmpty() ? 0 : points.get(i).size();
                for (int j = 0; j < values[i].length; j++) {
                    int x = columnX[j];
                    // Row index is minValue + gridNumV - value, so higher values sit higher; with
                    // min 15 and 7 steps, 22 maps to row 0 and 15 to row 7.
                    int y = rowY[minValue + gridNumV - values[i][j]];
                    if (j > indexStartFrom - 1) {
                        // New dots start at y 0 and animate down to their row, while existing dots
                        // are retargeted and slide from where they are.
                        points.get(i).add(new Dot(x, 0, x, y, values[i][j], i));
                    } else {
                        points.get(i).set(j, points.get(i).get(j).setTarget(x, y, values[i][j], i));
                    }
                }
                // Dots beyond the new series length are removed from the end.
                int outSideCount = points.get(i).size() - values[i].length;
                for (int j = 0; j < outSideCount; j++) {
                    points.get(i).remove(points.get(i).size() - 1);
                }
            }
        }
        // Removing before posting keeps a single animation loop running even when updateDots is
        // called repeatedly.
        removeCallbacks(animationRunnable);
        post(animationRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw label
        drawLabels(canvas);
        // draw lines
        drawLines(canvas);
        // draw points
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        if (points != null && !points.isEmpty()) {
            for (int i = 0; i < points.size(); i++) {
                for (int j = 0; j < points.get(i).size(); j++) {
                    // The first column is drawn at alpha 166 instead of 255 when highlightFirst is
                    // set.
                    boolean isHighlight = j == 0 && highlightFirst;
                    paint.setAlpha(isHighlight ? 166 : 255);

                    Dot point = points.get(i).get(j);
                    canvas.drawCircle(point.currentX, point.currentY, pointRadius, paint);
                }
            }
        }
    }

    private void drawLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.5f));
        paint.setColor(Color.WHITE);

        canvas.save();
        for (int i = 0; i < points.size(); i++) {
            for (int j = 0; j < points.get(i).size() - 1; j++) {
                Dot p1 = points.get(i).get(j);
                Dot p2 = points.get(i).get(j + 1);
                Path path = new Path();
                boolean isHighlight = j == 0 && highlightFirst;
                paint.setAlpha(isHighlight ? 166 : 255);

                // Circles of pointHitRadius are XORed out of the clip so each line stops short of
                // its dots; the cut-outs accumulate until restore.
                if (j == 0) {
                    path.addCircle(p1.currentX, p1.currentY, pointHitRadius, Path.Direction.CW);
                }
                path.addCircle(p2.currentX, p2.currentY, pointHitRadius, Path.Direction.CW);
                canvas.clipPath(path, Region.Op.XOR);
                canvas.drawLine(p1.currentX, p1.currentY, p2.currentX, p2.currentY, paint);
            }
        }
        canvas.restore();
    }

    private void drawLabels(Canvas canvas) {
        int top = getPaddingTop();

        textPaint.setTextSize(titleTextSize);
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                boolean isHighlight;
                if (selectedIndex == i) {
                    // The highlight is centred on the column x, titleWidth plus highlightRadius
                    // wide, with corners rounded by highlightRadius.
                    float left = horizontalMargin + columnSpacing * i - (titleWidth / 2 + highlightRadius / 2);
                    float right = left + titleWidth + highlightRadius;
                    float bottom = top + titleBottom - highlightRadius / 2;
                    float size = highlightRadius;

                    canvas.drawRoundRect(left, bottom, right, bottom + size + titleHeight, size, size, highlightPaint);
                }
                isHighlight = i == 0 && highlightFirst;
                textPaint.setAlpha(isHighlight ? 166 : 255);
                // textPaint is centre-aligned, so each title is centred on its column x with its
                // baseline at top plus titleHeight.
                canvas.drawText(titles[i], horizontalMargin + columnSpacing * i, top + titleHeight, textPaint);
            }
        }
        textPaint.setTextSize(labelTextSize);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        if (yLabels != null) {
            for (int i = 0; i < yLabels.length; i++) {
                boolean isHighlight = i == 0 && highlightFirst;
                textPaint.setAlpha(isHighlight ? 166 : 255);
                // The top labels share their baseline with the upper edge of the band that
                // layoutRows reserves, just above the first grid row.
                canvas.drawText(yLabels[i], horizontalMargin + columnSpacing * i,
                        top + titleHeight * 2 + iconSize + padding * 2, textPaint);
            }
        }
        if (xLabels != null) {
            for (int i = 0; i < xLabels.length; i++) {
                boolean isHighlight = i == 0 && highlightFirst;
                textPaint.setAlpha(isHighlight ? 166 : 255);
                // Bottom labels use the view's bottom edge as their baseline, inside the
                // xLabelHeight space that layoutRows reserves.
                canvas.drawText(xLabels[i], horizontalMargin + columnSpacing * i, viewHeight, textPaint);
            }
        }

        for (int i = 0; i < icons.length; i++) {
            // Slots past the data in the fixed 8-slot icon array stay null and are skipped.
            if (icons[i] == null) continue;
            boolean isHighlight = i == 0 && highlightFirst;
            textPaint.setAlpha(isHighlight ? 166 : 255);
            // The left edge is shifted by half the icon size so that the icon is centred on its
            // column.
            canvas.drawBitmap(icons[i], horizontalMargin - iconSize / 2 + columnSpacing * i,
                    top + titleHeight + padding, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        // rowY depends on viewHeight, so the grid and dot targets are recomputed on every measure
        // pass.
        viewHeight = measureHeight(heightMeasureSpec);
        updateGrid();
        setMeasuredDimension(width, viewHeight);
    }

    private int measureWidth(int widthMeasureSpec) {
        int gridNumH = getHorizontalGridNum();
        // The desired width is both margins plus one spacing per column gap; 20, 40 and 3 gaps
        // give 160.
        int width = horizontalMargin + columnSpacing * gridNumH + horizontalMargin;
        return measureSize(widthMeasureSpec, width);
    }

    private int measureHeight(int heightMeasureSpec) {
        // The desired height is 0, so under AT_MOST and EXACTLY the height follows the parent's
        // spec.
        return measureSize(heightMeasureSpec, 0);
    }

    private int measureSize(int measureSpec, int desiredSize) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        int resultSize;

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                // EXACTLY and AT_MOST subtract the DisplayUtils horizontal margin from both width
                // and height; an exact 320 with margin 20 gives 300, while UNSPECIFIED returns the
                // desired size unchanged.
                resultSize = specSize - DisplayUtils.getHorizontalMargin(getContext());
                break;

            case MeasureSpec.AT_MOST:
                resultSize = Math.min(desiredSize, specSize) - DisplayUtils.getHorizontalMargin(getContext());
                break;

            case MeasureSpec.UNSPECIFIED:
            default:
                resultSize = desiredSize;
                break;
        }
        return resultSize;
    }
}
