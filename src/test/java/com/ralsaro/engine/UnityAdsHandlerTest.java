/*
 * Checks UnityAdsHandler with ads filling. After init, a shown interstitial reports
 * AdFinished(false) to native code and a rewarded video reports AdFinished(true). An end that
 * comes during a pause is reported on resume. Without fill the interstitial load is tried five
 * times, and an empty key stops init before any native call.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.mediation.LevelPlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsHandlerTest {
	/**
	 * First native call after a successful init; each expected list begins with it.
	 */
	private static final String INIT = "UnityAdsHandler.initializeDone()";

	@Before
	public void adsFill() {
		// Ads fill in every test unless the test turns fill off before starting.
		LevelPlay.setFill(true);
	}

	@Test
	public void loadedAdsPlayAndReportTheirEnd() {
		GameStart.start();
		UnityAdsHandler ads = EngineActivity.initUnityAds("key", "interstitial", "rewarded", "", false);
		GameStart.idle();
		assertTrue(ads.isInterstitialAvailable() && ads.isRewardedVideoAvailable());
		ads.showInterstitial();
		GameStart.idle();
		ads.showRewardedVideo();
		GameStart.idle();
		assertEquals(Arrays.asList(INIT, "UnityAdsHandler.AdFinished(false)", "UnityAdsHandler.AdFinished(true)"), GameStart.nativeCalls());
	}

	@Test
	public void anAdEndingWhileThePlayIsPausedIsReportedOnResume() {
		ActivityController<EngineActivity> controller = GameStart.start();
		UnityAdsHandler ads = EngineActivity.initUnityAds("key", "interstitial", "", "", false);
		GameStart.idle();
		ads.showInterstitial();
		controller.pause();
		GameStart.idle();
		// The interstitial ended during the pause, yet only INIT is recorded until the activity
		// resumes.
		assertEquals(Collections.singletonList(INIT), GameStart.nativeCalls());
		controller.resume();
		assertEquals(Arrays.asList(INIT, "UnityAdsHandler.AdFinished(false)"), GameStart.nativeCalls());
	}

	@Test
	public void withoutFillTheLoadIsTriedFiveTimes() {
		LevelPlay.setFill(false);
		GameStart.start();
		UnityAdsHandler ads = EngineActivity.initUnityAds("key", "interstitial", "", "", false);
		// One minute of looper time holds every attempt: exactly five loads are logged, and the
		// interstitial stays unavailable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(5, ShadowLog.getLogsForTag(UnityAdsHandler.TAG).stream().filter(l -> l.msg.equals("Load Interstitial")).count());
		assertFalse(ads.isInterstitialAvailable());
	}

	@Test
	public void anEmptyKeyFailsTheInit() {
		GameStart.start();
		// With an empty key, init fails and not even INIT reaches native code.
		UnityAdsHandler ads = EngineActivity.initUnityAds("", "interstitial", "rewarded", "", false);
		GameStart.idle();
		assertFalse(ads.isInitialized());
		assertTrue(GameStart.nativeCalls().isEmpty());
	}
}
