/*
 * Stand-in for MPAndroidChart 2.x's Easing (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only: Easing.EasingOption.EaseOutBounce, passed to
 * BarChart.animateY. Each option names the curve the chart's animation runs along.
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseOutBounce
    }

    private Easing() {
    }
}
