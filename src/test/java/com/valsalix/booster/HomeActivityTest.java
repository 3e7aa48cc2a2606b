/*
 * Robolectric tests of the home screen, its result and battery screens, and two formatting
 * helpers. Each test sets memory, storage, battery or the view-mode preference through Inputs
 * before starting the screen. It then reads the figures from text views, from gauge values or from
 * what a gauge draws, as drawn() captures it. Screens started through Inputs are paused in leave()
 * after each test, which stops the home screen's refresh timer; the refresh test builds its own
 * controller and pauses it itself. Work the app hands to its own threads is awaited with
 * Inputs.waitFor, which runs the main looper.
 */
package com.valsalix.booster;

import static com.valsalix.booster.Inputs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.speedometer.Speedometer;
import com.valsalix.booster.ui.BatteryActivity;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.ui.HomeResultActivity;
import com.valsalix.booster.utility.DeviceMemory;
import com.valsalix.booster.utility.StrUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void leave() {
        Inputs.leave();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What a gauge view draws: its arcs' sweeps and its texts. */
    private static String drawn(View view) {
        // A bare Canvas with no bitmap; its shadow records the draw calls instead of pixels.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        // The recording methods are on the legacy canvas shadow, so the general shadow is cast to
        // it.
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) (ShadowCanvas) shadowOf(canvas);
        List<String> parts = new ArrayList<>();
        // Arcs come first in draw order, then texts, so "360.0 93.0 26%" reads as two sweeps and
        // one label.
        for (int i = 0; i < shadow.getArcPaintHistoryCount(); i++) {
            parts.add(String.valueOf(shadow.getDrawnArc(i).sweepAngle));
        }
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            parts.add(shadow.getDrawnTextEvent(i).text);
        }
        return String.join(" ", parts);
    }

    @Test
    public void firstStartStoresTotalMemorySchedulesBootFunctionsAndShowsFigures() throws Exception {
        Inputs.freeMemory(1000000);
        Inputs.storage(1000, 500, 1000, 100);
        HomeActivity home = Inputs.home();

        // With no total stored, this start reads MemTotal from the host's /proc/meminfo; the
        // second field of its first line is the KB figure the app should store.
        String memTotal = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(memTotal, SharDatabase.GetTotalMemory());
        assertTrue(SharDatabase.getFirstRun());
        // Boot functions with the default settings: keep-alive every 10 minutes, notification every 2.
        assertEquals("{.broadcastreceiver.KeepAlive=600000, .broadcastreceiver.UpdateNotification=120000}", Inputs.alarms().toString());

        // The RAM text shows free over total, both formatted from KB: 1000000 KB free and the
        // host's total.
        assertEquals(DeviceMemory.formatSize(1000000, false) + " / " + DeviceMemory.formatSize(Float.parseFloat(memTotal), false),
                text(home, R.id.layout_second_inner_t2));
        // Internal storage is 500 free of 1000 blocks of 4 KB, so 2000 KB free of 4000 KB, which
        // formatSize without decimals cuts to 1MB and 3MB; the 100 free external blocks are 400
        // KB.
        assertEquals("Free: 1MB" + System.lineSeparator() + "Total: 3MB", text(home, R.id.layout_fourth_ROM_t2));
        assertEquals("Free: 400KB" + System.lineSeparator() + "Total: 3MB", text(home, R.id.layout_fourth_SDCARD_t2));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void viewModesShowTheFiguresOnTheirGauges() {
        // RAM 1000000 of 4000000 KB, internal 500 of 1000 blocks, external 100 of 1000: 26, 51, 11.
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        Inputs.storage(1000, 500, 1000, 100);
        // Each mode is set before a new home screen is opened.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("VIEW_MODE", "1").commit();
        HomeActivity home = Inputs.home();
        assertEquals(26f, ((Speedometer) home.findViewById(R.id.RAMSpeedometer)).getProgressVaue(), 0);
        assertEquals(51f, ((Speedometer) home.findViewById(R.id.ROMSpeedometer)).getProgressVaue(), 0);
        assertEquals(11f, ((Speedometer) home.findViewById(R.id.SDCARDSpeedometer)).getProgressVaue(), 0);
        // The ad banner, with no ad loaded, leaves the screen's height to the gauges.
        assertTrue(home.findViewById(R.id.RAMSpeedometer).getHeight() > 0);

        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("VIEW_MODE", "2").commit();
        home = Inputs.home();
        assertEquals("26%", text(home, R.id.layout_second_RAM_inner_percentage));
        assertEquals("51%", text(home, R.id.layout_ROM_inner_percentage));
        assertEquals("11%", text(home, R.id.layout_SDCARD_inner_percentage));
        // The slices are the percentage and its complement, as degrees of a turn.
        assertEquals("93.6 266.4", drawn(((ViewGroup) home.findViewById(R.id.piechart_lay_ram)).getChildAt(0)));
        assertTrue(home.findViewById(R.id.piechart_lay_ram).getHeight() > 0);

        // Modes 3 and 4: the wheel's 0-360 scale, 361 * percent / 100.
        for (String mode : new String[]{"3", "4"}) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("VIEW_MODE", mode).commit();
            home = Inputs.home();
            // The first arc sweeps the full 360; the second is 361 × 26 / 100 = 93.86, drawn as
            // 93.0 because the fraction is dropped; likewise 184.11 gives 184.0 and 39.71 gives
            // 39.0.
            assertEquals("360.0 93.0 26%", drawn(home.findViewById(R.id.RAMSpeedometer)));
            assertEquals("360.0 184.0 51%", drawn(home.findViewById(R.id.ROMSpeedometer)));
            assertEquals("360.0 39.0 11%", drawn(home.findViewById(R.id.SDCARDSpeedometer)));
            assertTrue(home.findViewById(R.id.RAMSpeedometer).getHeight() > 0);
        }
    }

    @Test
    public void refreshTimerUpdatesTheFiguresAndAZeroTotalSkipsItsPanel() throws Exception {
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        // Internal storage of 0 blocks gives a zero total, so its text is left empty.
        Inputs.storage(0, 0, 1000, 100);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("VIEW_MODE", "3").commit();
        // Built here rather than with Inputs.home, so the test keeps the controller to pause and
        // resume it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals("", text(home, R.id.layout_fourth_ROM_t2));
        assertEquals("360.0 93.0 26%", drawn(home.findViewById(R.id.RAMSpeedometer)));

        // The first refresh comes 15 seconds after the screen resumes, here back from another one.
        controller.pause().resume();
        // Set after the resume, so only the refresh reads 2000000 KB of 4000000, which is 51%,
        // drawn as 361 × 51 / 100 = 184.11, cut to 184.0; waitFor's 20 seconds cover the 15-second
        // delay.
        Inputs.freeMemory(2000000);
        Inputs.waitFor(() -> drawn(home.findViewById(R.id.RAMSpeedometer)).equals("360.0 184.0 51%"));
        assertEquals(DeviceMemory.formatSize(2000000, false) + " / " + DeviceMemory.formatSize(4000000, false),
                text(home, R.id.layout_second_inner_t2));
        // Paused here because leave() pauses only the screens opened through Inputs, and pausing
        // stops the refresh timer.
        controller.pause();
    }

    @Test
    public void boostShowsProgressKillsAndHandsTheResultToTheResultScreen() throws Exception {
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        HomeActivity home = Inputs.home();
        home.findViewById(R.id.layout_fourth_2_b1).performClick();
        // The progress dialog comes through the main looper, so the test waits for it.
        Inputs.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        Intent[] started = new Intent[1];
        Inputs.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertFalse(progress.isShowing());
        assertEquals(HomeResultActivity.class.getName(), started[0].getComponent().getClassName());
        String nl = System.lineSeparator();
        // The boost leaves free memory unchanged: 0 apps killed and 0KB recovered.
        assertEquals("Apps killed: 0" + nl + nl + "Free memory: " + DeviceMemory.formatSize(1000000, false) + nl + nl
                + "Memory recovered: 0KB", started[0].getStringExtra("x"));

        HomeResultActivity result = Robolectric.buildActivity(HomeResultActivity.class, started[0]).setup().get();
        assertEquals(started[0].getStringExtra("x"), text(result, R.id.result_text));
        result.findViewById(R.id.result_close).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void batteryScreenShowsTheLevelAndBoostsAsTheWidgetsDo() throws Exception {
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        // A level of 45 on a scale of 50 is 90%.
        Inputs.battery(45, 50);
        HomeActivity home = Inputs.home();
        home.findViewById(R.id.layout_fourth_3_b1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), started.getComponent().getClassName());

        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class, started).setup().get();
        Inputs.waitFor(() -> text(battery, R.id.battery_level_text).equals("90%"));
        battery.findViewById(R.id.battery_boost).performClick();
        // Boosting from here gives a toast and a 50 ms vibration instead of a result screen.
        Inputs.waitForBoost();
    }

    @Test
    public void formatSizeTakesKilobytesAndCutsOnlyWholeMegabytes() {
        // Sizes are in KB: 512 stays in KB; 1536 KB is 1.5 MB, cut to 1MB unless decimals are
        // asked for, while 1572864 KB, which is 1.5 GB, keeps its fraction either way.
        assertEquals("512KB", DeviceMemory.formatSize(512, false));
        assertEquals("1MB", DeviceMemory.formatSize(1536, false));
        assertEquals("1.5MB", DeviceMemory.formatSize(1536, true));
        assertEquals("1.5GB", DeviceMemory.formatSize(1572864, false));
    }

    @Test
    public void parseDropsCommasAndFractionsAndFallsBackOnBadInput() {
        // Spaces are trimmed, the comma is dropped and the fraction is cut.
        assertEquals(1234, StrUtil.parseLong(" 1,234.56 "));
        // ".5", "12a" and null each give the fallback, 7.
        assertEquals(7, StrUtil.parseLong(".5", 7));
        assertEquals(7, StrUtil.parseLong("12a", 7));
        assertEquals(7, StrUtil.parseInt(null, 7));
        // Out of int range the low 32 bits are kept.
        assertEquals(1, StrUtil.parseInt("4294967297"));
        // A float is truncated, so 2500.9 becomes 2500.
        assertEquals(2500, StrUtil.parseInt(2500.9f));
    }
}
