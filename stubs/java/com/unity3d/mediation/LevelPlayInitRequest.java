/* Stand-in for the LevelPlay SDK (see LevelPlay). */
package com.unity3d.mediation;

/**
 * Carries only the app key, unlike LevelPlay's builder, which also accepts a user id.
 */
public class LevelPlayInitRequest {
    final String mAppKey;

    private LevelPlayInitRequest(String appKey) {
        mAppKey = appKey;
    }

    public static class Builder {
        private final String mAppKey;

        public Builder(String appKey) {
            mAppKey = appKey;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(mAppKey);
        }
    }
}
