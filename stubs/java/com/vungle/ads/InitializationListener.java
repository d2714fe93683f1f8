/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
