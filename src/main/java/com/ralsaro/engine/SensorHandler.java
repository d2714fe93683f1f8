/*
 * Feeds accelerometer readings to native code and can flip a landscape screen between normal and
 * reverse landscape. The constructor stores the instance statically so native code can set the
 * rate through SetAccelerometerRate. setFrequency registers or unregisters the listener, and
 * resume and pause re-register it and toggle the orientation listener with the activity lifecycle.
 * Accelerometer listening starts only after a rate above zero is set.
 */
package com.ralsaro.engine;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class SensorHandler implements SensorEventListener {
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * Requested rate; 0 means off, and any positive value only switches listening on.
	 */
	private int   mSensorFrequency = 0;
	boolean listening = false;
	/**
	 * Latest constructed handler; SetAccelerometerRate needs one to exist.
	 */
	static SensorHandler sInstance;
	private int mCurrentOrientation;
	private OrientationEventListener mOrientationListener;
	private boolean mLandscape;
	
	public SensorHandler(SensorManager sm, boolean rotateScreen, boolean landscape) {
		sInstance = this;
		mSensorManager = sm;
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mLandscape = landscape;
		
		if(rotateScreen) {
			mOrientationListener = new OrientationEventListener(EngineActivity.getInstance()) {
				@Override
				public void onOrientationChanged(int orientation) {
					// The angle is unknown, for example, when the device is lying flat.
					// Flipping needs 150 to 210 degrees, and flipping back needs within 30 degrees
					// of 0. The gap stops the screen from toggling near the boundaries.
					if(orientation != OrientationEventListener.ORIENTATION_UNKNOWN && mLandscape) {
						// For example, from landscape a reading of 180 flips to reverse landscape;
						// from reverse, a reading of 10 or 340 flips back, while 100 changes
						// nothing.
						if(mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
							if(orientation > 150 && orientation < 210) {
								EngineActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							}
						} else {
							if((orientation > 0 && orientation < 30) || orientation > 330) {
								EngineActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							}
						}
						
					}
					
				}
				
			};
			// Starts from the activity's requested orientation; any value other than landscape is
			// treated like reverse landscape, so the first reading near 0 sets landscape.
			mCurrentOrientation = EngineActivity.getInstance().getRequestedOrientation();
			mOrientationListener.enable();
		}
	}
	
	public void resume() {
		// Re-registers only when a rate was set and the listener is not already registered, always
		// with SENSOR_DELAY_GAME.
		if(mSensorFrequency > 0 && !listening) {
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
			listening = true;
		}
		if(mOrientationListener != null) {
			mOrientationListener.enable();
		}
	}
	
	public void pause() {
		if(listening) {
		    mSensorManager.unregisterListener(this);
		    listening = false;
		}
		if(mOrientationListener != null) {
			mOrientationListener.disable();
		}
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			nativeAccelerate(event.values[0], event.values[1], event.values[2]);
		}
	}

	public void setFrequency(int frequency) {
		if(frequency != mSensorFrequency){
			// A changed rate unregisters first, then registers again only for a positive rate; for
			// example, 60 then 30 re-registers with the same delay.
			if(listening) mSensorManager.unregisterListener(this);
			mSensorFrequency = frequency;
			if(mSensorFrequency > 0) {
                mSensorManager.registerListener(this, mAccelerometer, rateToDelay(mSensorFrequency));
                listening = true;
            }
		}
	}
	
    public static void SetAccelerometerRate(int rate) {
        sInstance.setFrequency(rate);
    }
	
    private static native void nativeAccelerate(float x, float y, float z);
    

	private int rateToDelay(int frequency) {
		// The rate only chooses on or off: a positive rate gives SENSOR_DELAY_GAME and any other
		// gives -1.
		if (frequency > 0) return SensorManager.SENSOR_DELAY_GAME;
		else return -1;
	}
	
	
}
