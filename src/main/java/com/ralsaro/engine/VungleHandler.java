/*
 * Connects the Vungle ads SDK to native engine code. It starts the SDK, applies the consent
 * setting, keeps one interstitial and one rewarded ad loaded, plays them, and reports each
 * finished or failed play through AdFinished. Each ad kind runs a cycle: a cache method either
 * accepts an ad that can still play or starts a load chain through its Imp method. The listener
 * retries failed loads 3000 ms apart on the main looper, up to five attempts. When an ad ends
 * while the app is paused, the report is deferred until onResume, and onDestroy cancels pending
 * retries.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

public class VungleHandler {
    public static final String TAG = "[DEBUG][Vungle]";

    /**
     * An empty id turns that ad kind off, because every availability and cache method for it
     * returns straight away.
     */
    private String InterstitialId = "";
    private String RewardedVideoId = "";

    private boolean Consent = false;

    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    /**
     * True from the start of a load chain until a load succeeds or the retries run out, so a
     * second chain is not started while one is running.
     */
    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;

    /**
     * Set when a load succeeds or a cache check finds a playable ad, and cleared by show, so each
     * loaded ad is counted for one play.
     */
    private boolean hasInterstitial;
    private boolean hasRewardedVideo;

    private Handler loadingInterstitialHandler;
    private Handler loadingRewardedVideoHandler;

    private Context myContext;

    /**
     * Counts load attempts in the current chain. A fresh chain starts it at 0, each Imp call adds
     * one, and the failure listener stops retrying once it reaches 5.
     */
    private int interstitialCacheTries = 0;
    private int rewardedVideoCacheTries = 0;

    /**
     * Shared by both ad kinds. It is cleared before each play, set by the rewarded callback, and
     * passed to AdFinished.
     */
    private boolean awarded;

    private boolean isPaused;
    /**
     * A single flag rather than a queue, so several ends during one pause produce one AdFinished
     * on resume.
     */
    private boolean unhandledCallback = false;

    private int mReloadTimer = 3000;

    public VungleHandler(Context context,
                         String app_id,
                         String interstitialId,
                         String rewardedVideoId,
                         boolean consent) {
        InterstitialId = interstitialId;
        RewardedVideoId = rewardedVideoId;
        Consent = consent;
        isPaused = false;
        unhandledCallback = false;

        // Only the application context is kept, so the handler does not hold on to the caller's
        // Activity.
        myContext = context.getApplicationContext();
        VungleAds.init(myContext, app_id, new InitializationListener() {
            @Override
            public void onSuccess() {
                // Consent and the first loads wait for a successful init. If init fails, nothing
                // loads until a later availability or cache call.
                VungleHandler.initializeDone();
                updateConsentStatus(Consent);

                cacheInterstitial();
                cacheRewardedVideo();
            }

            @Override
            public void onError(VungleError error) {
                Log.d(TAG, "onError [" + error.getErrorMessage() + "]");
            }
        });
    }

    /**
     * Has a side effect: when no ad is ready and no chain is running, it starts loading, so
     * polling it also restarts loads after a chain gave up.
     */
    public boolean isInterstitialAvailable() {
        if(InterstitialId.isEmpty()) return false;

        if(hasInterstitial) return true;
        if(interstitialAd != null) {
            if(interstitialAd.canPlayAd()) return true;
        }

        if(!loadingInterstitial) {
            cacheInterstitial();
        }

        return false;
    }

    public void cacheInterstitial() {
        if(InterstitialId.isEmpty()) return;

        // A previous ad that can still play is reused instead of being replaced.
        if(interstitialAd != null) {
            if(interstitialAd.canPlayAd()) {
                Log.d(TAG, "Interstitial is cached");
                loadingInterstitial = false;
                hasInterstitial = true;
                interstitialCacheTries = 0;
                return;
            }
        }

        if(!loadingInterstitial) {
            loadingInterstitial = true;
            // A new chain starts from zero tries, which keeps five attempts available per chain.
            interstitialCacheTries = 0;
            cacheInterstitialImp();
        }
    }

    /**
     * Each attempt replaces the current ad object. Trace: the first call makes tries 1, failures
     * at tries 1 to 4 schedule a retry, and the failure at 5 stops the chain, so a chain makes
     * five loads at most.
     */
    public void cacheInterstitialImp() {
        loadingInterstitial = true;
        interstitialCacheTries++;

        Log.d(TAG, "Load Interstitial");
        interstitialAd = new InterstitialAd(myContext, InterstitialId, new AdConfig());
        interstitialAd.setAdListener(VungleInterstitialListener);
        interstitialAd.load(null);
    }

    public void showInterstitial() {
        if(!isInterstitialAvailable()) return;
        // The loaded ad is used up by this show, so the next availability check loads another.
        hasInterstitial = false;
        // Checked again because the availability test can pass on the hasInterstitial flag alone.
        if(interstitialAd.canPlayAd()) {
            // Cleared so that an interstitial deferred by a pause reports false from onResume.
            awarded = false;
            interstitialAd.play(myContext);
        }
    }

    private final InterstitialAdListener VungleInterstitialListener = new InterstitialAdListener(){
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            Log.d(TAG, "InterstitialAd is finished");
            // While paused, the report is held back and onResume replays it.
            if(isPaused) {
                unhandledCallback = true;
            }else {
                // The reload is requested before native code is told, so hasInterstitial, cleared
                // at show, can become true again from this cache check or a new load.
                cacheInterstitial();
                AdFinished(false);
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            Log.d(TAG, "Failed to load Interstitial");
            // Tries is at least 1 here, so the chain stops after the fifth failed attempt.
            if(interstitialCacheTries < 5) {
                Log.d(TAG, "Try to cache Interstitial again in " + mReloadTimer + "ms. Tries: " + interstitialCacheTries);
                // A new Handler is made on each failure, and the field keeps only the latest one
                // for onDestroy to cancel.
                loadingInterstitialHandler = new Handler(Looper.getMainLooper());
                loadingInterstitialHandler.postDelayed(new Runnable() {
                    public void run() {
                        Log.d(TAG, "Try to cache Interstitial again");
                        cacheInterstitialImp();
                    }
                }, mReloadTimer);
            }else {
                Log.d(TAG, "loadingInterstitial is reset");
                // Clearing the flag lets the next cache or availability call start a fresh chain.
                loadingInterstitial = false;
            }
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // A failed play takes the same path as a finished one and reports no reward.
            if(isPaused) {
                unhandledCallback = true;
            }else {
                cacheInterstitial();
                AdFinished(false);
            }
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            // Success ends the chain; the tries count is left as is until the next chain resets
            // it.
            Log.d(TAG, "Interstitial is cached");
            loadingInterstitial = false;
            hasInterstitial = true;
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };

    /**
     * Same rules as the interstitial check, applied to the rewarded ad and its own flags.
     */
    public boolean isRewardedVideoAvailable() {
        if(RewardedVideoId.isEmpty()) return false;

        if(hasRewardedVideo) return true;
        if(rewardedAd != null) {
            if(rewardedAd.canPlayAd()) return true;
        }

        if(!loadingRewardedVideo) {
            cacheRewardedVideo();
        }

        return false;
    }

    public void cacheRewardedVideo() {
        if(RewardedVideoId.isEmpty()) return;

        if(rewardedAd != null) {
            if(rewardedAd.canPlayAd()) {
                Log.d(TAG, "RewardedAd is cached");
                loadingRewardedVideo = false;
                hasRewardedVideo = true;
                rewardedVideoCacheTries = 0;
                return;
            }
        }

        if(!loadingRewardedVideo) {
            loadingRewardedVideo = true;
            rewardedVideoCacheTries = 0;
            cacheRewardedVideoImp();
        }
    }

    /**
     * Same five-attempt chain as the interstitial one, with its own counter and flag.
     */
    public void cacheRewardedVideoImp() {
        loadingRewardedVideo = true;
        rewardedVideoCacheTries++;

        Log.d(TAG, "Load RewardedVideo");
        rewardedAd = new RewardedAd(myContext, RewardedVideoId, new AdConfig());
        rewardedAd.setAdListener(VungleRewardedListener);
        rewardedAd.load(null);
    }

    public void showRewardedVideo() {
        if(!isRewardedVideoAvailable()) return;
        // Cleared before play so the finished ad cannot satisfy the next availability check.
        hasRewardedVideo = false;
        if(rewardedAd.canPlayAd()) {
            awarded = false;
            rewardedAd.play(myContext);
        }
    }

    private final RewardedAdListener VungleRewardedListener = new RewardedAdListener(){
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            Log.d(TAG, "RewardedAd is finished");
            if(isPaused) {
                unhandledCallback = true;
            }else {
                cacheRewardedVideo();
                // Reports whether onAdRewarded fired during this play.
                AdFinished(awarded);
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            Log.d(TAG, "Loading RewardVideo is failed");
            // Mirrors the interstitial retry: up to five attempts, 3000 ms apart.
            if (rewardedVideoCacheTries < 5) {
                Log.d(TAG, "Try to cache RewardedVideo again by " + mReloadTimer + "ms. Tries: " + rewardedVideoCacheTries);
                loadingRewardedVideoHandler = new Handler(Looper.getMainLooper());
                loadingRewardedVideoHandler.postDelayed(new Runnable() {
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
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Clearing the reward before delegating means a failed play reports false, through the
            // same pause deferral and reload path as onAdEnd.
            awarded = false;
            onAdEnd(baseAd);
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            Log.d(TAG, "RewardVideo is cached");
            loadingRewardedVideo = false;
            hasRewardedVideo = true;
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            // Only sets the flag; the report waits for onAdEnd.
            awarded = true;
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }
    };

    /**
     * The init callback passes the stored Consent field. A later direct call changes the SDK
     * setting but not that field.
     */
    public void updateConsentStatus(boolean consent){
        Log.d(TAG, "updateConsentStatus is running");
        // The consent value drives the GDPR setting; users are not treated as children under COPPA,
        // as the consent request does not tag them under age. The string is passed as the consent
        // message version.
        VunglePrivacySettings.setGDPRStatus(consent, "1.0.0");
        VunglePrivacySettings.setCOPPAStatus(false);
    }

    /**
     * Only sets the flag. Ad callbacks check it to decide whether to report now or on resume.
     */
    public void onPause() {
        isPaused = true;
    }

    public void onResume() {
        isPaused = false;
        // Which ad kind ended is not recorded, so both are re-cached. The reported value is
        // awarded, which stays false for an interstitial because show cleared it.
        if(unhandledCallback) {
            Log.d(TAG, "Unhandled callback");
            unhandledCallback = false;
            AdFinished(awarded);
            cacheInterstitial();
            cacheRewardedVideo();
        }
    }

    /**
     * Removes any retries still waiting on either Handler. The loading flags are left as they are.
     */
    public void onDestroy() {
        if(loadingRewardedVideoHandler != null) loadingRewardedVideoHandler.removeCallbacksAndMessages(null);
        if(loadingInterstitialHandler != null) loadingInterstitialHandler.removeCallbacksAndMessages(null);
        loadingRewardedVideoHandler = null;
        loadingInterstitialHandler = null;
    }

    /**
     * Implemented in native code. It is called once, after the SDK reports a successful init.
     */
    public static native void initializeDone();

    /**
     * Called after each ad end or failed play, either at once or from onResume after a pause.
     */
    public static native void AdFinished(boolean awarded);
}
