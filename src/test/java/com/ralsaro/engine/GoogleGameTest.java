/*
 * Tests GoogleGame against a Play Games service that PlayGames.setOffline makes reachable or not.
 * server() reads the service's stored state from shared preferences. The IdPair tables map the
 * game's ids to service ids; calls with an id not in them store nothing, and showLeaderboard falls
 * back to all leaderboards. Each successful sign-in sends LOGIN to the engine, and results land
 * only after GameStart.idle runs the main looper.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameTest {
	private static final EngineActivity.IdPair[] BOARDS = { new EngineActivity.IdPair("distance", "board1") };
	private static final EngineActivity.IdPair[] ACHIEVEMENTS = {
			new EngineActivity.IdPair("first_trip", "ach1"), new EngineActivity.IdPair("long_trip", "ach2") };
	/**
	 * The engine callback expected after each completed sign-in and player load.
	 */
	private static final String LOGIN = "loginDoneCallback(local_player, Player)";

	private EngineActivity activity;

	@Before
	public void theServerIsReachable() {
		PlayGames.setOffline(false);
	}

	private GoogleGame start() {
		activity = GameStart.start().get();
		GoogleGame game = EngineActivity.initGoogleGame(BOARDS, ACHIEVEMENTS);
		GameStart.idle();
		return game;
	}

	/**
	 * Runs the main looper first so that a posted screen start is recorded, then returns its
	 * action or null.
	 */
	private String nextScreen() {
		GameStart.idle();
		Intent screen = shadowOf(activity).getNextStartedActivity();
		return screen == null ? null : screen.getAction();
	}

	private Map<String, ?> server() {
		return activity.getSharedPreferences("play_games_stand_in", Context.MODE_PRIVATE).getAll();
	}

	@Test
	public void startSignsThePlayerIn() {
		GoogleGame game = start();
		assertTrue(game.IsLoggedIn());
		assertEquals(Arrays.asList(LOGIN), GameStart.nativeCalls());
	}

	@Test
	public void aFailedSignInOrPlayerLoadIsTriedAgainOnResume() {
		ActivityController<EngineActivity> controller = GameStart.start();
		activity = controller.get();
		// Offline during init, the sign-in fails; once back online, the pause and resume try
		// again.
		PlayGames.setOffline(true);
		GoogleGame game = EngineActivity.initGoogleGame(BOARDS, ACHIEVEMENTS);
		GameStart.idle();
		PlayGames.setOffline(false);
		controller.pause().resume();
		GameStart.idle();
		assertTrue(game.IsLoggedIn());

		// Signed in before, but the player can't be loaded at the next start.
		PlayGames.setOffline(true);
		game = EngineActivity.initGoogleGame(BOARDS, ACHIEVEMENTS);
		GameStart.idle();
		assertFalse(game.IsLoggedIn());
		PlayGames.setOffline(false);
		controller.pause().resume();
		GameStart.idle();
		assertTrue(game.IsLoggedIn());
		// Only two LOGIN entries appear, because failed attempts send no callback.
		assertEquals(Arrays.asList(LOGIN, LOGIN), GameStart.nativeCalls());
	}

	@Test
	public void bestScoresReachTheEngineRanked() {
		GoogleGame game = start();
		// Two scores, 120 then 90, go to the same board: the ranked entries keep 120 at rank 1.
		// The id that is not in BOARDS is not posted.
		game.reportScore(120, "distance");
		game.reportScore(90, "distance");
		game.reportScore(500, "unknown");
		// false asks for the S callbacks and true for the F callbacks. The expected list holds two
		// entry callbacks per request before its done callback with the same flag. The unknown id
		// adds none.
		game.updateGCByLeaderboard("distance", false);
		GameStart.idle();
		game.updateGCByLeaderboard("distance", true);
		game.updateGCByLeaderboard("unknown", false);
		GameStart.idle();

		assertEquals(Arrays.asList(LOGIN,
				"updateGCSScoresCallback(distance, local_player, Player, 120, 1)",
				"updateGCSScoresCallback(distance, local_player, Player, 120, 1)",
				"updateGCScoresDoneCallback(distance, false)",
				"updateGCFScoresCallback(distance, local_player, 120, 1)",
				"updateGCFScoresCallback(distance, local_player, 120, 1)",
				"updateGCScoresDoneCallback(distance, true)"), GameStart.nativeCalls());
		assertFalse(server().containsKey("score/unknown") || server().containsKey("score/"));
	}

	@Test
	public void achievementsUnlockOrKeepTheirSteps() {
		GoogleGame game = start();
		// 100 unlocks ach1 and stores its steps; 40 stores steps for ach2 without unlocking it.
		game.reportAchievement("first_trip", 100);
		game.reportAchievement("long_trip", 40);
		game.reportAchievement("unknown", 100);

		assertEquals(true, server().get("unlocked/ach1"));
		assertEquals(100, server().get("steps/ach1"));
		assertEquals(40, server().get("steps/ach2"));
		// The total of four keys is checked so that any extra key, such as one for the unknown id,
		// fails the test.
		assertEquals(4, server().size());
	}

	@Test
	public void screensAndTheOverlayOpenTheScreenAskedFor() {
		GoogleGame game = start();
		game.showLeaderboard("distance");
		GameStart.idle();
		Intent board = shadowOf(activity).getNextStartedActivity();
		// A known board opens its own screen, with the service id board1 as an extra.
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.getAction());
		assertEquals("board1", board.getStringExtra("leaderboardId"));
		game.showLeaderboard("unknown");
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", nextScreen());
		game.showAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreen());

		// Overlay items 0 and 1 open the leaderboards and achievements screens; item 2, Back,
		// opens nothing.
		String[] screens = { "com.google.android.gms.games.SHOW_LEADERBOARDS", "com.google.android.gms.games.SHOW_ACHIEVEMENTS", null };
		for (int item = 0; item < screens.length; item++) {
			game.showOverlay();
			GameStart.idle();
			AlertDialog overlay = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Back", overlay.getListView().getAdapter().getItem(2));
			shadowOf(overlay).clickOnItem(item);
			assertEquals(screens[item], nextScreen());
		}
	}

	@Test
	public void screensAskForLoginAgainBeforeSignIn() {
		activity = GameStart.start().get();
		// There is no idle before these calls, so sign-in has not finished. Init and each of the
		// four calls log "Called login", five in all, and none of them opens a screen or dialog.
		GoogleGame game = EngineActivity.initGoogleGame(BOARDS, ACHIEVEMENTS);
		game.showLeaderboard("distance");
		game.showAchievements();
		game.showOverlay();
		game.updateGCByLeaderboard("distance", false);
		GameStart.idle();

		assertNull(nextScreen());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(5, ShadowLog.getLogsForTag("[DEBUG][Games Services]").stream().filter(l -> l.msg.equals("Called login")).count());
		assertEquals(Arrays.asList(LOGIN), GameStart.nativeCalls());
	}

	@Test
	public void friendsAreReportedAndLoadedAgainAfterConsent() {
		GoogleGame game = start();
		game.requestGCFriends();
		GameStart.idle();
		// ReflectionHelpers reaches the protected onActivityResult. Request code 3001 is passed
		// once with RESULT_OK and once with RESULT_CANCELED.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 3001),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 3001),
				ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
		GameStart.idle();

		// Two requestGCFriendsDoneCallback entries are expected after LOGIN, following the request
		// and the two results.
		assertEquals(Arrays.asList(LOGIN, "requestGCFriendsDoneCallback()", "requestGCFriendsDoneCallback()"), GameStart.nativeCalls());
	}
}
