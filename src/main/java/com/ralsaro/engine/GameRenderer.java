/*
 * Forwards GLSurfaceView renderer callbacks to the native engine. The first surface creation
 * starts the engine with the APK path, the files directory, the expansion file name and the asset
 * manager. The first size change sends the resolution, and later changes only reload GL resources
 * when the context is not preserved. Each frame is paced to about 16 ms before native rendering.
 * Static flags keep this one-time setup across renderer instances within the process.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {
	public static boolean authorizePlayer = false;

	private Context context;

	public GameRenderer(Context context) {
		this.context = context;

		instance = this;
	}

	/**
	 * Static, so a renderer created later in the same process does not initialise the engine a
	 * second time.
	 */
	static boolean firstCreated = true;
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// start the native engine if it hasn't started already
		if (firstCreated) {
			Log.i("SURFACE", "*** Created first ***");

			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = null;
			try {
				// A fixed package name is looked up; if it is missing, the engine cannot start and
				// creation aborts with an exception.
				info = manager.getApplicationInfo("com.ralsaro.papertrain", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Unable to locate assets, abort...");
			}
			// sourceDir is the installed APK path, which nativeInit receives to reach packaged
			// assets.
			String apkFilePath = info.sourceDir;

			File cacheDirPath = EngineActivity.getInstance().getApplicationContext().getFilesDir();
			Log.i("file path", cacheDirPath.toString());

			Log.i("JAVA","nativeInit");
			nativeInit(apkFilePath, cacheDirPath.toString(), EngineActivity.getMainExpansionAPKFileName(), context.getAssets());

			firstCreated = false;
		} else {
			Log.i("SURFACE", "*** Created multiple times ***");
			// A repeated creation is not rebuilt in place; the activity is told to exit instead.
			EngineActivity.exit();
		}
	}

	private static boolean firstChange = true;
	private int width, height;
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.i("JAVA", "onSurfaceChanged");
		if (firstChange) {
			firstChange = false;
			Log.i("JAVA", "first nativeResize");
			// The longer side is checked: 320x480 gives 480 and passes, while 400x240 gives 400
			// and triggers the alert.
			int mainSide = width > height ? width : height;
			Log.i("JAVA", "resolution:" + width + "x" + height);
			if (mainSide < 480) EngineActivity.alertSmallResolution();
			// Only the first size reaches nativeResize; later sizes are never forwarded.
			nativeResize(width, height);
			this.width = width; this.height = height;
		} else {
			Log.i("JAVA", "late nativeResize");
			System.gc();
			// Without a preserved context, GL objects are gone and must be recreated natively.
			if (!EngineActivity.CanPreserveContext) {
				Log.i("TESZT", "onSurfaceChanged()");
				nativeReloadGLResources();
			}
		}
	}

	private static GameRenderer instance;

	private long startTime;
	private long endTime;
	@Override
	public void onDrawFrame(GL10 gl) {
		try {
			// If 10 ms passed since the last frame started, it sleeps 6 ms, capping the rate near
			// 60 frames per second. On the first frame startTime is 0, so there is no sleep.
			endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			if (time < 16) Thread.sleep(16 - time);
			startTime = System.currentTimeMillis();
		} catch (InterruptedException ignored) {}
		nativeRender();
	}

	public static native void nativeInit(String apkFilePath, String cacheDirPath, String obbFileName, AssetManager assetManager);
	public static native void nativeResize(int w, int h);
	public static native void nativeRender();
	public static native void nativeReloadGLResources();
}
