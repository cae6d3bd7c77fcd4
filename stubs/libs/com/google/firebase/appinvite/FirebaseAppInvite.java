/*
 * Stand-in for Firebase Invites' FirebaseAppInvite (com.google.firebase:firebase-invites), which
 * no served artifact holds. Written from the app's calls only: getInvitation(linkData) and
 * getInvitationId(). Without the App Invites service no dynamic link carries an invitation, so
 * getInvitation answers null, which the app treats as "no invitation".
 */
package com.google.firebase.appinvite;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class FirebaseAppInvite {

    private final String invitationId;

    private FirebaseAppInvite(String invitationId) {
        this.invitationId = invitationId;
    }

    /** The invitation a dynamic link carries, or null when it carries none (always, here). */
    public static FirebaseAppInvite getInvitation(PendingDynamicLinkData linkData) {
        return null;
    }

    public String getInvitationId() {
        return invitationId;
    }
}
