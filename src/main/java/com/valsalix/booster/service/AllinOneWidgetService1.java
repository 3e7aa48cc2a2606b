/*
 * Fills the all-in-one home-screen widget with four readings: battery level, the running-process
 * count returned by CommonKill.GetRunningProcessesAndKill(false), free RAM, and free internal and
 * external storage. Each reading is shown as text, and the memory and storage readings also set a
 * progress bar. Each intent first opens SharDatabase and then calls buildUpdate. buildUpdate fills
 * a fresh RemoteViews and pushes it to AllinOneWidgetProvider1. onHandleIntent then adds click
 * handlers for the home, boost and settings buttons and pushes the same views a second time. Each
 * reading sits in its own try block, so one failing reading leaves its views at the layout
 * defaults while the others are still set.
 */
package com.valsalix.booster.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.valsalix.booster.R;
import com.valsalix.booster.broadcastreceiver.AllinOneWidgetBoostListener1;
import com.valsalix.booster.broadcastreceiver.BatteryReceiver;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.ui.SettingsActivity;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.DeviceMemory;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.utility.Utility;
import com.valsalix.booster.widget.AllinOneWidgetProvider1;

public class AllinOneWidgetService1 extends IntentService {
	public AllinOneWidgetService1() {
		// The name passed to IntentService labels the worker thread that runs onHandleIntent.
		super("AllinOneWidgetService_3");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Opened before buildUpdate, which reads the total memory through
		// SharDatabase.GetTotalMemory.
		SharDatabase.openDataBase(A.app().getApplicationContext());
		A.startBatteryListener();
		
		RemoteViews remoteViews = buildUpdate(AllinOneWidgetService1.this);	
	    
	    
	    // All three PendingIntents use request code 0 and flags 0. The home and settings ones
	    // differ by target activity, and the boost one is a broadcast, so they do not collide.
	    remoteViews.setOnClickPendingIntent(R.id.btn_allinone_widget_home,
                PendingIntent.getActivity(this, 0,
                 new Intent(this, HomeActivity.class), 0));   
       
       remoteViews.setOnClickPendingIntent(R.id.btn_allinone_widget_boost,
                PendingIntent.getBroadcast(this, 0,
                 new Intent(this, AllinOneWidgetBoostListener1.class), 0));
       remoteViews.setOnClickPendingIntent(R.id.btn_allinone_widget_setting,
               PendingIntent.getActivity(this, 0,
                new Intent(this, SettingsActivity.class), 0));
       // Instruct the widget manager to update the widget
       ComponentName comp1 = new ComponentName(this, AllinOneWidgetProvider1.class);
	   AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
       // This second push replaces the views that buildUpdate already pushed, now with the click
       // handlers attached.
       appWidgetManager.updateAppWidget(comp1, remoteViews);	
	}
	
	private RemoteViews buildUpdate(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ui_widget_all_in_one_1);

		
		// Uses whatever BatteryReceiver.intBatteryLevel holds at this moment. This line is outside
		// any try block.
		remoteViews.setTextViewText(R.id.widget_allinone_l10, A.app().getString(R.string.battery_widget_text)+": "+ BatteryReceiver.intBatteryLevel+"%");
		
		String apps=String.valueOf(CommonKill.GetRunningProcessesAndKill(false));

		remoteViews.setTextViewText(R.id.widget_allinone_l9, A.app().getString(R.string.widget_running_apps_txt)+": "+apps);
		
		float free,total;
		
		try{
			
			 free=Utility.GetMemory(); 	 
			
			 total=StrUtil.parseInt(SharDatabase.GetTotalMemory()); 
			// free*100 is truncated to int before dividing by total, then truncated again. For
			// example, free 512 and total 2048 gives 51200/2048 = 25.
			int percentage=(int)((int)(free*100)/total);	
			String f=DeviceMemory.formatSize(free,false);

			// The label and bar show one more than the computed value, so 25 displays as 26%.
			remoteViews.setTextViewText(R.id.widget_allinone_l4, (percentage+1)+"%");		
			remoteViews.setProgressBar(R.id.widget_allinone_p2, 100,	percentage+1, false);
			remoteViews.setTextViewText(R.id.widget_allinone_p2_text, this.getString(R.string.mMainBoosteractivity_Free)+": "+f);
				
		}
		catch(Exception e){}
		
		
		
		try{
			float internalFree=DeviceMemory.getAvailableInternalMemorySize();	
			 float internalTotal=DeviceMemory.getTotalInternalMemorySize();	
			 // Integer percentage of the parsed sizes. If the parsed total is 0, the integer
			 // division throws ArithmeticException before the check below, and the catch leaves
			 // the internal-storage views untouched.
			 int percentage=(StrUtil.parseInt(internalFree)*100)/StrUtil.parseInt(internalTotal);
			percentage=percentage+1;
			
				// Views are set when either size is nonzero. Both zero skips them.
				if(internalFree!=0.0 || internalTotal!=0.0)
				{
					
					String f1=DeviceMemory.formatSize(internalFree,false);
					remoteViews.setTextViewText(R.id.widget_allinone_l6, percentage+"%");		
				  	remoteViews.setProgressBar(R.id.widget_allinone_p3, 100,	percentage, false);
					remoteViews.setTextViewText(R.id.widget_allinone_p3_text, this.getString(R.string.mMainBoosteractivity_Free)+ ": " +f1);
				}

		}
		catch(Exception e)
		{
			
		}
		
			
		try{
			
			 float externalFree= DeviceMemory.getAvailableExternalMemorySize();	
			 float externalTotal=DeviceMemory.getTotalExternalMemorySize();	
			 // Same computation and +1 offset as the internal storage block, applied to the
			 // external sizes.
			 int percentage=(StrUtil.parseInt(externalFree)*100)/StrUtil.parseInt(externalTotal);
			percentage=percentage+1;
			 
			 
			 if(externalFree!=0.0 || externalTotal!=0.0)
				{
					
				 String f2=DeviceMemory.formatSize(externalFree,false);
				 remoteViews.setTextViewText(R.id.widget_allinone_l8, percentage+"%");		
				 remoteViews.setProgressBar(R.id.widget_allinone_p4, 100,
							percentage, false);
				  remoteViews.setTextViewText(R.id.widget_allinone_p4_text,  this.getString(R.string.mMainBoosteractivity_Free)+ ": " +f2);


				}



		}
		catch(Exception e)
		{
			
		}
		
		
		
		// First push, made before onHandleIntent attaches the click handlers.
		ComponentName comp1 = new ComponentName(context, AllinOneWidgetProvider1.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(comp1, remoteViews);

		   // Only a request to the runtime to collect garbage. It does not affect the returned
		   // views.
		   System.gc();
		return remoteViews;
	}

}
