/* Stand-in for the Vungle ads SDK (see VungleAds): its ads are never personalised, so consent changes nothing. */
package com.vungle.ads;

public final class VunglePrivacySettings {
    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
    }
}
