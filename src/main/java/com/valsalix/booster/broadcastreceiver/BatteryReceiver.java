/*
 * Stores the battery percentage from a battery broadcast in the static intBatteryLevel, where
 * other classes read it.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {

	public static int intBatteryLevel;

	@Override
	public void onReceive(Context arg0, Intent intent) {
		try{
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// Missing extras leave 0. With level 45 and scale 50 the result is 4500/50 = 90.
			intBatteryLevel = 0;
			if(level >= 0 && scale > 0){
				intBatteryLevel = (level * 100)/scale;
			}
		}catch (Exception ign){}
	}
}
