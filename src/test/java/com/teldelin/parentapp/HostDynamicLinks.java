package com.teldelin.parentapp;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Collections;
import java.util.List;

/**
 * Google's link service for tests (robolectric.properties): on a phone Firebase sends the link's parameters to
 * Google, which answers with a short link; here the host can't reach it. The answer is made from the builder's
 * parameters: the long link the library builds from them, and a short link under the link's domain whose path
 * is taken from the long link.
 */
@Implements(DynamicLink.Builder.class)
public class HostDynamicLinks {

    @RealObject
    private DynamicLink.Builder builder;

    @Implementation
    protected Task<ShortDynamicLink> buildShortDynamicLink() {
        final Uri longLink = builder.buildDynamicLink().getUri();
        String domain = longLink.getAuthority() != null ? longLink.getAuthority() : longLink.getPath();
        final Uri shortLink = new Uri.Builder().scheme("https").authority(domain)
                .appendPath(Integer.toString(longLink.toString().hashCode() & Integer.MAX_VALUE, 36)).build();
        return Tasks.forResult(new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }

            @Override
            public Uri getPreviewLink() {
                return longLink.buildUpon().appendQueryParameter("d", "1").build();
            }

            @Override
            public List<? extends Warning> getWarnings() {
                return Collections.emptyList();
            }
        });
    }
}
