/*
 * Records the running Application in a static field so static helpers can reach a Context, then
 * uses it to schedule and cancel repeating broadcast alarms and to register runtime receivers.
 * Each start method builds a PendingIntent for a receiver class and hands it to AlarmManager with
 * a fixed or stored period. Each stop method rebuilds a matching PendingIntent and cancels it.
 * Runtime receivers are kept in static fields so the stop methods can unregister the same object.
 * One interstitial ad is also held here; createWallAd must run before it is loaded, checked or
 * shown.
 */
package com.valsalix.booster.utility;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.support.multidex.MultiDex;

import com.valsalix.booster.R;
import com.valsalix.booster.broadcastreceiver.AutoKiller;
import com.valsalix.booster.broadcastreceiver.BatteryReceiver;
import com.valsalix.booster.broadcastreceiver.KeepAlive;
import com.valsalix.booster.broadcastreceiver.MemoryMonitor;
import com.valsalix.booster.broadcastreceiver.ScreenReceiver;
import com.valsalix.booster.broadcastreceiver.ShakeListener;
import com.valsalix.booster.broadcastreceiver.UpdateNotification;
import com.valsalix.booster.database.PresDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class A extends Application {

    public static final int NOTIFICATION_ID = 10001;
    /**
     * Assigned in onCreate and null before that, so app() and every static helper below needs
     * onCreate to have run first.
     */
    private static A instance;
    public static NotificationManager notificationManager;
    public static ShakeListener mShaker;
    public static ShakeListener.OnShakeListener mShakeListener;
    public static SensorManager mSensorMgr;
    public static Notification notification;
    public InterstitialAd mInterstitialAd;
    public static BroadcastReceiver mReceiver;
    public static BatteryReceiver batteryreceiver;

    public A() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static final A app() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs in attachBaseContext, before onCreate, so the secondary dex files are available
            // early; any exception is swallowed.
            MultiDex.install(this);
        } catch (Exception e) {
        }
    }

    public static void startKeepAliveListener() {
        Intent intent = new Intent(A.app(), KeepAlive.class);
        // Request code 0 and flags 0; the cancel paths rebuild an intent for the same receiver
        // class to match this one.
        PendingIntent pIntent = PendingIntent.getBroadcast(A.app(), 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) A.app().getSystemService(Context.ALARM_SERVICE);
        // A trigger time of 0 elapsed milliseconds is already past, so the first broadcast comes
        // at once and then repeats every 10 * 60 * 1000 = 600,000 ms. The alarm can wake the
        // device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 10 * 60 * 1000,
                pIntent);
    }

    public static void startBatteryListener() {
        // A new receiver is made on every call and kept so stopBatteryListener can unregister it;
        // a second call overwrites the field and leaves the earlier receiver registered.
        batteryreceiver = new BatteryReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        A.app().registerReceiver(batteryreceiver, intentFilter);
    }

    public static void stopBatteryListener() {
        try {
            // Unregistering a null or already removed receiver throws; that is ignored and the
            // field is cleared either way.
            A.app().unregisterReceiver(batteryreceiver);
        } catch (Exception ex) {
        } finally {
            batteryreceiver = null;
        }
    }

    public static void hideNotification() {
        // Removes whatever notification was posted under NOTIFICATION_ID.
        notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }

    public static void startNotificationAlarmManager() {
        Intent intent = new Intent(instance, UpdateNotification.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(instance, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        // Repeats every 2 * 60 * 1000 = 120,000 ms, starting at once.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 2 * 60 * 1000,
                pIntent);
    }

    public static void stopNotificationAlarmManager() {
        // The notification and battery receiver are torn down before the alarm that refreshes them
        // is cancelled.
        hideNotification();
        stopBatteryListener();
        Intent intent = new Intent(instance, UpdateNotification.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);

        // Cancels alarms whose intent matches one for UpdateNotification, so this intent must stay
        // in step with startNotificationAlarmManager.
        am.cancel(pIntent);
    }

    public static void startScreenOnOffListener() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mReceiver = new ScreenReceiver();
        // The receiver is kept so stopScreenOnOffLisener can unregister it; calling this twice
        // leaves the first receiver registered.
        A.app().registerReceiver(mReceiver, filter);
    }

    public static void stopScreenOnOffLisener() {

        try {
            A.app().unregisterReceiver(mReceiver);
        } catch (Exception ex) {
        } finally {
            mReceiver = null;
        }
    }

    public static void startAutoKillAlarmManager() {

        // The database has to be open before the settings below are read.
        PresDatabase.openDataBase(instance);

        if (PresDatabase.isEnableAutoBoostScreenOff()) {
            startScreenOnOffListener();
        }

        Intent intent = new Intent(instance, AutoKiller.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(instance, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);

        // Maps stored values 1 to 8 to 5, 10, 15, 30 minutes and 1, 2, 4, 6 hours; e.g. 4 gives 30
        // * 60 * 1000 = 1,800,000 ms. Any other value schedules no alarm, although the screen
        // listener above may already be registered.
        switch (PresDatabase.getAutoKillFrequency()) {
            case 1:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 5 * 60 * 1000,
                        pIntent);
                break;
            case 2:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 10 * 60 * 1000,
                        pIntent);
                break;
            case 3:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 15 * 60 * 1000,
                        pIntent);
                break;
            case 4:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 30 * 60 * 1000,
                        pIntent);
                break;
            case 5:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 1 * 60 * 60 * 1000,
                        pIntent);
                break;
            case 6:
                // The largest product, 6 * 60 * 60 * 1000 = 21,600,000, still fits in an int, so
                // this arithmetic cannot overflow.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 2 * 60 * 60 * 1000,
                        pIntent);
                break;
            case 7:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 4 * 60 * 60 * 1000,
                        pIntent);
                break;
            case 8:
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 6 * 60 * 60 * 1000,
                        pIntent);
                break;
            default:
        }

    }

    public static void stopAutoKillAlarmManager() {
        // Runs even if the screen listener was never started; the resulting exception is swallowed
        // inside.
        stopScreenOnOffLisener();

        Intent intent = new Intent(instance, AutoKiller.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pIntent);

    }

    public static void startMemoryMonitorAlarmManager() {
        Intent intent = new Intent(instance, MemoryMonitor.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(instance, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        // Repeats every 5 * 60 * 1000 = 300,000 ms, starting at once.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 5 * 60 * 1000,
                pIntent);
    }

    public static void stopMemoryMonitorAlarmManager() {
        Intent intent = new Intent(instance, MemoryMonitor.class);

        PendingIntent pIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);

        am.cancel(pIntent);
    }

    /**
     * Must run before requestNewInterstitial, isAdLoaded or displayLoadedAd, which all dereference
     * mInterstitialAd.
     */
    public void createWallAd() {
        // Create the interstitial.
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_splashadsactivity_interstitial_ad_unit_id));
    }

    public void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        try {
            // Exceptions thrown while starting the load are ignored; isAdLoaded is the only way to
            // see whether the load succeeded.
            this.mInterstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    public boolean isAdLoaded() {
        if (this.mInterstitialAd.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    public void displayLoadedAd() {

        this.mInterstitialAd.show();
    }

}
