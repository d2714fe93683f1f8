/* Stand-in for the LevelPlay SDK (see com.unity3d.mediation.LevelPlay): a show plays through at once. */
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAd;
import com.unity3d.mediation.LevelPlayAdListener;

public class LevelPlayInterstitialAd extends LevelPlayAd {
    private LevelPlayInterstitialAdListener mListener;

    public LevelPlayInterstitialAd(String adUnitId) {
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    protected LevelPlayAdListener listener() {
        return mListener;
    }
}
