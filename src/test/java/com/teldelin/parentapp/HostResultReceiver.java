package com.teldelin.parentapp;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

/**
 * The host's result receiver for tests (robolectric.properties): Android hands a result to the receiver's own
 * handler (here the main thread, where the answer dialogs are made); Robolectric's shadow calls it on the
 * sending worker thread, where no dialog can be made. No shadow method, so Android's own code runs.
 */
@Implements(ResultReceiver.class)
public class HostResultReceiver {
}
