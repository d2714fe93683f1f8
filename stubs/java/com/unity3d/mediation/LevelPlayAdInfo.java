/* Stand-in for the LevelPlay SDK (see LevelPlay). */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String mAdUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return mAdUnitId;
    }
}
