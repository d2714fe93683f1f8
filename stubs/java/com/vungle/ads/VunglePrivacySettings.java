/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

public final class VunglePrivacySettings {
    static boolean gdprConsent;
    static boolean coppa;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }
}
