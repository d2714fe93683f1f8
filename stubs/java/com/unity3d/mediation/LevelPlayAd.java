/*
 * Stand-in for the LevelPlay SDK (see LevelPlay): the stand-in's own base of its interstitial and
 * rewarded ads. One ad, loaded once and shown through at once.
 */
package com.unity3d.mediation;

import android.app.Activity;

public abstract class LevelPlayAd {
    protected final LevelPlayAdInfo mInfo = new LevelPlayAdInfo();
    private boolean mLoaded;

    protected abstract LevelPlayAdListener listener();

    public void loadAd() {
        mLoaded = LevelPlay.fills();
        LevelPlay.post(mLoaded ? () -> listener().onAdLoaded(mInfo) : () -> listener().onAdLoadFailed(new LevelPlayAdError("no fill")));
    }

    public void showAd(Activity activity) {
        if (!mLoaded) {
            LevelPlay.post(() -> listener().onAdDisplayFailed(new LevelPlayAdError("no ad loaded"), mInfo));
            return;
        }
        mLoaded = false;
        LevelPlay.post(() -> listener().onAdDisplayed(mInfo));
        shown();
        LevelPlay.post(() -> listener().onAdClosed(mInfo));
    }

    /** What an ad does between its display and its close. */
    protected void shown() {
    }
}
