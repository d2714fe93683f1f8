package com.ralsaro.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/** Starts EngineActivity as the system does, on a device with an accelerometer, as a new process would. */
final class GameStart {
	static final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	static ActivityController<EngineActivity> start() {
		GameRenderer.firstCreated = true;
		ReflectionHelpers.setStaticField(GameRenderer.class, "firstChange", true);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		return Robolectric.buildActivity(EngineActivity.class).setup();
	}

	/** The renderer that the activity gave its GL view. */
	static GameRenderer renderer(EngineActivity activity) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mView"), "mRenderer");
	}

	/** What the native engine stand-in was called with, in order. */
	static List<String> nativeCalls() {
		return ShadowLog.getLogsForTag("NATIVE").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** Runs what is queued on the main thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the GL thread to hand a queued call to the native engine. */
	static void awaitNativeCalls(int count) throws InterruptedException {
		for (int i = 0; i < 500 && nativeCalls().size() < count; i++)
			Thread.sleep(10);
	}
}
