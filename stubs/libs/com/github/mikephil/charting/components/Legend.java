/*
 * Stand-in for MPAndroidChart 2.x's Legend (com.github.PhilJay:MPAndroidChart, not served here).
 * Written from the app's calls only: setEnabled. When enabled, the chart draws the stack labels
 * with their colours under the bars.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
