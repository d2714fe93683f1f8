/*
 * Stand-in for the Vungle ads SDK (not served), in place of the ad service. Init succeeds for a
 * non-empty app id and fails for an empty one; a load fills unless a caller turns filling off; a
 * play runs through at once. Each callback is posted on the main looper.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VungleAds {
    static boolean fill = true;

    /** Whether loads find an ad. */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        if (appId == null || appId.isEmpty())
            post(() -> listener.onError(new VungleError("empty app id")));
        else
            post(listener::onSuccess);
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
