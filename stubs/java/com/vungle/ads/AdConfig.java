/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

public class AdConfig {
}
