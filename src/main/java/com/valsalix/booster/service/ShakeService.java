/*
 * Runs as a sticky started service that turns a device shake into a process-kill pass.
 * onStartCommand creates a ShakeListener in the shared static A.mShaker, opens PresDatabase, and
 * attaches a callback. Each shake starts a new thread that calls CommonKill.startKillingApps,
 * posts CommonKill.handlerForDisplayMessage back through a Handler, and vibrates for 50 ms.
 * onDestroy pauses the listener and clears the static shake references in A.
 */
package com.valsalix.booster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.valsalix.booster.R;
import com.valsalix.booster.broadcastreceiver.ShakeListener;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.Utility;

/**
 * Shake service
 */
public class ShakeService extends Service {

	private Handler handler = null;

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start the shake sensor
		boolean initialized = false;
		// The handler is created on the thread running onStartCommand, so the message runnable
		// posted from the worker thread runs there rather than on the worker.
		handler=new Handler();
		try {
			A.mShaker = new ShakeListener(this);
			initialized = true;
		} catch (UnsupportedOperationException e) {
			Toast.makeText(ShakeService.this, getString(R.string.ui_shakesupport), Toast.LENGTH_SHORT).show();
		}

		// The callback is attached when construction succeeded or A.mShaker still holds a listener
		// from an earlier start.
		if (!(A.mShaker == null) || initialized == true) {
			PresDatabase.openDataBase(ShakeService.this);
			A.mShaker
					.setOnShakeListener(new ShakeListener.OnShakeListener() {

						@Override
						public void onShake() {

							// Request to kill processes
							new Thread(new Runnable(){
								public void run() {
									CommonKill.startKillingApps();
									handler.post(CommonKill.handlerForDisplayMessage);
									Utility.vibratePhone(50);
									System.gc();
								}
							}).start();
						}

					});
		}

		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Any exception from pause, including A.mShaker being null, is swallowed, and finally
		// clears the references either way.
		try {
			A.mShaker.pause();
		} catch (Exception e) {

		}
		finally{
			// Release the shake references
			A.mShaker = null;
			A.mSensorMgr = null;
			A.mShakeListener = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service: binding is not supported.
		return null;
	}
}
