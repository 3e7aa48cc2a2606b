/*
 * Rebuilds an ongoing notification on each broadcast, showing the free memory percentage, the
 * running app count and the battery level in a custom RemoteViews layout; tapping it opens
 * HomeActivity. onReceive calls A.startBatteryListener and opens both stores before
 * ShowNotification, because the notification reads BatteryReceiver.intBatteryLevel and
 * SharDatabase's total memory. The notification manager is kept in A.notificationManager.
 */
package com.valsalix.booster.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.valsalix.booster.R;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.utility.Utility;

public class UpdateNotification extends BroadcastReceiver {

	final RemoteViews contentView = null;
	Context ctx;

	@Override
	public void onReceive(Context context, Intent arg1) {

		ctx = context;

		A.startBatteryListener();
		SharDatabase.openDataBase(ctx);
		PresDatabase.openDataBase(ctx);
		ShowNotification();
		System.gc();
	}

	@SuppressWarnings("deprecation")
	private void ShowNotification() {

		A.notificationManager = (NotificationManager)A.app().
				getSystemService(Context.NOTIFICATION_SERVICE);

		final RemoteViews contentView = new RemoteViews(ctx.getPackageName(),
				R.layout.ui_customize_notification);

		Intent notificationIntent = new Intent(ctx, HomeActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds and
		// updates its extras rather than creating a new one.
		PendingIntent intent = PendingIntent.getActivity(ctx, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(ctx)
		        .setSmallIcon(R.drawable.ic_notification_small)
		        .setTicker(ctx.getString(R.string.app_name))
		        .setAutoCancel(false)
		        .setOngoing(true)
		        .setContentIntent(intent)
		        .setContent(contentView);

		contentView.setImageViewResource(R.id.custom_view_image, R.drawable.title_app_icon);
		contentView.setTextViewText(R.id.custom_view_title, ctx.getString(R.string.app_name));
		// The title is black from Lollipop (API 21) on, and white on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			contentView.setTextColor(R.id.custom_view_title, Color.BLACK);
		} else {
			contentView.setTextColor(R.id.custom_view_title, Color.WHITE);
		}

		// Same formula as MemoryMonitor: 512.7 against 2048 gives 25, and that value drives both
		// the text and the progress bar with its maximum of 100.
		int per = (int) ((float) (int) (Utility.GetMemory() * 100) /
                StrUtil.parseInt(SharDatabase.GetTotalMemory()));
		// The static value last set by BatteryReceiver; it stays 0 until a battery broadcast has
		// been handled.
		int intBatteryValue = BatteryReceiver.intBatteryLevel;

		// The returned count fills the running apps figure in the text below.
		String strrunningapps = String.valueOf(CommonKill.GetRunningProcessesAndKill(false));

		String strValue = ctx.getString(R.string.mMainBoosteractivity_FreeMemory) + String.valueOf(per) +
				"%   "  + ctx.getString(R.string.total_apps) + " : " + strrunningapps;

		contentView.setProgressBar(R.id.notifi_custom_progress, 100 ,per, false);

		contentView.setTextViewText(R.id.notify_custome_progress_text, strValue);

		contentView.setTextViewText(R.id.notify_battery_text, String.valueOf(intBatteryValue) + "%");
		contentView.setProgressBar(R.id.notifi_battery_progress, 100 ,intBatteryValue, false);

		Notification notification = mBuilder.build();
		// A fixed ID makes each broadcast replace the same ongoing notification instead of adding
		// a new one, and lets A.hideNotification cancel it.
		A.notificationManager.notify(A.NOTIFICATION_ID,notification);
	}
}
