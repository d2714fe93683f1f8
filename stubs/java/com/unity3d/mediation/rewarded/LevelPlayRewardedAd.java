/* Stand-in for the LevelPlay SDK (see com.unity3d.mediation.LevelPlay): a show plays through at once and rewards. */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAd;
import com.unity3d.mediation.LevelPlayAdListener;

public class LevelPlayRewardedAd extends LevelPlayAd {
    private LevelPlayRewardedAdListener mListener;

    public LevelPlayRewardedAd(String adUnitId) {
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        mListener = listener;
    }

    @Override
    protected LevelPlayAdListener listener() {
        return mListener;
    }

    @Override
    protected void shown() {
        LevelPlay.post(() -> mListener.onAdRewarded(new LevelPlayReward(), mInfo));
    }
}
