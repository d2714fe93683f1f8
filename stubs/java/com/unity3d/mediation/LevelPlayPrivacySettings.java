/* Stand-in for the LevelPlay SDK (see LevelPlay): its ads are never personalised, so consent changes nothing. */
package com.unity3d.mediation;

public final class LevelPlayPrivacySettings {
    public static void setGDPRConsent(boolean consent) {
    }
}
