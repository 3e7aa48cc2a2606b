/*
 * On any broadcast it starts a worker thread that kills apps through CommonKill, posts
 * CommonKill's message runnable to the Handler, vibrates briefly and starts
 * AllinOneWidgetService1. Exceptions while creating or starting the thread are swallowed.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valsalix.booster.service.AllinOneWidgetService1;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.Utility;

public class AllinOneWidgetBoostListener1 extends BroadcastReceiver {

    Context ctx;
    Handler handler = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		ctx = context;
		// Created inside onReceive, so it is bound to the receiving thread's looper and the worker
		// can hand the message runnable back to that thread.
		handler = new Handler();

		try{
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run(){

                    CommonKill.startKillingApps();

                    handler.post(CommonKill.handlerForDisplayMessage);
                    Utility.vibratePhone(50);

                    ctx.startService(new Intent(ctx,AllinOneWidgetService1.class));
                    System.gc();
                }
            });

            thread.start();
        }catch(Exception ign){}
	}
}
