/*
 * Tests two rules of the app under Robolectric. The memory monitor opens the memory dialog once
 * free memory falls to the percent picked by MEMORY_FREQUENCY. The shake listener is fed hand-made
 * accelerometer samples. Both read the default preferences held in settings. The value and shakes
 * fields carry over between calls within a test, so sample signs and counted shakes add up across
 * calls.
 */
package com.valsalix.booster.broadcastreceiver;

import static com.valsalix.booster.Inputs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.valsalix.booster.Inputs;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.ui.MemoryDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ReceiverRulesTest {

    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app());
    private int shakes = 0;
    private float value = 10;

    @Test
    public void memoryMonitorOpensTheDialogAtOrBelowTheChosenPercent() {
        Inputs.storedTotalMemory("4000000");
        PresDatabase.openDataBase(app());
        MemoryMonitor monitor = new MemoryMonitor();
        // The monitor is called directly, not through a broadcast, so its context is set by hand.
        monitor.ctx = app();
        int[] percents = {5, 10, 20, 30, 40, 50};
        for (int i = 0; i < percents.length; i++) {
            settings.edit().putString("MEMORY_FREQUENCY", String.valueOf(i + 1)).commit();
            // 40000 is one percent of the stored 4000000. For frequency 3, free memory of 800000
            // (20%) opens the dialog, and 840000 (21%) on the next call opens none.
            Inputs.freeMemory(percents[i] * 40000L);
            monitor.CalculateMemory();
            assertEquals(MemoryDialogActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
            Inputs.freeMemory((percents[i] + 1) * 40000L);
            monitor.CalculateMemory();
            assertNull("frequency " + (i + 1), shadowOf(app()).getNextStartedActivity());
        }
        // A seventh frequency, past the six tried above, opens nothing even with no free memory.
        settings.edit().putString("MEMORY_FREQUENCY", "7").commit();
        Inputs.freeMemory(0);
        monitor.CalculateMemory();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private ShakeListener listener() {
        // The accelerometer is added to the shadow sensor manager before the listener is built.
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeListener listener = new ShakeListener(app());
        listener.setOnShakeListener(() -> shakes++);
        return listener;
    }

    /** Samples 150 ms apart that swing 60 in all: a speed of 4000 each, but for the first after a pause. */
    private void samples(ShakeListener listener, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(150);
            // The sign keeps flipping across calls, so each sample differs from the one before by
            // 20 on every axis.
            value = -value;
            listener.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[]{value, value, value});
        }
    }

    @Test
    public void theFourthStrongSampleShakesAndTheNextShakeWaitsASecond() throws Exception {
        ShakeListener listener = listener();
        // The very first sample only starts the clock.
        samples(listener, 4);
        assertEquals(0, shakes);
        samples(listener, 1);
        assertEquals(1, shakes);
        // These seven samples span 1050 ms after the shake; only the last, past the one-second
        // wait, shakes again.
        samples(listener, 4);
        assertEquals(1, shakes);
        samples(listener, 3);
        assertEquals(2, shakes);
    }

    @Test
    public void aPauseRestartsTheCountAndAGentleShakeIsNoShake() throws Exception {
        ShakeListener listener = listener();
        samples(listener, 3);
        // After this pause the next sample comes 750 ms after the last, a speed of only 800, so
        // the count starts again.
        Thread.sleep(600);
        samples(listener, 3);
        assertEquals(0, shakes);
        samples(listener, 2);
        assertEquals(1, shakes);

        // With SHAKE_INTERVAL at 5000, samples at a speed of 4000 are gentle, so eight of them
        // shake nothing.
        settings.edit().putString("SHAKE_INTERVAL", "5000").commit();
        Thread.sleep(1000);
        samples(listener, 8);
        assertEquals(1, shakes);
    }
}
