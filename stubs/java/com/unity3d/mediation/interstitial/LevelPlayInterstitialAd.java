/* Stand-in for the LevelPlay SDK (see com.unity3d.mediation.LevelPlay): a show plays through at once. */
package com.unity3d.mediation.interstitial;

import android.app.Activity;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final LevelPlayAdInfo mInfo;
    private LevelPlayInterstitialAdListener mListener;
    private boolean mLoaded;

    public LevelPlayInterstitialAd(String adUnitId) {
        mInfo = new LevelPlayAdInfo();
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mLoaded = LevelPlay.fills();
        LevelPlay.post(mLoaded ? () -> mListener.onAdLoaded(mInfo) : () -> mListener.onAdLoadFailed(new LevelPlayAdError("no fill")));
    }

    public void showAd(Activity activity) {
        if (!mLoaded) {
            LevelPlay.post(() -> mListener.onAdDisplayFailed(new LevelPlayAdError("no ad loaded"), mInfo));
            return;
        }
        mLoaded = false;
        LevelPlay.post(() -> mListener.onAdDisplayed(mInfo));
        LevelPlay.post(() -> mListener.onAdClosed(mInfo));
    }
}
