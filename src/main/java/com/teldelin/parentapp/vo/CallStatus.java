/*
 * Bundles how a call status is shown: Android resource ids for the on-screen text and an optional
 * dialog, a tick flag with its icon, and whether an info icon appears.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.R;

public class CallStatus {

    /**
     * Integer, so it can be null, unlike the int callStatusUIResId, which defaults to 0.
     */
    private Integer callStatusDialogResId;
    private int callStatusUIResId;
    private boolean tick;
    /**
     * Defaults to R.drawable.tick_circle_2, so callers set it only to use a different icon.
     */
    private int tickIconResId = R.drawable.tick_circle_2;
    private boolean showInfoIcon;

    public Integer getCallStatusDialogResId() {
        return callStatusDialogResId;
    }

    public int getCallStatusUIResId() {
        return callStatusUIResId;
    }

    public int getTickIconResId() {
        return tickIconResId;
    }

    public boolean isShowInfoIcon() {
        return showInfoIcon;
    }

    public boolean isTick() {
        return tick;
    }

    public void setCallStatusDialogResId(Integer callStatusDialogResId) {
        this.callStatusDialogResId = callStatusDialogResId;
    }

    public void setCallStatusUIResId(int callStatusUIResId) {
        this.callStatusUIResId = callStatusUIResId;
    }

    public void setShowInfoIcon(boolean showInfoIcon) {
        this.showInfoIcon = showInfoIcon;
    }

    public void setTick(boolean tick) {
        this.tick = tick;
    }

    public void setTickIconResId(int tickIconResId) {
        this.tickIconResId = tickIconResId;
    }
}
