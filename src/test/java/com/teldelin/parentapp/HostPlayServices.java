package com.teldelin.parentapp;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Google Play services for tests (robolectric.properties): a phone has them, so the app's check
 * (MainActivity.checkPlayServices) and the libraries' own (the Google sign-in client's, which then gives its
 * sign-in intent) find them present; Robolectric's host has no Play services package.
 */
@Implements(GoogleApiAvailability.class)
public class HostPlayServices {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
