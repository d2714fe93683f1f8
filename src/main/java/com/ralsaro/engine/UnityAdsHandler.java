/*
 * Wraps the LevelPlay mediation SDK so native game code can show interstitial and rewarded ads and
 * learn how each show ended. The constructor sets consent and starts SDK initialization. On
 * success it builds one ad object per non-empty placement id, reports readiness through
 * initializeDone and begins loading both ad types. Callers poll the availability methods, which
 * also start loading, then call a show method. Listener callbacks update the shared load flags and
 * end each show with an AdFinished call. The pause flags and onResume hold that result back while
 * the activity is paused and deliver it on resume.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.LevelPlayPrivacySettings;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

public class UnityAdsHandler {

    public static final String TAG = "[DEBUG][LevelPlay]";
    /**
     * Delay after a rewarded close with no reward yet, during which a late onAdRewarded can still
     * turn the outcome into a reward.
     */
    private static final int REWARD_GRACE_MS = 400;

    private Activity mActivity;
    private String InterstitialId = "";
    private String RewardedVideoId = "";
    private String BannerId = "";
    private boolean Consent = false;
    private boolean initialized = false;

    private LevelPlayInterstitialAd mInterstitialAd;
    /**
     * hasInterstitial means a loaded ad is waiting. loadingInterstitial means a load or a
     * scheduled retry is in flight, which keeps cacheInterstitial from starting a second chain.
     */
    private boolean hasInterstitial;
    private boolean loadingInterstitial;
    /**
     * Counts load attempts in the current retry chain; reset to zero each time cacheInterstitial
     * starts a new chain.
     */
    private int interstitialCacheTries = 0;
    private int rewardedVideoCacheTries = 0;
    private LevelPlayRewardedAd mRewardedAd;
    private boolean hasRewardedVideo;
    private boolean loadingRewardedVideo;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Whether the current rewarded show earned a reward. onResume also passes it to AdFinished, so
     * showInterstitial clears it to report false for interstitials.
     */
    private boolean awarded;
    /**
     * Starts true so finishRewarded does nothing until showRewardedVideo arms it. It is set back
     * on the first finish, so later callbacks for the same show are ignored.
     */
    private boolean rewardedFinished = true;
    private int mReloadTimer = 3000;
    private boolean isPaused;
    /**
     * Set when an ad finished while paused; onResume reports it and clears it.
     */
    private boolean unhandledCallback;
    /**
     * True only between a rewarded close without a reward and the finish that follows.
     */
    private boolean closedWaiting = false;

    private static final boolean LAUNCH_TEST_SUITE = true;

    /**
     * FLAG_DEBUGGABLE is set for debuggable builds, so this gates adapter logging and the test
     * suite.
     */
    private boolean isDebugBuild() {
        return (mActivity.getApplicationInfo().flags &
                android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Implemented in native code through JNI. initializeDone is called once SDK init succeeds, and
     * AdFinished when a show ends, with whether a reward was earned.
     */
    public static native void initializeDone();
    public static native void AdFinished(boolean rewarded);

    public UnityAdsHandler(Activity activity, String SdkKey, String interstitialId, String rewardedVideoId, String bannerId, boolean consent) {

        mActivity = activity;
        InterstitialId = interstitialId;
        RewardedVideoId = rewardedVideoId;
        BannerId = bannerId;
        Consent = consent;

        isPaused = false;
        unhandledCallback = false;

        // Consent goes to the SDK before init, so it applies from the first request.
        updateConsentStatus(consent);

        boolean isDebugBuild = isDebugBuild();
        if (isDebugBuild) {
            LevelPlay.setAdaptersDebug(true);
            Log.d(TAG, "Debug build: adapter logging ON. Test Suite: set LAUNCH_TEST_SUITE=true");
        }

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(SdkKey).build();

        // Nothing is loaded until onInitSuccess. Until then the ad fields stay null, availability
        // checks return false and the cache methods return early.
        LevelPlay.init(mActivity, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                Log.d(TAG, "Initialization Complete");
                // Stays false if init fails, and init is not retried here.
                initialized = true;
                // createAds must run before the cache calls, because those do nothing while the ad
                // objects are null.
                createAds();
                UnityAdsHandler.initializeDone();
                cacheInterstitial();
                cacheRewardedVideo();
                if (isDebugBuild && LAUNCH_TEST_SUITE) {
                    LevelPlay.launchTestSuite(mActivity);
                }
            }
            @Override
            public void onInitFailed(LevelPlayInitError error) {
                Log.d(TAG, "Initialization Failed: " + error.getErrorMessage());
            }
        });
    }

    /**
     * Only placements with a non-empty id get an ad object and listener. An empty id leaves the
     * field null and that ad type unavailable for this handler's life.
     */
    private void createAds() {
        if ( !InterstitialId.isEmpty() ) {

            mInterstitialAd = new LevelPlayInterstitialAd(InterstitialId);

            mInterstitialAd.setListener(new LevelPlayInterstitialAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "Interstitial is cached");
                    loadingInterstitial = false;
                    hasInterstitial = true;
                }

                @Override
                public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {

                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError error) {
                    Log.d(TAG, "Failed to load Interstitial: " + error.getErrorMessage());
                    // The counter is already 1 after the first load, so with the limit of 5 a
                    // failing placement is loaded five times in all, 3000 ms apart, before
                    // loadingInterstitial is cleared. The next availability check then starts a
                    // fresh chain.
                    if (interstitialCacheTries < 5) {
                        Log.d(TAG, "Try to cache Interstitial again in " + mReloadTimer + "ms. Tries: " + interstitialCacheTries);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "Try to cache Interstitial again");
                                cacheInterstitialImp();
                            }
                        }, mReloadTimer);
                    } else {
                        Log.d(TAG, "loadingInterstitial is reset");
                        loadingInterstitial = false;
                    }
                }

                @Override
                public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                    Log.v(TAG, "Interstitial displayed");
                }

                @Override
                public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "Failed to show Interstitial: " + error.getErrorMessage());
                    // Clearing the flag lets cacheInterstitial start a new load.
                    hasInterstitial = false;
                    // While paused, the result is delivered from onResume()
                    if (isPaused) {
                        unhandledCallback = true;
                    } else {
                        cacheInterstitial();
                        UnityAdsHandler.AdFinished(false);
                    }
                }

                @Override
                public void onAdClicked(LevelPlayAdInfo adInfo) {
                    Log.v(TAG, "Interstitial clicked");
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "The ad was shown.");
                    hasInterstitial = false;
                    // Paused handling matches a failed display: onResume later reports AdFinished
                    // with awarded, which showInterstitial set to false, and reloads.
                    if (isPaused) {
                        unhandledCallback = true;
                    } else {
                        cacheInterstitial();
                        UnityAdsHandler.AdFinished(false);
                    }

                }
            });

        }
        if ( !RewardedVideoId.isEmpty() ) {

            mRewardedAd = new LevelPlayRewardedAd(RewardedVideoId);
            mRewardedAd.setListener(new LevelPlayRewardedAdListener() {
                @Override
                public void onAdLoaded(LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "RewardVideo is cached");
                    loadingRewardedVideo = false;
                    hasRewardedVideo = true;
                }

                @Override
                public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {

                }

                @Override
                public void onAdLoadFailed(LevelPlayAdError error) {
                    Log.d(TAG, "Loading RewardVideo is failed: " + error.getErrorMessage());
                    if (rewardedVideoCacheTries < 5) {
                        Log.d(TAG, "Try to cache RewardedVideo again by " + mReloadTimer + "ms. Tries: " + rewardedVideoCacheTries);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "Try to cache RewardedVideo again");
                                cacheRewardedVideoImp();
                            }
                        }, mReloadTimer);
                    } else {
                        Log.d(TAG, "loadingRewardedVideo is reset");
                        loadingRewardedVideo = false;
                    }
                }

                @Override
                public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                    Log.v(TAG, "RewardedVideo displayed");
                    // Reset per show, so a reward from an earlier show cannot carry over.
                    awarded = false;
                }

                @Override
                public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "RewardedVideo rewarded");
                    awarded = true;
                    // Reward arrived after close, within the grace period
                    if (!rewardedFinished && closedWaiting) {
                        finishRewarded();
                    }
                }

                @Override
                public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "Failed to show RewardedVideo: " + error.getErrorMessage());
                    hasRewardedVideo = false;
                    // A failed show never rewards, so finishRewarded reports false right away
                    // unless the activity is paused.
                    awarded = false;
                    finishRewarded();
                }

                @Override
                public void onAdClicked(LevelPlayAdInfo adInfo) {
                    Log.v(TAG, "RewardedVideo clicked");
                }

                @Override
                public void onAdClosed(LevelPlayAdInfo adInfo) {
                    Log.d(TAG, "The ad was shown.");
                    hasRewardedVideo = false;
                    // The reward was already seen, so finish now with true.
                    if (awarded) {
                        finishRewarded();
                    } else {
                        // The reward callback may come after close, so wait briefly before finishing
                        closedWaiting = true;
                        // If onAdRewarded arrives within 400 ms it finishes with true, and this
                        // runnable later finds rewardedFinished set and returns. Otherwise this
                        // runnable finishes with false.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishRewarded();
                            }
                        }, REWARD_GRACE_MS);
                    }
                }
            });
        }
    }

    /**
     * Single exit for a rewarded show. The rewardedFinished guard lets calls from close, reward,
     * display failure or the delayed runnable report at most once per showRewardedVideo.
     */
    private void finishRewarded() {
        if (rewardedFinished) {
            return;
        }
        rewardedFinished = true;
        closedWaiting = false;
        // While paused only the flag is set; onResume reports awarded and reloads both ad types.
        if (isPaused) {
            unhandledCallback = true;
        } else {
            cacheRewardedVideo();
            UnityAdsHandler.AdFinished(awarded);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Also triggers loading: when no ad is ready and no load is running it starts one, but this
     * call still returns false.
     */
    public boolean isInterstitialAvailable() {
        if (InterstitialId.isEmpty()) {
            Log.d(TAG, "InterstitialId is EMPTY");
            return false;
        }
        if (hasInterstitial) {
            return true;
        }
        if (!loadingInterstitial) {
            cacheInterstitial();
        }
        Log.d(TAG, "Interstitial is NOT ready");
        return false;
    }

    public void cacheInterstitial() {
        if (!InterstitialId.isEmpty() && mInterstitialAd != null) {
            // If an ad is already loaded this only clears the loading state. Otherwise a new chain
            // starts only when none is running, so repeated calls do not stack loads.
            if (hasInterstitial) {
                Log.d(TAG, "Interstitial is cached");
                loadingInterstitial = false;
                interstitialCacheTries = 0;
            } else if (!loadingInterstitial) {
                loadingInterstitial = true;
                interstitialCacheTries = 0;
                cacheInterstitialImp();
            }
        }
    }

    /**
     * Makes one load attempt. It is called both to start a chain and from the delayed retry, so
     * every attempt is counted.
     */
    public void cacheInterstitialImp() {
        if (mInterstitialAd == null)
            return;
        loadingInterstitial = true;
        interstitialCacheTries++;
        Log.d(TAG, "Load Interstitial");
        mInterstitialAd.loadAd();
    }

    /**
     * Shows only when a loaded ad is ready. Otherwise nothing is shown and no AdFinished is sent,
     * though the availability check may start a load.
     */
    public void showInterstitial() {
        if (isInterstitialAvailable() && mInterstitialAd != null) {
            awarded = false;
            mInterstitialAd.showAd(mActivity);
        }
    }

    /**
     * Same contract as isInterstitialAvailable, without the logging.
     */
    public boolean isRewardedVideoAvailable() {
        if (RewardedVideoId.isEmpty()) {
            return false;
        }
        if (hasRewardedVideo) {
            return true;
        }
        if (!loadingRewardedVideo) {
            cacheRewardedVideo();
        }
        return false;
    }

    /**
     * Same chain logic as cacheInterstitial, using the rewarded flags and counter.
     */
    public void cacheRewardedVideo() {
        if (!RewardedVideoId.isEmpty() && mRewardedAd != null) {
            if (hasRewardedVideo) {
                Log.d(TAG, "RewardedAd is cached");
                loadingRewardedVideo = false;
                rewardedVideoCacheTries = 0;
            } else if (!loadingRewardedVideo) {
                loadingRewardedVideo = true;
                rewardedVideoCacheTries = 0;
                cacheRewardedVideoImp();
            }
        }
    }

    /**
     * A single rewarded load attempt, counted against the retry limit in onAdLoadFailed.
     */
    public void cacheRewardedVideoImp() {
        if (mRewardedAd == null)
            return;
        loadingRewardedVideo = true;
        rewardedVideoCacheTries++;
        Log.d(TAG, "Load RewardedVideo");
        mRewardedAd.loadAd();
    }

    /**
     * Arms the finish state for this show, so finishRewarded reports at most once when close,
     * reward or display failure arrive.
     */
    public void showRewardedVideo() {
        if (isRewardedVideoAvailable() && mRewardedAd != null) {
            awarded = false;
            rewardedFinished = false;
            closedWaiting = false;
            mRewardedAd.showAd(mActivity);
        }
    }

    /**
     * Can be called again after construction to change the GDPR consent passed to the SDK.
     */
    public void updateConsentStatus(boolean consent) {
        LevelPlayPrivacySettings.setGDPRConsent(consent);
    }

    public void onPause() {
        this.isPaused = true;
    }

    /**
     * Delivers a result held back while paused. It then reloads both types, because the paused
     * paths skipped reloading.
     */
    public void onResume() {
        this.isPaused = false;
        if (unhandledCallback) {
            Log.d(TAG, "Unhandled callback");
            unhandledCallback = false;
            // Uses the last awarded value, which covers both ad types because showInterstitial
            // resets it.
            UnityAdsHandler.AdFinished(awarded);
            cacheInterstitial();
            cacheRewardedVideo();
        }
    }

    /**
     * Drops pending load retries and grace-period finishes so none run after the activity is gone.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

}
