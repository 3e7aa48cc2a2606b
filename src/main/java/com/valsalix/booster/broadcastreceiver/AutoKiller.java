/*
 * Runs an automatic boost when a broadcast arrives, but only if auto-kill is enabled in
 * PresDatabase and SharDatabase reports the app is not running. The work runs on a new thread: it
 * kills apps, then, each step under its own PresDatabase flag, posts the boost message through a
 * Handler made on the receiving thread, vibrates, clears all caches and registers a ScreenReceiver
 * for screen-on, screen-off and user-present broadcasts. Every exception, in onReceive or in the
 * thread, is swallowed.
 */
package com.valsalix.booster.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.Utility;

public class AutoKiller extends BroadcastReceiver {

    Context ctx;
    Handler handler = null;

    @Override
	public void onReceive(Context context, Intent intent) {
		try{

			ctx = context;
            // Made here so that its posts run on the thread that called onReceive rather than on
            // the worker thread.
            handler = new Handler();

            PresDatabase.openDataBase(ctx);
            if(PresDatabase.isEnableAutoKill()){

                SharDatabase.openDataBase(ctx);
                // The whole automatic boost is skipped while SharDatabase reports the app as
                // running.
                boolean isrunning = SharDatabase.getAppRunning();

                if(!isrunning){
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run(){
                            try{
                                CommonKill.startKillingApps();

                                if(PresDatabase.isEnableAutoBoostMessage()){
                                    handler.post(CommonKill.handlerForDisplayMessage);
                                }

                                if(PresDatabase.isEnableAutoBoostVibrate())
                                    Utility.vibratePhone(50);

                                if(PresDatabase.isEnableAutoBoostCacheClear())
                                    CommonKill.ClearAllCache();

                                if(PresDatabase.isEnableAutoBoostScreenOff()){
                                    // No second receiver is registered while one is held
                                    // or once an earlier one has received a broadcast.
                                    if(!ScreenReceiver.isRunning() && A.mReceiver == null){

                                        // Three actions are added, but this receiver is registered
                                        // only when screen-off boosting is on.
                                        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                                        filter.addAction(Intent.ACTION_USER_PRESENT);

                                        // Register receiver that handles screen on and screen off logic
                                        A.mReceiver = new ScreenReceiver();
                                        A.app().registerReceiver(A.mReceiver, filter);
                                    }
                                }
                                System.gc();
                            }catch (Exception e) {}
                        }
                    });
                    thread.start();
                }
            }
		}catch (Exception e) {}
    }
}
