/* Stand-in for the LevelPlay SDK (see LevelPlay). */
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final String mErrorMessage;

    public LevelPlayInitError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
