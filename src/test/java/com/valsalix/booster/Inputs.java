package com.valsalix.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;

import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * The phone's state as a test sets it, and a wait for the work that the app hands to its own
 * threads.
 */
public final class Inputs {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Free RAM in KB, as Utility.GetMemory reads it. */
    public static void freeMemory(long kb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = kb * 1024;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** A later start: the total RAM in KB as the first run stored it. */
    public static void storedTotalMemory(String kb) {
        SharDatabase.openDataBase(app());
        SharDatabase.setFirstRun(true);
        SharDatabase.SetTotalMemory(kb);
    }

    /** Internal and external storage in blocks of 4 KB; the external storage is mounted. */
    public static void storage(int internalBlocks, int internalFree, int externalBlocks, int externalFree) {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), internalBlocks, internalFree, internalFree);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), externalBlocks, externalFree, externalFree);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** An installed package and its sizes in bytes, as getPackageSizeInfo answers them. */
    public static void installed(String packageName, String label, long cache, long data, long code) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cache;
        stats.dataSize = data;
        stats.codeSize = code;
        shadowOf(app().getPackageManager()).addPackage(info, stats);
    }

    /** This app's own package has no cache; without sizes, its size callback would get null. */
    public static void ownPackageSizes() {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        packageManager.addPackage(packageManager.getInternalMutablePackageInfo(app().getPackageName()),
                new PackageStats(app().getPackageName()));
    }

    public static void battery(int level, int scale) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    /** The alarms scheduled now: each receiver's short class name and its interval in ms. */
    public static Map<String, Long> alarms() {
        Map<String, Long> alarms = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName(), alarm.interval);
        }
        return alarms;
    }

    /** Starts a screen as the app would; leave() pauses it again. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static HomeActivity home() {
        return open(HomeActivity.class, null);
    }

    /** Pauses the screens that a test opened, as leaving them does: only then does a home screen stop its refresh timer. */
    public static void leave() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause();
        }
        opened.clear();
    }

    /** Waits for a boost's message, then checks it and the 50 ms vibration. */
    public static void waitForBoost() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Apps killed: 0"));
        assertEquals(50, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Runs the main looper, which the app's worker threads post to, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }
}
