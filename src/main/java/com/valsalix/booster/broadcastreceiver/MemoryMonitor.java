/*
 * Opens MemoryDialogActivity when the free-memory percentage falls to or below the threshold set
 * by the frequency preference. The check runs only if the memory monitor is enabled and the app is
 * not running, and on a new thread it is skipped while a memory dialog is already running.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.MemoryDialogActivity;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.utility.Utility;

public class MemoryMonitor extends BroadcastReceiver {

	Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		try{

			ctx = context;

			PresDatabase.openDataBase(ctx);
			if(PresDatabase.isEnableMemoryMonitor()){

				SharDatabase.openDataBase(context);
				boolean isRunning = SharDatabase.getAppRunning();
				if(!isRunning){

					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {

							if(!SharDatabase.isRunningMemoryDialog()){
								CalculateMemory();
							}
							System.gc();
						}
					});
					thread.start();
				}
			}
		}catch(Exception ign){}
	}


	void CalculateMemory(){
		// GetMemory is scaled by 100 and truncated before the division: 512.7 against a total of
		// 2048 gives 51270/2048 = 25.03, stored as 25.
		int per = (int) ((float) (int) (Utility.GetMemory() * 100) /
				StrUtil.parseInt(SharDatabase.GetTotalMemory()));

		// Frequencies 1 to 6 map to thresholds of 5, 10, 20, 30, 40 and 50 percent; any other
		// value never opens the dialog.
		switch (PresDatabase.getMemoryFrequency()) {
		case 1:
			if(per <= 5){
				LaunchActivity();
			}
			break;

		case 2:
			if(per <= 10){
				LaunchActivity();
			}
			break;

		case 3:
			if(per <= 20){
				LaunchActivity();
			}
			break;

		case 4:
			if(per <= 30){
				LaunchActivity();
			}
			break;

		case 5:
			if(per <= 40){
				LaunchActivity();
			}
			break;
		case 6:
			if(per <= 50){
				LaunchActivity();
			}
			break;
		default:
			break;
		}
	}

	void LaunchActivity(){
		Intent intent = new Intent(ctx,MemoryDialogActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity, as a receiver's context is.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
