/*
 * When the screen turns off, and both auto-kill and screen-off boosting are enabled, it runs a
 * kill pass on a new thread and vibrates afterwards if that option is set. The static running flag
 * is set by the first broadcast of any action, and nothing in this class resets it; AutoKiller
 * reads it through isRunning.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.Utility;

public class ScreenReceiver extends BroadcastReceiver {

	public  static boolean running = false;

	public static boolean isRunning(){
		return running;
	}

	Context ctx;

	@Override
	public void onReceive(Context context, Intent intent){

		ctx = context;

		running = true;

		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){

			PresDatabase.openDataBase(ctx);
			if(PresDatabase.isEnableAutoKill()){

				if(PresDatabase.isEnableAutoBoostScreenOff()){

					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							CommonKill.GetRunningProcessesAndKill(true);

							if(PresDatabase.isEnableAutoBoostVibrate())
	                            Utility.vibratePhone(50);
							System.gc();
						}
					});
					thread.start();
				}
			}
		}
	}
}
