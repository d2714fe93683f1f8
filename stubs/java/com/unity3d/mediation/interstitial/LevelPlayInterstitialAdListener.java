/* Stand-in for the LevelPlay SDK (see com.unity3d.mediation.LevelPlay). */
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdListener;

public interface LevelPlayInterstitialAdListener extends LevelPlayAdListener {
}
