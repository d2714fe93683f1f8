/* Stand-in for the Vungle ads SDK (see VungleAds). */
package com.vungle.ads;

public class VungleError {
    private final String mErrorMessage;

    VungleError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
