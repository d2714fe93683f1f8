/* Stand-in for the LevelPlay SDK (see LevelPlay). */
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final String mErrorMessage;

    public LevelPlayAdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
