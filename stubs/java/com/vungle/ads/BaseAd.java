/* Stand-in for the Vungle ads SDK (see VungleAds): one ad, loaded once and played through at once. */
package com.vungle.ads;

import android.content.Context;

public abstract class BaseAd {
    private boolean mLoaded;

    abstract BaseAdListener listener();

    public void load(String adMarkup) {
        mLoaded = VungleAds.fill;
        VungleAds.post(mLoaded ? () -> listener().onAdLoaded(this) : () -> listener().onAdFailedToLoad(this, new VungleError("no fill")));
    }

    public boolean canPlayAd() {
        return mLoaded;
    }

    public void play(Context context) {
        if (!mLoaded) {
            VungleAds.post(() -> listener().onAdFailedToPlay(this, new VungleError("no ad loaded")));
            return;
        }
        mLoaded = false;
        VungleAds.post(() -> listener().onAdStart(this));
        VungleAds.post(() -> listener().onAdImpression(this));
        played();
        VungleAds.post(() -> listener().onAdEnd(this));
    }

    /** What an ad does between its impression and its end. */
    void played() {
    }
}
