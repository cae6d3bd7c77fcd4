/*
 * Stand-in for App Invites' AppInviteInvitation (com.google.android.gms:play-services-appinvite),
 * which no served artifact holds. Written from the app's one call: getInvitationIds(resultCode,
 * data) after a share. Without the App Invites service no invitation is ever sent, so the result
 * holds no invitation ids.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {

    private AppInviteInvitation() {
    }

    /** The ids of the invitations sent by the invite screen that returned this result: none here. */
    public static String[] getInvitationIds(int resultCode, Intent result) {
        return new String[0];
    }
}
