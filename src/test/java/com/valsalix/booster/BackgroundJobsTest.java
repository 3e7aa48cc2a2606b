/*
 * Drives the app's background jobs under Robolectric and checks their effects: the settings screen
 * starting and stopping alarms and ShakeService, the auto-kill frequency table, the boot and
 * KeepAlive receivers, the ongoing notification, screen-off boost, the low-memory dialog and shake
 * detection. Inputs.alarms() maps each scheduled alarm's receiver, by short class name, to its
 * interval in milliseconds. fire triggers alarms by that same name, and screenReceiverRegistered
 * scans the application's registered receivers. Static state in ScreenReceiver and A is reset
 * before each test, because it outlives a single test. Tests whose work runs in the background
 * poll with Inputs.waitFor or waitForBoost instead of asserting at once.
 */
package com.valsalix.booster;

import static com.valsalix.booster.Inputs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsalix.booster.broadcastreceiver.AutoKiller;
import com.valsalix.booster.broadcastreceiver.MemoryMonitor;
import com.valsalix.booster.broadcastreceiver.ScreenReceiver;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.service.ShakeService;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.ui.MemoryDialogActivity;
import com.valsalix.booster.ui.SettingsActivity;
import com.valsalix.booster.utility.A;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * Writing to the default preferences stands in for the settings screen, and the boot,
     * frequency and auto-boost tests rely on it.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app());
    private final Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);

    @Before
    public void phone() {
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        // Left by an earlier test in this process: the screen receiver registers only while none ran.
        ScreenReceiver.running = false;
        A.mReceiver = null;
    }

    private static boolean screenReceiverRegistered() {
        // The match is by type only, so any registered ScreenReceiver counts, whatever filter it
        // was registered with.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ScreenReceiver) {
                return true;
            }
        }
        return false;
    }

    private static void fire(String receiver) {
        AlarmManager alarmManager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Every alarm whose PendingIntent targets the named receiver is fired; the name is the
        // same short class name that Inputs.alarms() uses as a key.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().equals(receiver)) {
                shadowOf(alarmManager).fireAlarm(alarm);
            }
        }
        // Firing only posts the broadcast, and idling the main looper delivers it before the
        // caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsStartAndStopWhatTheyGovern() {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        ((CheckBoxPreference) screen.findPreference("SHOW_NOTIFICATION")).setChecked(false);
        // With the notification unchecked, no alarm remains; checking it schedules
        // UpdateNotification every 120000 ms, which is two minutes.
        assertEquals("{}", Inputs.alarms().toString());
        ((CheckBoxPreference) screen.findPreference("SHOW_NOTIFICATION")).setChecked(true);
        assertEquals("{.broadcastreceiver.UpdateNotification=120000}", Inputs.alarms().toString());

        ((CheckBoxPreference) screen.findPreference("AUTO_KILL")).setChecked(true);
        // AUTO_KILL with its default frequency gives 3600000 ms, one hour, and also registers the
        // screen receiver.
        assertEquals(3600000L, (long) Inputs.alarms().get(".broadcastreceiver.AutoKiller"));
        assertTrue(screenReceiverRegistered());
        ((ListPreference) screen.findPreference("AUTO_KILL_FREQUENCY")).setValue("1");
        // Frequency "1" gives 300000 ms, which is five minutes and the first entry of the table in
        // the next test.
        assertEquals(300000L, (long) Inputs.alarms().get(".broadcastreceiver.AutoKiller"));
        ((CheckBoxPreference) screen.findPreference("AUTO_BOOST_SCREENOFF")).setChecked(false);
        // Turning screen-off boost off unregisters the receiver but keeps the alarm, because
        // SettingsActivity stops auto kill and then restarts it on this key.
        assertFalse(screenReceiverRegistered());
        assertEquals(300000L, (long) Inputs.alarms().get(".broadcastreceiver.AutoKiller"));
        ((CheckBoxPreference) screen.findPreference("AUTO_KILL")).setChecked(false);
        // With AUTO_KILL off, the stop runs without a restart, so no AutoKiller alarm is left.
        assertNull(Inputs.alarms().get(".broadcastreceiver.AutoKiller"));

        ((CheckBoxPreference) screen.findPreference("MEMORY_MONITOR")).setChecked(true);
        assertEquals(300000L, (long) Inputs.alarms().get(".broadcastreceiver.MemoryMonitor"));
        ((CheckBoxPreference) screen.findPreference("MEMORY_MONITOR")).setChecked(false);
        assertNull(Inputs.alarms().get(".broadcastreceiver.MemoryMonitor"));

        ((CheckBoxPreference) screen.findPreference("SHAKE_KILL")).setChecked(true);
        // ShakeService is started and stopped as a service rather than by an alarm, so the
        // application shadow's started and stopped queues are read.
        assertEquals(ShakeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ((CheckBoxPreference) screen.findPreference("SHAKE_KILL")).setChecked(false);
        assertEquals(ShakeService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void autoKillFrequenciesOneToEightSetTheAlarmAndOthersSetNone() {
        // Frequencies "1" to "8" map in order to these minutes, checked as milliseconds: "1" gives
        // 5 × 60000 = 300000 and "8" gives 360 × 60000 = 21600000.
        long[] minutes = {5, 10, 15, 30, 60, 120, 240, 360};
        for (int i = 0; i < minutes.length; i++) {
            settings.edit().putString("AUTO_KILL_FREQUENCY", String.valueOf(i + 1)).commit();
            A.startAutoKillAlarmManager();
            assertEquals(minutes[i] * 60000, (long) Inputs.alarms().get(".broadcastreceiver.AutoKiller"));
            // Stopped after each check, so every start begins with no earlier AutoKiller alarm.
            A.stopAutoKillAlarmManager();
        }
        settings.edit().putString("AUTO_KILL_FREQUENCY", "9").commit();
        A.startAutoKillAlarmManager();
        // "9", one past the table, schedules no alarm at all.
        assertNull(Inputs.alarms().get(".broadcastreceiver.AutoKiller"));
    }

    @Test
    public void bootAndKeepAliveStartTheEnabledFeatures() {
        settings.edit().putBoolean("AUTO_KILL", true).putBoolean("MEMORY_MONITOR", true).putBoolean("SHAKE_KILL", true).commit();
        // The boot broadcast is implicit, so it reaches whatever receiver the manifest declares
        // for it; idling the looper lets that receiver run.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // One boot gives four alarms: auto kill hourly, KeepAlive every 600000 ms, the memory
        // monitor every 300000 ms and the notification every 120000 ms, though SHOW_NOTIFICATION
        // was not written here.
        assertEquals("{.broadcastreceiver.AutoKiller=3600000, .broadcastreceiver.KeepAlive=600000, "
                + ".broadcastreceiver.MemoryMonitor=300000, .broadcastreceiver.UpdateNotification=120000}", Inputs.alarms().toString());
        assertEquals(ShakeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        A.stopNotificationAlarmManager();
        assertNull(Inputs.alarms().get(".broadcastreceiver.UpdateNotification"));
        // Firing KeepAlive restores the notification alarm stopped just before and starts
        // ShakeService again.
        fire(".broadcastreceiver.KeepAlive");
        assertEquals(120000L, (long) Inputs.alarms().get(".broadcastreceiver.UpdateNotification"));
        assertEquals(ShakeService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationShowsFreeMemoryRunningAppsAndBattery() {
        // A level of 45 on a scale of 50 is the 90% expected below: 45 / 50 = 0.9.
        Inputs.battery(45, 50);
        A.startNotificationAlarmManager();
        fire(".broadcastreceiver.UpdateNotification");
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(A.NOTIFICATION_ID);
        // The notification is ongoing, and tapping it opens HomeActivity.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The custom RemoteViews are inflated against the application so the text and progress
        // they set can be read.
        View view = notification.contentView.apply(app(), null);
        // 1000000 free of the stored 4000000 is 1000000 / 4000000 = 25%.
        assertEquals("Free memory: 25%   Apps : 0", ((TextView) view.findViewById(R.id.notify_custome_progress_text)).getText().toString());
        assertEquals(25, ((ProgressBar) view.findViewById(R.id.notifi_custom_progress)).getProgress());
        assertEquals("90%", ((TextView) view.findViewById(R.id.notify_battery_text)).getText().toString());
        assertEquals(90, ((ProgressBar) view.findViewById(R.id.notifi_battery_progress)).getProgress());
    }

    @Test
    public void autoBoostAndScreenOffBoostAsTheSettingsSay() throws Exception {
        // AutoKiller is sent straight to its receiver with no alarm; its boost runs in the
        // background, so the test waits for it and then for the screen receiver.
        settings.edit().putBoolean("AUTO_KILL", true).putBoolean("AUTO_BOOST_VIBRATE", true).putBoolean("AUTO_BOOST_CACHE_CLEAR", true).commit();
        app().sendBroadcast(new Intent(app(), AutoKiller.class));
        Inputs.waitForBoost();
        Inputs.waitFor(BackgroundJobsTest::screenReceiverRegistered);

        // The vibrator is reset so the 50 ms seen next comes from the screen-off boost, not from
        // the auto boost before it.
        ShadowVibrator.reset();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Inputs.waitFor(() -> shadowOf(vibrator).getMilliseconds() == 50);
        // After handling SCREEN_OFF, ScreenReceiver reports itself running, the flag the setup
        // clears.
        assertTrue(ScreenReceiver.isRunning());
    }

    @Test
    public void lowMemoryOpensTheDialogOnceAndItsBoostRunsTheWidgetsBoost() throws Exception {
        settings.edit().putBoolean("MEMORY_MONITOR", true).commit();
        // Free memory is lowered to 800000 before MemoryMonitor runs, so it opens the dialog.
        Inputs.freeMemory(800000);
        app().sendBroadcast(new Intent(app(), MemoryMonitor.class));
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found while polling.
        Inputs.waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(MemoryDialogActivity.class.getName(), started[0].getComponent().getClassName());

        ActivityController<MemoryDialogActivity> dialog = Robolectric.buildActivity(MemoryDialogActivity.class, started[0]).setup();
        assertTrue(SharDatabase.isRunningMemoryDialog());
        // The figures read as kilobytes: 800000 / 1024 = 781.25 shows as 781MB, and 4000000 / 1024
        // / 1024 ≈ 3.81 shows as 3.81GB.
        assertEquals("Free memory: 781MB / 3.81GB", ((TextView) dialog.get().findViewById(R.id.memory_dialog_text)).getText().toString());
        // A second monitor run while the dialog flag is on must start nothing.
        app().sendBroadcast(new Intent(app(), MemoryMonitor.class));
        // The sleep and the idle give that run's background work time to finish before the check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Boost sends the widgets' boost broadcast and finishes the activity; waitForBoost waits
        // for that boost to end.
        dialog.get().findViewById(R.id.memory_dialog_boost).performClick();
        assertTrue(dialog.get().isFinishing());
        Inputs.waitForBoost();
        // The flag is cleared only in onDestroy, so the controller must take the activity through
        // destroy before the check.
        dialog.pause().stop().destroy();
        assertFalse(SharDatabase.isRunningMemoryDialog());

        // A dialog built without MemoryMonitor's intent still sets up, and Close finishes it.
        MemoryDialogActivity again = Robolectric.setupActivity(MemoryDialogActivity.class);
        again.findViewById(R.id.memory_dialog_close).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void shakeBoostsOnceAShakePassesTheInterval() throws Exception {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(accelerometer);
        // The shadow accelerometer is added first so the service finds one when create and
        // startCommand run.
        ServiceController<ShakeService> service = Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
        // Five readings alternate between +10 and -10 on every axis, spaced by real 150 ms sleeps,
        // so the time between readings is real time.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(150);
            float v = i % 2 == 0 ? 10 : -10;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{v, v, v}).build());
        }
        Inputs.waitForBoost();
        service.destroy();
        // Destroying the service leaves A.mShaker null.
        assertNull(A.mShaker);
    }

    @Test
    public void shakeWithoutAnAccelerometerSaysItIsNotSupported() {
        // No accelerometer is added here, so starting the service shows the ui_shakesupport toast
        // instead.
        Robolectric.buildService(ShakeService.class).create().startCommand(0, 1);
        assertEquals(app().getString(R.string.ui_shakesupport), ShadowToast.getTextOfLatestToast());
    }
}
