/*
 * Static helpers for boot-time scheduling, screen and version checks, memory readings, toasts,
 * vibration and system-app checks. runCommanBootFunctions opens the preference database and always
 * starts the keep-alive alarm. It then starts each optional alarm or service that a stored setting
 * enables, through the A helpers. GetMemory returns available RAM in KB for CommonKill and
 * DeviceMemory.formatSize.
 */
package com.valsalix.booster.utility;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import com.valsalix.booster.R;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.service.ShakeService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utility {

    public static void runCommanBootFunctions() {
        // The database has to be open before the isEnable settings below are read.
        PresDatabase.openDataBase(A.app());

        A.startKeepAliveListener();

        if (PresDatabase.isEnableNotificationIcon()) {
            A.startNotificationAlarmManager();
        }

        if (PresDatabase.isEnableAutoKill()) {
            A.startAutoKillAlarmManager();
        }


        if (PresDatabase.isEnableMemoryMonitor()) {
            A.startMemoryMonitorAlarmManager();
        }

        if (PresDatabase.isEnableShakeBoost()) {
            A.app().startService(new Intent(A.app(), ShakeService.class));
        }
    }

    public static void rateApp(Context context) {

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.strRateUsURL));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app to handle the link the exception is ignored and nothing happens.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {

        }


    }

    public static boolean isSmallScreenSize() {

        // Pixels divided by dots per inch give inches per side, and the diagonal follows by
        // Pythagoras. E.g. 480/240 = 2 and 800/240 ≈ 3.33 give about 3.89 inches, which is not
        // small.
        double InDPI_X = A.app().getApplicationContext().getResources().getDisplayMetrics().widthPixels / A.app().getApplicationContext().getResources().getDisplayMetrics().xdpi;
        double InDPI_Y = A.app().getApplicationContext().getResources().getDisplayMetrics().heightPixels / A.app().getApplicationContext().getResources().getDisplayMetrics().ydpi;
        double ScreenInches = Math.sqrt(Math.pow(InDPI_X, 2) + Math.pow(InDPI_Y, 2));

        if (ScreenInches < 3.7) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean isIcsVersion() {
        // Only API level 11 and later pass.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {// 11
            return true;
        } else {
            return false;
        }
    }

    public static String getReleasedMemory(int freelowermemory) {

        DecimalFormat mbfreed = new DecimalFormat("#.#");

        // Divides by 1024 and adds 0.1, keeping one decimal; e.g. 2048 gives "2.1" and 1000 gives
        // "1.1".
        return mbfreed.format((float) ((((float) freelowermemory) / 1024) + 0.1));
    }

    public static float GetMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) A.app().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; e.g. 1,073,741,824 gives 1,048,576 KB.
        return mi.availMem / 1024.0F;
    }

    public static String getCurrentDatetime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        return df.format(c.getTime());
    }

    public static void vibratePhone(long milliseconds) {

        Vibrator vibrator = (Vibrator) A.app().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);

    }

    public static void displayMemoryMessage(String appskilled, String freememory, String memoryrecovered) {

        // Each label is followed directly by its value, and the three parts are joined with the
        // platform line separator.
        String strMessage =
                A.app().getString(R.string.mMainBoosteractivity_AppsKilled)
                        + appskilled + System.getProperty("line.separator")
                        + A.app().getString(R.string.mMainBoosteractivity_FreeMemory)
                        + freememory + System.getProperty("line.separator")
                        + A.app().getString(R.string.mMainBoosteractivity_memoryrecovered)
                        + memoryrecovered;

        Toast.makeText(A.app(), strMessage, Toast.LENGTH_LONG).show();
    }

    public static boolean isThirdPartyPackage(PackageInfo pkg) {
        int mask = ApplicationInfo.FLAG_SYSTEM;
        // True when the FLAG_SYSTEM bit is clear; checkAppType runs the same test on an
        // ApplicationInfo.
        return ((pkg.applicationInfo.flags & mask) == 0);
    }

    public static boolean checkAppType(ApplicationInfo info) {
        int mask = ApplicationInfo.FLAG_SYSTEM;
        return ((info.flags & mask) == 0);
    }
}
