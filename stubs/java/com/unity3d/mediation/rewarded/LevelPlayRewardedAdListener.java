/* Stand-in for the LevelPlay SDK (see com.unity3d.mediation.LevelPlay). */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdListener;

public interface LevelPlayRewardedAdListener extends LevelPlayAdListener {
    void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo);
}
