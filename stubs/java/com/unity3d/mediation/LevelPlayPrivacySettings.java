/* Stand-in for the LevelPlay SDK (see LevelPlay). */
package com.unity3d.mediation;

public final class LevelPlayPrivacySettings {
    static boolean gdprConsent;

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }
}
