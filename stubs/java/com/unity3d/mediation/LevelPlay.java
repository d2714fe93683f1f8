/*
 * Stand-in for the LevelPlay ad mediation SDK (the served mediation-sdk has no
 * LevelPlayPrivacySettings), in place of the ad service. Init succeeds for a non-empty key and
 * fails for an empty one; a load fills unless a caller turns filling off; a show plays through at
 * once. Each callback is posted on the main looper.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class LevelPlay {
    static boolean fill = true;

    /** Whether loads find an ad. */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    public static boolean fills() {
        return fill;
    }

    public static void setAdaptersDebug(boolean enabled) {
    }

    /** The test suite is the SDK's own screen; the stand-in has none. */
    public static void launchTestSuite(Context context) {
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        if (request.mAppKey == null || request.mAppKey.isEmpty())
            post(() -> listener.onInitFailed(new LevelPlayInitError("empty app key")));
        else
            post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
