/*
 * Handles a memory widget broadcast: a new thread kills apps, posts CommonKill's message runnable
 * to the Handler, vibrates briefly and starts MemoryWidgetService. Nothing here catches
 * exceptions.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valsalix.booster.service.MemoryWidgetService;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.Utility;

public class MemoryWidgetClickReceiver  extends BroadcastReceiver {
    Context ctx;
    Handler handler = null;

    @Override
	public void onReceive(Context context, Intent intent) {

		ctx = context;
        // Created in onReceive so that the message runnable runs on the receiving thread and not
        // on the worker.
        handler = new Handler();

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                CommonKill.startKillingApps();

                handler.post(CommonKill.handlerForDisplayMessage);
                Utility.vibratePhone(50);

                ctx.startService(new Intent(ctx,MemoryWidgetService.class));
                System.gc();
            }
        });
        thread.start();
    }
}
