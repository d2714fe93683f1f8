/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

import android.content.Context;

/**
 * Ignores its constructor arguments, unlike the SDK, which uses them.
 */
public class RewardedAd extends BaseAd {
    private RewardedAdListener mListener;

    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
    }

    public void setAdListener(RewardedAdListener listener) {
        mListener = listener;
    }

    @Override
    BaseAdListener listener() {
        return mListener;
    }

    @Override
    void played() {
        VungleAds.post(() -> mListener.onAdRewarded(this));
    }
}
