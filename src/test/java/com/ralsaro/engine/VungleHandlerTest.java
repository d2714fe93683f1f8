/*
 * Checks VungleHandler with ads filling. After init, a shown interstitial reports
 * AdFinished(false) to native code and a rewarded video reports AdFinished(true). An end that
 * comes during a pause is reported on resume. A shown ad stays unavailable until a later load
 * fills. Without fill the interstitial load is tried five times, and an empty app id stops init.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vungle.ads.VungleAds;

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
public class VungleHandlerTest {
	private static final String INIT = "VungleHandler.initializeDone()";

	@Before
	public void adsFill() {
		VungleAds.setFill(true);
	}

	@Test
	public void loadedAdsPlayAndReportTheirEndOnce() {
		GameStart.start();
		VungleHandler ads = EngineActivity.initVungle("app", "interstitial", "rewarded", true);
		GameStart.idle();
		assertTrue(ads.isInterstitialAvailable() && ads.isRewardedVideoAvailable());
		ads.showInterstitial();
		GameStart.idle();
		ads.showRewardedVideo();
		GameStart.idle();
		assertEquals(Arrays.asList(INIT, "VungleHandler.AdFinished(false)", "VungleHandler.AdFinished(true)"), GameStart.nativeCalls());
	}

	@Test
	public void anAdEndingWhileThePlayIsPausedIsReportedOnResume() {
		ActivityController<EngineActivity> controller = GameStart.start();
		// No interstitial placement is given here; the rewarded video ends during the pause, and
		// its AdFinished(true) waits for resume.
		VungleHandler ads = EngineActivity.initVungle("app", "", "rewarded", true);
		GameStart.idle();
		ads.showRewardedVideo();
		controller.pause();
		GameStart.idle();
		assertEquals(Collections.singletonList(INIT), GameStart.nativeCalls());
		controller.resume();
		assertEquals(Arrays.asList(INIT, "VungleHandler.AdFinished(true)"), GameStart.nativeCalls());
	}

	@Test
	public void aShownAdIsNotAvailableAgainUntilAnotherLoads() {
		GameStart.start();
		VungleHandler ads = EngineActivity.initVungle("app", "interstitial", "rewarded", true);
		GameStart.idle();
		// Fill is turned off before showing, so the loads after each show fail, and neither ad is
		// available after a minute.
		VungleAds.setFill(false);
		ads.showInterstitial();
		ads.showRewardedVideo();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(ads.isInterstitialAvailable() || ads.isRewardedVideoAvailable());
		VungleAds.setFill(true);
		// With fill back on, another minute lets the following loads make both ads available
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(ads.isInterstitialAvailable() && ads.isRewardedVideoAvailable());
	}

	@Test
	public void withoutFillTheLoadIsTriedFiveTimes() {
		VungleAds.setFill(false);
		GameStart.start();
		VungleHandler ads = EngineActivity.initVungle("app", "interstitial", "", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// Exactly five load attempts are logged within the minute, and the interstitial stays
		// unavailable.
		assertEquals(5, ShadowLog.getLogsForTag(VungleHandler.TAG).stream().filter(l -> l.msg.equals("Load Interstitial")).count());
		assertFalse(ads.isInterstitialAvailable());
	}

	@Test
	public void anEmptyAppIdFailsTheInit() {
		GameStart.start();
		// With an empty app id nothing becomes available, and no native call is made, not even
		// INIT.
		VungleHandler ads = EngineActivity.initVungle("", "interstitial", "rewarded", true);
		GameStart.idle();
		assertFalse(ads.isInterstitialAvailable());
		assertTrue(GameStart.nativeCalls().isEmpty());
	}
}
