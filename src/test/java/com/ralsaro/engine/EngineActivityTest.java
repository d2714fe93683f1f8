/*
 * Drives EngineActivity, its renderer, GL view and sensor handler by hand, and compares the native
 * calls that GameStart records, in order. Renderer callbacks are called on the test thread with
 * null GL objects. Alerts and finishing are posted to the job handler, so they appear only after
 * GameStart.idle. Touch and key input goes through the GL thread, so that test waits with
 * awaitNativeCalls instead.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EngineActivityTest {
	@Test
	public void startInitialisesResizesAndRendersTheEngine() {
		EngineActivity activity = GameStart.start().get();
		GameRenderer renderer = GameStart.renderer(activity);
		renderer.onSurfaceCreated(null, null);
		// The second size change is equal to the first and is expected to add no nativeResize: the
		// list holds only one.
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		GameStart.idle();

		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GameSurfaceView);
		// nativeInit gets the APK path, the files directory, the main expansion path and an
		// AssetManager, and it comes before any resize or render.
		assertEquals(Arrays.asList(
				"nativeInit(" + activity.getApplicationInfo().sourceDir + ", " + activity.getFilesDir() + ", "
						+ EngineActivity.getMainExpansionAPKFileName() + ", AssetManager)",
				"nativeResize(800, 480)", "nativeRender()", "nativeRender()"), GameStart.nativeCalls());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void smallScreenShowsTheAlert() {
		GameRenderer renderer = GameStart.renderer(GameStart.start().get());
		renderer.onSurfaceCreated(null, null);
		// A 320 by 240 surface is still passed to the engine, and the small-resolution alert opens
		// once the posted job runs.
		renderer.onSurfaceChanged(null, 320, 240);
		GameStart.idle();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(GameStart.nativeCalls().contains("nativeResize(320, 240)"));
	}

	@Test
	public void secondSurfaceEndsTheActivity() {
		EngineActivity activity = GameStart.start().get();
		GameRenderer renderer = GameStart.renderer(activity);
		renderer.onSurfaceCreated(null, null);
		GameStart.idle();
		assertFalse(activity.isFinishing());

		// GameStart.start set firstCreated, so only this second creation leads to the activity
		// finishing. It makes no native call, which leaves nativeInit as the single entry.
		renderer.onSurfaceCreated(null, null);
		GameStart.idle();
		assertTrue(activity.isFinishing());
		assertEquals(1, GameStart.nativeCalls().size());
	}

	@Test
	public void touchAndKeysReachTheEngine() throws InterruptedException {
		ActivityController<EngineActivity> controller = GameStart.start();
		GameSurfaceView view = (GameSurfaceView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 15f, 25f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 15f, 25f, 0));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Polls for up to 500 × 10 ms for the five calls to arrive from the GL thread.
		GameStart.awaitNativeCalls(5);

		// The second argument follows MotionEvent's action values (DOWN 0, UP 1, MOVE 2).
		// nativeKey gets false on key down and true on key up, and KEYCODE_BACK is 4.
		assertEquals(Arrays.asList("nativeTouch(0, 0, 10.0, 20.0, 0)", "nativeTouch(0, 2, 15.0, 25.0, 0)",
				"nativeTouch(0, 1, 15.0, 25.0, 0)", "nativeKey(false, 4)", "nativeKey(true, 4)"), GameStart.nativeCalls());
	}

	@Test
	public void accelerometerFollowsTheRateAndTheActivity() {
		ActivityController<EngineActivity> controller = GameStart.start();
		ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
		Runnable flat = () -> sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(GameStart.accelerometer, new float[] { 0f, 0f, 9.8f }).build());

		// Of the five samples, only two are logged: the one at rate 60 while resumed, and the one
		// after resume. The sample sent before any rate is set, the paused one and the one at rate
		// 0 forward nothing.
		flat.run();
		SensorHandler.SetAccelerometerRate(60);
		flat.run();
		controller.pause();
		flat.run();
		controller.resume();
		flat.run();
		SensorHandler.SetAccelerometerRate(0);
		flat.run();

		assertEquals(Arrays.asList("nativeAccelerate(0.00, 0.00, 9.80)", "nativeAccelerate(0.00, 0.00, 9.80)"),
				GameStart.nativeCalls());
	}

	@Test
	public void turningTheDeviceOverFlipsTheLandscape() {
		EngineActivity activity = GameStart.start().get();
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		// about 354, 174, 270 and 354 degrees
		float[][] angles = { { 1f, 9.8f, 0f }, { -1f, -9.8f, 0f }, { 9.8f, 0f, 0f }, { 1f, 9.8f, 0f } };
		// The sideways sample near 270 degrees leaves reverse landscape in place; only the return
		// near 354 degrees switches back to landscape.
		int[] expected = { ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
				ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE };
		for (int i = 0; i < angles.length; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(GameStart.accelerometer, angles[i]).build());
			assertEquals("step " + i, expected[i], activity.getRequestedOrientation());
		}
	}
}
