/* Stand-in for Play Games Services v2 (see PlayGames): the local server needs no set-up. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
