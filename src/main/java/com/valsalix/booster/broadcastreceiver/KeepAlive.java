/*
 * On each broadcast it reopens the preference store and, under two independent flags, restarts the
 * notification alarm and starts ShakeService; either, both or neither may run.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.service.ShakeService;
import com.valsalix.booster.utility.A;

public class KeepAlive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PresDatabase.openDataBase(context);

		if(PresDatabase.isEnableNotificationIcon()){
			A.startNotificationAlarmManager();
		}

		if(PresDatabase.isEnableShakeBoost()){
			context.startService(new Intent(context,ShakeService.class));
		}
		System.gc();
	}
}
