/*
 * Hosts the OpenGL ES 2.0 surface with full-screen flags, a fixed buffer size and optional context
 * preservation. It turns touch events into byte-coded messages. Touch and key events are queued
 * onto the GL thread, where the native handlers run. The static instance routes the static
 * addKeyEvent.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView {
	private static GameSurfaceView instance;

	public GameSurfaceView(Context context) {
		super(context);

		final int flags = EngineActivity.GetFullscreenFlags();
		Log.i("JAVA", "set system flag GameSurfaceView::GameSurfaceView():" + flags);
		setSystemUiVisibility(flags);
		// The buffer keeps this size whatever the view's size, and the system scales it to fit.
		getHolder().setFixedSize(EngineActivity.ScreenWidth, EngineActivity.ScreenHeight);
		setKeepScreenOn(true);

		// GLSurfaceView requires this to be set before a renderer is attached.
		setEGLContextClientVersion(2);

		if (EngineActivity.CanPreserveContext) {
			setPreserveEGLContextOnPause(true);
		}

		instance = this;
	}

	/**
	 * The ordinal is the code sent to native code: DOWN 0, UP 1, MOVE 2, CANCEL 3, SCROLL 4.
	 * Reordering the constants changes these codes. SCROLL is never produced here.
	 */
	private enum MsgType {
		MT_ACTION_DOWN, MT_ACTION_UP, MT_ACTION_MOVE, MT_ACTION_CANCEL, MT_ACTION_SCROLL
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Only the pointer at the action index is reported. For MOVE this index is 0, so only
			// the first pointer's position is sent. Pointer-down and pointer-up actions fall to
			// the default case and are sent as cancel.
			final int touchID = event.getPointerId(event.getActionIndex());
			final float x = event.getX(event.getActionIndex());
			final float y = event.getY(event.getActionIndex());
			MsgType touchType = MsgType.MT_ACTION_CANCEL;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					touchType = MsgType.MT_ACTION_DOWN;
					break;
				case MotionEvent.ACTION_MOVE:
					touchType = MsgType.MT_ACTION_MOVE;
					break;
				case MotionEvent.ACTION_UP:
					touchType = MsgType.MT_ACTION_UP;
					break;
				case MotionEvent.ACTION_CANCEL:
					touchType = MsgType.MT_ACTION_CANCEL;
					break;
				default:
					break;
			}
			final byte touchTypeByte = toByte(touchType);
			// queue event to the GL thread
			if (instance != null) {
				instance.queueEvent(new Runnable() {
					public void run() {
						// Values are captured as finals, so the GL thread receives a snapshot of
						// this event. The last argument is always 0.
						nativeTouch(touchID, touchTypeByte, x, y, (byte) 0);
					}
				});
			}
		} catch (Exception e) {
			// A failure only logs, and the event is still reported as consumed.
			Log.w("TOUCH", e.toString());
		}
		return true;
	}

	private byte toByte(MsgType type) {
		return (byte)type.ordinal();
	}

	private static native void nativeKey(boolean up, int key);
	private static native void nativeTouch(int pointerID, byte msgType, float screenX, float screenY, byte msgType2);

	/**
	 * Key events use the same GL-thread queue as touches, so they keep their order relative to
	 * them.
	 */
	public static void addKeyEvent(final int key, final boolean up) {
		// queue event to the GL thread
		if (instance != null) {
			instance.queueEvent(new Runnable() {
				public void run() {
					nativeKey(up, key);
				}
			});
		}
	}
}
