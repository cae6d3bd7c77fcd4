/*
 * Stand-in for MPAndroidChart 2.x's ViewPortHandler (com.github.PhilJay:MPAndroidChart, not
 * served here). The app only receives it in XAxisValueFormatter.getXValue; here it holds the
 * area of the chart the bars are drawn in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /** The area the bars are drawn in, in view pixels. */
    public RectF getContentRect() {
        return contentRect;
    }
}
