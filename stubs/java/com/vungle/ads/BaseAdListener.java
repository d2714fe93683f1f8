/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

import androidx.annotation.NonNull;

public interface BaseAdListener {
    void onAdClicked(@NonNull BaseAd baseAd);

    void onAdEnd(@NonNull BaseAd baseAd);

    void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError);

    void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError);

    void onAdImpression(@NonNull BaseAd baseAd);

    void onAdLeftApplication(@NonNull BaseAd baseAd);

    void onAdLoaded(@NonNull BaseAd baseAd);

    void onAdStart(@NonNull BaseAd baseAd);
}
