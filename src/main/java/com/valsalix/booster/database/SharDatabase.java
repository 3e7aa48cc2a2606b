/*
 * Keeps app state in a private SharedPreferences file named by GlobalVariables.strShareDataName:
 * ad-removal, first-run and running flags, a total memory string, a sort order and per-screen
 * interstitial ad counters. openDataBase loads the file and one Editor into static fields that
 * every method shares, so it must run before any getter or setter. Each setter puts one value and
 * commits at once, while createDataBase writes the whole set of keys in a single commit.
 */
package com.valsalix.booster.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsalix.booster.utility.GlobalVariables;

public class SharDatabase
{
    /**
     * This is the read side of the shared state, and it is null until openDataBase or
     * setPreferences runs.
     */
    private static SharedPreferences ShPre;
    /**
     * A single Editor is reused by every setter. It is obtained once and committed after each put,
     * so no change stays pending between calls.
     */
    private static SharedPreferences.Editor PreEditor;

    public static void openDataBase(Context context)
    {
        ShPre = context.getSharedPreferences(GlobalVariables.strShareDataName, Context.MODE_PRIVATE);
        PreEditor = ShPre.edit();

        setPreferences(ShPre, PreEditor);
    }

    /**
     * Replaces both fields, after which getters read from prefs and setters write through editor.
     * A pair taken from different files would make reads miss the writes.
     */
    public static void setPreferences(SharedPreferences prefs, SharedPreferences.Editor editor)
    {
        ShPre = prefs;
        PreEditor = editor;
    }

    /**
     * Overwrites every key with its starting value, not only the missing ones, so calling it later
     * resets stored state. Each getter below uses the same default as written here, so a missing
     * key reads the same as a freshly created one; for example, getSortOrder returns 1 either way.
     */
    public static void createDataBase()
    {
        PreEditor.putBoolean("IS_AD_REMOVED", false);
        PreEditor.putBoolean("FIRST_RUN", false);
        PreEditor.putBoolean("APP_RUNNING", false);
        PreEditor.putBoolean("MEMORY_DIALOG", false);
        PreEditor.putString("TOTAL_MEMORY", "");
        PreEditor.putInt("SORT_ORDER", 1);
        PreEditor.putBoolean("RATE_BUTTON_CLICK", false);

        PreEditor.putInt("SPLASHSCREEN_INTERSTITIAL_ADS", 0);
        PreEditor.putInt("HOMEACTIVITY_INTERSTITIAL_ADS", 0);
        PreEditor.putInt("BATTERYACTIVITY_INTERSTITIAL_ADS", 0);
        PreEditor.putInt("CACHEACTIVITY_INTERSTITIAL_ADS", 0);
        PreEditor.putBoolean("TOP_ACTION_BAR_ADS_ACTIVITY_INTERSTITIAL_ADS", false);

        // commit writes synchronously on the calling thread. Its boolean result is ignored, so a
        // failed write goes unnoticed.
        PreEditor.commit();
    }

    public static boolean isAdRemoved()
    {
        return ShPre.getBoolean("IS_AD_REMOVED", false);
    }

    public static void setAdRemoved(boolean Value)
    {
        PreEditor.putBoolean("IS_AD_REMOVED", Value);
        // Each setter commits immediately rather than batching, so the new value has been written
        // before the method returns.
        PreEditor.commit();
    }

    public static boolean getFirstRun()
    {
        return ShPre.getBoolean("FIRST_RUN", false);
    }

    public static void setFirstRun(boolean Value)
    {
        PreEditor.putBoolean("FIRST_RUN", Value);
        PreEditor.commit();
    }

    public static void setAppRunning(boolean Value)
    {
        PreEditor.putBoolean("APP_RUNNING", Value);
        PreEditor.commit();
    }

    public static boolean getAppRunning()
    {
        return ShPre.getBoolean("APP_RUNNING", false);
    }

    public static boolean isRunningMemoryDialog()
    {
        return ShPre.getBoolean("MEMORY_DIALOG", false);
    }

    public static void setRunningMemoryDialog(boolean Value)
    {
        PreEditor.putBoolean("MEMORY_DIALOG", Value);
        PreEditor.commit();
    }

    public static String GetTotalMemory()
    {
        return ShPre.getString("TOTAL_MEMORY", "");
    }

    public static void SetTotalMemory(String Value)
    {
        PreEditor.putString("TOTAL_MEMORY", Value);
        PreEditor.commit();
    }

    public static int getSortOrder()
    {
        return ShPre.getInt("SORT_ORDER", 1);
    }

    public static void setSortOrder(int Value)
    {
        PreEditor.putInt("SORT_ORDER", Value);
        PreEditor.commit();
    }

    public static boolean getRateButtonClick()
    {
        return ShPre.getBoolean("RATE_BUTTON_CLICK", false);
    }

    public static void setRateButtonClick(boolean Value)
    {
        PreEditor.putBoolean("RATE_BUTTON_CLICK", Value);
        PreEditor.commit();
    }

    public static int getSplashScreenInterstitialAdsCount()
    {
        return ShPre.getInt("SPLASHSCREEN_INTERSTITIAL_ADS", 0);
    }

    public static void setSplashScreenInterstitialAdsCount(int Value)
    {
        // The counters accept whatever value is passed, with no bounds. Counting a showing means
        // reading the getter, adding one and writing the result back, which is not atomic across
        // threads.
        PreEditor.putInt("SPLASHSCREEN_INTERSTITIAL_ADS", Value);
        PreEditor.commit();
    }

    public static int getHomeActivityInterstitialAdsCount()
    {
        return ShPre.getInt("HOMEACTIVITY_INTERSTITIAL_ADS", 0);
    }

    public static void setHomeActivityInterstitialAdsCount(int Value)
    {
        PreEditor.putInt("HOMEACTIVITY_INTERSTITIAL_ADS", Value);
        PreEditor.commit();
    }

    public static int getBatteryActivityInterstitialAdsCount()
    {
        return ShPre.getInt("BATTERYACTIVITY_INTERSTITIAL_ADS", 0);
    }

    public static void setBatteryActivityInterstitialAdsCount(int Value)
    {
        PreEditor.putInt("BATTERYACTIVITY_INTERSTITIAL_ADS", Value);
        PreEditor.commit();
    }

    public static int getCacheActivityInterstitialAdsCount()
    {
        return ShPre.getInt("CACHEACTIVITY_INTERSTITIAL_ADS", 0);
    }

    public static void setCacheActivityInterstitialAdsCount(int Value)
    {
        PreEditor.putInt("CACHEACTIVITY_INTERSTITIAL_ADS", Value);
        PreEditor.commit();
    }

    public static boolean getTopActionAdsActivityInterstitialAdClicked()
    {
        return ShPre.getBoolean("TOP_ACTION_BAR_ADS_ACTIVITY_INTERSTITIAL_ADS", false);
    }

    public static void setTopActionAdsActivityInterstitialAdClicked(boolean Value)
    {
        PreEditor.putBoolean("TOP_ACTION_BAR_ADS_ACTIVITY_INTERSTITIAL_ADS", Value);
        PreEditor.commit();
    }
}
