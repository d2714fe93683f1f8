/* Stand-in for the LevelPlay SDK (see com.unity3d.mediation.LevelPlay). */
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
}
