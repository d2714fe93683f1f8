/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

import androidx.annotation.NonNull;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(@NonNull BaseAd baseAd);
}
