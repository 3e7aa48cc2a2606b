/*
 * Ignores the incoming intent and runs Utility.runCommanBootFunctions on every broadcast it
 * receives.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.utility.Utility;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {
		Utility.runCommanBootFunctions();
	}
}
