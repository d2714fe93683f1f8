/* Stand-in for the LevelPlay SDK (see LevelPlay): what its interstitial and rewarded ad listeners share. */
package com.unity3d.mediation;

public interface LevelPlayAdListener {
    void onAdLoaded(LevelPlayAdInfo adInfo);

    void onAdInfoChanged(LevelPlayAdInfo adInfo);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdDisplayed(LevelPlayAdInfo adInfo);

    void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo);

    void onAdClicked(LevelPlayAdInfo adInfo);

    void onAdClosed(LevelPlayAdInfo adInfo);
}
