package com.valsalix.booster.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.valsalix.booster.R;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.service.ShakeService;
import com.valsalix.booster.utility.A;

/**
 * The preferences that PresDatabase reads. A change starts or stops what it governs; the other
 * settings are read each time they are used.
 */
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        PresDatabase.openDataBase(this);
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("SHOW_NOTIFICATION")) {
            if (PresDatabase.isEnableNotificationIcon())
                A.startNotificationAlarmManager();
            else
                A.stopNotificationAlarmManager();
        } else if (key.equals("AUTO_KILL") || key.equals("AUTO_KILL_FREQUENCY") || key.equals("AUTO_BOOST_SCREENOFF")) {
            // Stopped first, so a new frequency or screen-off choice replaces the old alarm and
            // the screen receiver is never registered twice.
            A.stopAutoKillAlarmManager();
            if (PresDatabase.isEnableAutoKill())
                A.startAutoKillAlarmManager();
        } else if (key.equals("MEMORY_MONITOR")) {
            if (PresDatabase.isEnableMemoryMonitor())
                A.startMemoryMonitorAlarmManager();
            else
                A.stopMemoryMonitorAlarmManager();
        } else if (key.equals("SHAKE_KILL")) {
            Intent intent = new Intent(this, ShakeService.class);
            if (PresDatabase.isEnableShakeBoost())
                startService(intent);
            else
                stopService(intent);
        }
    }
}
