/*
 * Detects shakes from accelerometer readings through the deprecated SensorListener interface,
 * keeping the sensor manager and the callback in static fields of A. The constructor sets the
 * static running flag and registers at once through resume, and pause unregisters. onSensorChanged
 * handles at most one sample per 100 ms and estimates a speed from the change in the summed axes.
 * It fires the callback once 4 fast samples arrive, each within 500 ms of the previous one, and
 * more than 1 s has passed since the last shake.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.utility.A;

public class ShakeListener implements SensorListener {

	/**
	 * Each handled sample replaces this with PresDatabase.getShakeInterval before the comparison,
	 * so the initial 1000 is never the value compared.
	 */
	private static int FORCE_THRESHOLD = 1000; //Use to read from the database
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;
	private static final int SHAKE_COUNT = 4;
	public  static boolean running = false;

    private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
    private long mLastTime;
    private int mShakeCount = 0;
    private long mLastShake;
    private long mLastForce;

    private Context mContext;

    // Public Methods
    public static boolean isRunning(){
    	return running;
    }

    public interface OnShakeListener {
        public void onShake();
    }

	// Constructor
    public ShakeListener(Context context) {
		running = true;
        mContext = context;
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
    	A.mShakeListener = listener;
    }

    public void resume() {
    	A.mSensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // No sensor service or no accelerometer ends construction with
        // UnsupportedOperationException; on a failed registration the listener is unregistered
        // first.
        if (A.mSensorMgr == null) {
            throw new UnsupportedOperationException("Sensors not supported");
        }
        boolean supported = A.mSensorMgr.registerListener(this,
            SensorManager.SENSOR_ACCELEROMETER,
            SensorManager.SENSOR_DELAY_GAME);
        if (!supported) {
        	A.mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
    }

    public void pause() {
        if (A.mSensorMgr != null) {
        	A.mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
        	A.mSensorMgr = null;
        }
    }

    // SensorListener Methods
    public void onAccuracyChanged(int senor, int accuracy) {
		// ignore
    }

    public void onSensorChanged(int sensor, float[] values) {

        if (sensor != SensorManager.SENSOR_ACCELEROMETER) return;

        long now = System.currentTimeMillis();

        // The count restarts once more than 500 ms pass without a fast sample, so scattered jolts
        // never add up to a shake.
        if ((now - mLastForce) > SHAKE_TIMEOUT) {
            mShakeCount = 0;
        }

        if ((now - mLastTime) > TIME_THRESHOLD) {

            long diff = now - mLastTime;
            // If the summed axes change from 9.8 to 12.8 over 150 ms, the speed is 3/150*10000 =
            // 200, below a threshold of 1000.
            float speed = Math.abs
                (values[0] + values[1] + values[2] - mLastX - mLastY - mLastZ)
                / diff * 10000;
            PresDatabase.openDataBase(A.app().getApplicationContext());
            FORCE_THRESHOLD = PresDatabase.getShakeInterval();

            if (speed > FORCE_THRESHOLD) {
            	if ((++mShakeCount >= SHAKE_COUNT) &&
            			(now - mLastShake > SHAKE_DURATION)) {

            		mLastShake = now;
                    mShakeCount = 0;
                    if ( A.mShakeListener != null) {
                    	A.mShakeListener.onShake();
                    }
                }
                mLastForce = now;
            }
            mLastTime = now;
            mLastX = values[0];
            mLastY = values[1];
            mLastZ = values[2];
        }
    }
}
