/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

import android.content.Context;

/**
 * Ignores its constructor arguments, unlike the SDK, which uses them.
 */
public class InterstitialAd extends BaseAd {
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    BaseAdListener listener() {
        return mListener;
    }
}
