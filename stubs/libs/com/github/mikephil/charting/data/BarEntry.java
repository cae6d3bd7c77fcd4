/*
 * Stand-in for MPAndroidChart 2.x's BarEntry (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only: new BarEntry(value, xIndex) for a plain bar and
 * new BarEntry(values, xIndex) for a stacked bar (one value per stack slot).
 */
package com.github.mikephil.charting.data;

public class BarEntry {

    private final int xIndex;
    private final float[] vals;

    public BarEntry(float val, int xIndex) {
        this.xIndex = xIndex;
        this.vals = new float[] { val };
    }

    public BarEntry(float[] vals, int xIndex) {
        this.xIndex = xIndex;
        this.vals = vals == null ? new float[0] : vals;
    }

    public int getXIndex() {
        return xIndex;
    }

    /** The stack slot values, bottom first (one value for a plain bar). */
    public float[] getVals() {
        return vals;
    }

    /** The height of the whole bar: the sum of its stack slots. */
    public float getVal() {
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }
}
