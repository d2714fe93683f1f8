/*
 * Stand-in for Play Games Services v2 (see PlayGames). The local server's friends list needs no
 * consent, so nothing throws this.
 */
package com.google.android.gms.games;

import android.app.PendingIntent;

public class FriendsResolutionRequiredException extends Exception {
    private final PendingIntent mResolution;

    public FriendsResolutionRequiredException(PendingIntent resolution) {
        mResolution = resolution;
    }

    public PendingIntent getResolution() {
        return mResolution;
    }
}
