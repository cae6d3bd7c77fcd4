package com.teldelin.parentapp;

import android.content.Context;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Play services' security provider for tests (robolectric.properties): on a phone installIfNeeded
 * loads Play services' provider module and puts its Conscrypt provider first; Robolectric's host already has
 * Conscrypt first (its default ConscryptMode), so there is nothing left to install and it returns. The
 * library's own installIfNeededAsync runs it in the background and reports onProviderInstalled.
 */
@Implements(ProviderInstaller.class)
public class HostProviderInstaller {

    @Implementation
    protected static void installIfNeeded(Context context) {
    }
}
