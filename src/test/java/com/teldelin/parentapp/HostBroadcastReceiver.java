package com.teldelin.parentapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The host's delivery of ordered broadcasts: Robolectric hands a receiver the PendingResult of an ordered broadcast
 * when it queues the delivery, not when onReceive runs, so with two ordered broadcasts in flight to one receiver
 * (two pushes at once) the first delivery finishes the second's result and the second fails with "Broadcast already
 * finished". Android delivers each with its own result, and so does this.
 */
@Implements(BroadcastReceiver.class)
public class HostBroadcastReceiver extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;
    private final ArrayDeque<BroadcastReceiver.PendingResult> queued = new ArrayDeque<>();
    private boolean unorderedNext;

    @Implementation
    protected void setPendingResult(BroadcastReceiver.PendingResult result) {
        ReflectionHelpers.setField(real, "mPendingResult", result);
        // an unordered delivery runs at once; an ordered one later, in the order queued
        unorderedNext = result != null && !real.isOrderedBroadcast();
        if (result != null && !unorderedNext) {
            queued.add(result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        if (!unorderedNext && !queued.isEmpty()) {
            ReflectionHelpers.setField(real, "mPendingResult", queued.poll());
        }
        unorderedNext = false;
        super.onReceive(context, intent, abort);
    }
}
