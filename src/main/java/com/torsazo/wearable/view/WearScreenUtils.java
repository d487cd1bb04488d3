/*
 * Provides static helpers: conversion from dp to pixels, a cached lookup of screen shape from a
 * settings content provider, and a hit-test walk that asks whether a view under a point can scroll
 * vertically. The provider is queried only on the first isRoundDisplay call; later calls return
 * the cached value, which stays round when no matching row is found.
 */
package com.torsazo.wearable.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provides some static utility functions.
 */
public final class WearScreenUtils {

    private static final Uri shapeUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("com.torsazo.ticwear.settings")
            .path("shape")
            .build();

    private static boolean isRoundShape = true;
    private static boolean shapeNotQueried = true;

    /**
     * The result is cut toward zero; for example, 10.3 dp at density 1.5 gives 15.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }


    /**
     * Queries the shape from the Settings.
     *
     * @return True if the screen is round, false otherwise.
     */
    private static boolean queryDisplayShape(Context context) {
        final Cursor cursor = context.getContentResolver().query(shapeUri, null, null, null, null);
        if(cursor == null) {
            return isRoundShape;
        }
        try {
            // Looks for a row whose first column is display_shape and reads its second column; 1
            // means round and any other value means not round; with no match the previous value is
            // kept.
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if ("display_shape".equals(name)) {
                    final int value = cursor.getInt(1);
                    isRoundShape = (value == 1) ;
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return isRoundShape;
    }

    public static boolean isRoundDisplay(Context context) {
        // The flag is cleared before the query, so an empty or null result is not queried again.
        if (shapeNotQueried) {
            shapeNotQueried = false;
            return queryDisplayShape(context);
        }
        return isRoundShape;
    }

    /**
     * Walks the children from last to first, turning the point into each child's coordinates with
     * the parent's scroll offset; the result is true if any hit descendant can scroll by -delta.
     * Children always get direction true, so a top-level false checks descendants only.
     */
    public static boolean canScrollRecursively(View view, boolean direction, float delta, float x, float y) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int scrollX = view.getScrollX();
            final int scrollY = view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScrollRecursively(child, true, delta, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // canScrollVertically with a negative value checks scrolling toward the top, so a positive
        // delta asks whether content can move up.
        return direction && view.canScrollVertically((int)-delta);
    }
}
