/*
 * Counts, and optionally kills, other apps' background processes, then reports how much memory
 * that freed. startKillingApps samples available memory through Utility.GetMemory, runs
 * GetRunningProcessesAndKill(true), samples again and stores the count and difference in static
 * fields. handlerForDisplayMessage reads those fields to show a toast, so it has to run after
 * startKillingApps. ClearAllCache asks the package manager, by reflection, to free storage. All
 * state is static and shared by every caller.
 */
package com.valsalix.booster.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.lang.reflect.Method;
import java.util.List;

public class CommonKill {

    static float fltPrevious;
    static float fltAfter;
    static float floatMemoryRecovered;
    static int intTotalAppsKilled;

    /**
     * fltAfter and floatMemoryRecovered are in KB, which is the unit DeviceMemory.formatSize
     * expects.
     */
    public static Runnable handlerForDisplayMessage = new Runnable() {
        public void run() {
            Utility.displayMemoryMessage(String.valueOf(intTotalAppsKilled), DeviceMemory.formatSize(fltAfter, false), DeviceMemory.formatSize(floatMemoryRecovered, false));
        }
    };

    /**
     * Returns how many process entries pass the skip checks; with kill false it only counts. A
     * package that runs two processes adds two.
     */
    public static int GetRunningProcessesAndKill(boolean kill) {

        intTotalAppsKilled = 0;

        ActivityManager manager = (ActivityManager) A.app().getSystemService(Context.ACTIVITY_SERVICE);

        // From Lollipop on the process list comes from the AndroidProcesses library and is checked
        // by package name; older versions use ActivityManager and check the process name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess process : processes) {

                // Skips this app itself and the listed system, phone, messaging and settings
                // packages.
                if (process.getPackageName().equals(A.app().getPackageName())) {
                    continue;
                }

                if (process.getPackageName().equals("system")) {
                    continue;
                }

                if (process.getPackageName().equals("com.android.phone")) {
                    continue;
                }

                if (process.getPackageName().equals("com.android.mms")) {
                    continue;
                }

                if (process.getPackageName().equals("com.android.settings")) {
                    continue;
                }

                try {
                    // Incremented before any kill attempt, so the count includes packages whose
                    // kill fails or is not attempted.
                    intTotalAppsKilled++;
                } catch (Exception e) {
                }

                if (kill) {
                    try {
                        // A failure on one package is ignored so the loop goes on to the rest.
                        manager.killBackgroundProcesses(process.getPackageName());
                    } catch (Exception ex) {
                    }
                }

            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> pids;
            try {
                // If listing or looping throws, for example on a null list, the outer catch keeps
                // the count reached so far.
                pids = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo procInfo : pids) {

                    // Process names are compared here, so a process whose name has a suffix after
                    // its package name does not match these checks.
                    if (procInfo.processName.equals(A.app().getPackageName())) {
                        continue;
                    }

                    if (procInfo.processName.equals("system")) {
                        continue;
                    }

                    if (procInfo.processName.equals("com.android.phone")) {
                        continue;
                    }

                    if (procInfo.processName.equals("com.android.mms")) {
                        continue;
                    }

                    if (procInfo.processName.equals("com.android.settings")) {
                        continue;
                    }

                    try {
                        intTotalAppsKilled++;
                    } catch (Exception e) {
                    }

                    if (kill) {
                        try {
                            manager.killBackgroundProcesses(procInfo.processName);
                        } catch (Exception ex) {
                        }
                    }

                }
            } catch (Exception ex) {
            }
        }
        return intTotalAppsKilled;
    }

    public static void ClearAllCache() {
        PackageManager pm = A.app().getPackageManager();
        // Searches the runtime package manager class's declared methods by name. Only the first
        // match is invoked, with Long.MAX_VALUE as the wanted free space and a null callback; the
        // loop stops after that attempt whether or not it succeeded.
        Method[] methods = pm.getClass().getDeclaredMethods();
        for (Method m : methods) {
            if (m.getName().equals("freeStorageAndNotify")) {
                try {
                    long desiredFreeStorage = Long.MAX_VALUE;
                    m.invoke(pm, desiredFreeStorage, null);
                } catch (Exception ex) {
                }
                break;
            }
        }
    }

    public static void startKillingApps() {
        intTotalAppsKilled = 0;
        floatMemoryRecovered = 0;
        fltPrevious = 0;
        fltAfter = 0;

        // GetMemory is in KB; e.g. 500,000 before and 620,000 after records 120,000 KB recovered.
        fltPrevious = Utility.GetMemory();

        intTotalAppsKilled = GetRunningProcessesAndKill(true);

        fltAfter = Utility.GetMemory();
        floatMemoryRecovered = fltAfter - fltPrevious;
        // Memory can drop while apps are being killed; a negative difference is reported as 0.
        if (floatMemoryRecovered < 0) {
            floatMemoryRecovered = 0;
        }

    }
}
