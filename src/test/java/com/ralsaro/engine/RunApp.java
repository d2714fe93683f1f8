package com.ralsaro.engine;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): starts EngineActivity as the system would, does the GL host's part
 * and prints the log. It asserts nothing; no surefire include matches its name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		ActivityController<EngineActivity> controller = Robolectric.buildActivity(EngineActivity.class).create().start().resume();
		GameRenderer renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "mView"), "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, EngineActivity.ScreenWidth, EngineActivity.ScreenHeight);
		for (int frame = 0; frame < 3; frame++)
			renderer.onDrawFrame(null);
		GameStart.idle();
		controller.pause().stop().destroy();
	}
}
