/*
 * Reads the app's user settings from the default SharedPreferences through static getters, so any
 * class can query them without holding a Context. openDataBase must run first to fill the shared
 * prefs field; each getter then reads its key on each call and falls back to a default when the
 * key is absent. Numeric settings are stored as strings and converted with StrUtil.parseInt.
 */
package com.valsalix.booster.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valsalix.booster.utility.StrUtil;

public class PresDatabase
{
    /**
     * Shared by every getter; it stays null until openDataBase runs, so a getter called earlier
     * throws NullPointerException.
     */
    private static SharedPreferences prefs;

    /**
     * Calling this again just points the field at the default preferences for the given context.
     */
    public static void openDataBase(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEnableChargeBooster()
    {
        return prefs.getBoolean("CHARGE_BOOSTER", false);
    }

    public static int getShakeInterval()
    {
        // The fallback is parsed as well: with no SHAKE_INTERVAL stored, the string "1000" is
        // passed to parseInt rather than an int being returned directly.
        return StrUtil.parseInt(prefs.getString("SHAKE_INTERVAL", "1000"));
    }

    public static int getSingleClickAction()
    {
        return StrUtil.parseInt(prefs.getString("ACTION_CLICK", "6"));
    }

    public static int getLongPressClickAction()
    {
        return StrUtil.parseInt(prefs.getString("ACTION_LONGPRESS", "7"));
    }

    public static int getApplicationFilter()
    {
        return StrUtil.parseInt(prefs.getString("APPLICATION_FILTER", "1"));
    }

    public static int getAutoKillFrequency()
    {
        return StrUtil.parseInt(prefs.getString("AUTO_KILL_FREQUENCY", "5"));
    }

    public static boolean isEnableAutoBoostMessage()
    {
        return prefs.getBoolean("AUTO_BOOST_MESSAGE", true);
    }

    public static boolean isEnableAutoBoostScreenOff()
    {
        return prefs.getBoolean("AUTO_BOOST_SCREENOFF", true);
    }

    public static boolean isEnableAutoKill()
    {
        // Flags are read with getBoolean, which throws ClassCastException if the key already holds
        // a value of another type.
        return prefs.getBoolean("AUTO_KILL", false);
    }

    public static boolean isEnableNotificationIcon()
    {
        return prefs.getBoolean("SHOW_NOTIFICATION", true);
    }

    public static boolean isEnableMemoryMonitor()
    {
        return prefs.getBoolean("MEMORY_MONITOR", false);
    }

    public static boolean isEnableShakeBoost()
    {
        return prefs.getBoolean("SHAKE_KILL", false);
    }

    public static boolean isEnableAutoBoostVibrate()
    {
        return prefs.getBoolean("AUTO_BOOST_VIBRATE", false);
    }

    public static boolean isEnableAutoBoostCacheClear()
    {
        return prefs.getBoolean("AUTO_BOOST_CACHE_CLEAR", false);
    }

    public static int getMemoryFrequency()
    {
        return StrUtil.parseInt(prefs.getString("MEMORY_FREQUENCY", "3"));
    }

    public static int getViewMode()
    {
        return StrUtil.parseInt(prefs.getString("VIEW_MODE", "1"));
    }
}
