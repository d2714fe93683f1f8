/*
 * Checks MusicPlayer on Robolectric's shadow MediaPlayer. It covers playing, pausing and stopping,
 * both by hand and through the activity's pause and resume, and the fallback from .ogg paths to
 * .mp3. The player is read from the private mMediaPlayer field, and every state check idles first
 * so posted work has run.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STOPPED;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
	@Before
	public void everyTrackPlaysForASecondAndACallInTheWrongStateFailsAsOnADevice() {
		// Every source gets a duration of 1000 ms and no preparation delay, and each new player
		// emulates a device when it is called in an invalid state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	private static ShadowMediaPlayer.State state(MusicPlayer music) {
		GameStart.idle();
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(music, "mMediaPlayer")).getState();
	}

	@Test
	public void playsPausesStopsAndFollowsTheActivity() {
		ActivityController<EngineActivity> controller = GameStart.start();
		MusicPlayer music = EngineActivity.getMusicPlayer();
		music.setVolume(0.5f);
		music.load("music/theme.mp3");
		assertEquals(STARTED, state(music));
		MediaPlayer player = ReflectionHelpers.getField(music, "mMediaPlayer");
		// The volume set before load reaches the newly created player.
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

		controller.pause();
		assertEquals(PAUSED, state(music));
		controller.resume();
		assertEquals(STARTED, state(music));
		music.pause();
		assertEquals(PAUSED, state(music));
		music.start();
		music.setVolume(0.25f);
		assertEquals(0.25f, shadowOf(player).getRightVolume(), 0f);
		music.stop();
		// After a stop, the activity's pause and resume leave the player stopped instead of
		// starting it.
		controller.pause().resume();
		assertEquals(STOPPED, state(music));
	}

	@Test
	public void aStoppedPlayerOrOneStoppedBeforeItWasPreparedPlaysAgainOnStart() {
		GameStart.start();
		MusicPlayer music = EngineActivity.getMusicPlayer();
		music.load("music/theme.mp3");
		// Pausing straight after load, before any idle, leaves the player STOPPED, yet start still
		// plays it.
		music.pause();
		assertEquals(STOPPED, state(music));
		music.start();
		assertEquals(STARTED, state(music));
		music.stop();
		music.start();
		assertEquals(STARTED, state(music));
	}

	@Test
	public void aMissingOggFallsBackToTheMp3() {
		GameStart.start();
		MusicPlayer music = EngineActivity.getMusicPlayer();
		music.load("music/theme.ogg");
		assertEquals(STARTED, state(music));
		assertEquals("music/theme.mp3", ReflectionHelpers.getField(music, "mMusicPath"));

		// Neither none.ogg nor none.mp3 plays, yet the path still moves to the .mp3 and no player
		// is kept.
		music.load("music/none.ogg");
		assertEquals("music/none.mp3", ReflectionHelpers.getField(music, "mMusicPath"));
		assertNull(ReflectionHelpers.getField(music, "mMediaPlayer"));
	}
}
