/*
 * Drives each home-screen widget end to end under Robolectric. Creating a widget lets its provider
 * start a service, and update runs that service until it stops itself. The tests then read the
 * widget's rendered view and the service's canvas and mark paint. phone fixes the memory, storage
 * and battery inputs before every test, and ShadowWidgets lets provider-wide updates reach the
 * created widget. Taps are checked through the next started activity or, for boosts, the next
 * started service.
 */
package com.valsalix.booster.service;

import static com.valsalix.booster.Inputs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.valsalix.booster.Inputs;
import com.valsalix.booster.R;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.ui.SettingsActivity;
import com.valsalix.booster.widget.AllinOneWidgetProvider1;
import com.valsalix.booster.widget.BatteryWidgetProvider;
import com.valsalix.booster.widget.CPUWidgetProvider;
import com.valsalix.booster.widget.MemoryWidgetProvider;
import com.valsalix.booster.widget.ROMWidgetProvider;
import com.valsalix.booster.widget.SDCARDWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.ShadowWidgets.class)
public class WidgetsTest {

    /** The services update their widgets by provider, which this host ignores: it goes to each widget of the provider. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The views that getViewFor hands back are the ones stored by this per-id overload, so
            // routing through it lets each widget of the provider show the update.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * The three colours a ring's mark paint picks between, compared by value with onMarkPaint.
     */
    private static final int RED = Color.argb(255, 209, 32, 23), GOLD = Color.argb(255, 214, 176, 1), BLUE = Color.argb(255, 15, 173, 236);
    private View widget;

    @Before
    public void phone() {
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        Inputs.storage(1000, 500, 1000, 100);
        // 45 of 50 is the 90% the battery and all-in-one tests expect.
        Inputs.battery(45, 50);
    }

    /** A new widget of the provider: its update starts the service, which this runs to its end. */
    private <T extends Service> T update(Class<? extends AppWidgetProvider> provider, Class<T> serviceClass, int layout) throws InterruptedException {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // Creating the widget runs the provider's update, which starts the service; its intent is
        // taken off the queue on the next line.
        int id = widgets.createWidget(provider, layout);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(serviceClass.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the provider sent and started once, with no
        // flags and start id 1.
        T service = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();
        // The view is read only after the service stops itself, so it holds the service's last
        // update.
        Inputs.waitFor(() -> shadowOf(service).isStoppedBySelf());
        widget = widgets.getViewFor(id);
        return service;
    }

    /** A ring's texts, and that its bitmap is on the widget in place of the spinner. */
    private List<String> ring(Canvas canvas) {
        assertNotNull(((ImageView) widget.findViewById(R.id.large_imageView1)).getDrawable());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.main_widget_prg1).getVisibility());
        // Only the legacy canvas shadow records drawn text, hence the cast; texts come back in
        // draw order, so a label comes before its percent.
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) (ShadowCanvas) shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    private String text(int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static void waitForBoost(Class<?> redrawnBy) throws InterruptedException {
        Inputs.waitForBoost();
        // Peeking waits without taking the intent off the queue, so the next line can still check
        // which service was started.
        Inputs.waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        assertEquals(redrawnBy.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void batteryRingShowsTheLevelInItsBandAndATapOpensPowerUsage() throws Exception {
        BatteryWidgetService service = update(BatteryWidgetProvider.class, BatteryWidgetService.class, R.layout.ui_large_widget);
        // 90% is at or above 50, so the mark is blue.
        assertEquals("[Battery, 90%]", ring(service.canvas).toString());
        assertEquals(BLUE, service.onMarkPaint.getColor());
        widget.findViewById(R.id.large_widget).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app()).getNextStartedActivity().getAction());

        // Below 25 red, below 50 gold.
        Inputs.battery(12, 50);
        // 12 of 50 is 24%, under 25, so red; 24 of 50 on the next update is 48%, under 50 but not
        // 25, so gold.
        assertEquals(RED, update(BatteryWidgetProvider.class, BatteryWidgetService.class, R.layout.ui_large_widget).onMarkPaint.getColor());
        Inputs.battery(24, 50);
        assertEquals(GOLD, update(BatteryWidgetProvider.class, BatteryWidgetService.class, R.layout.ui_large_widget).onMarkPaint.getColor());
    }

    @Test
    public void memoryRingShowsFreeMemoryAndATapBoostsAndRedraws() throws Exception {
        MemoryWidgetService service = update(MemoryWidgetProvider.class, MemoryWidgetService.class, R.layout.ui_large_widget);
        // The memory ring draws only its percent, with no label.
        assertEquals("[26%]", ring(service.canvas).toString());
        widget.findViewById(R.id.large_widget).performClick();
        // The tap boosts, and MemoryWidgetService being started again afterwards shows the ring is
        // redrawn.
        waitForBoost(MemoryWidgetService.class);
    }

    @Test
    public void cpuRingWithoutTopFallsToItsLowestLevel() throws Exception {
        CPUWidgetService service = update(CPUWidgetProvider.class, CPUWidgetService.class, R.layout.ui_large_widget);
        // With no CPU figure to read, the ring shows 1% and marks it red.
        assertEquals("[CPU, 1%]", ring(service.canvas).toString());
        assertEquals(RED, service.onMarkPaint.getColor());
    }

    @Test
    public void storageRingsShowTheFreePercentAndTheSdRingZeroWithoutASize() throws Exception {
        assertEquals("[ROM, 51%]", ring(update(ROMWidgetProvider.class, ROMWidgetService.class, R.layout.ui_large_widget).canvas).toString());
        assertEquals("[SD Card, 11%]", ring(update(SDCARDWidgetProvider.class, SDCARDWidgetService.class, R.layout.ui_large_widget).canvas).toString());
        // With the third and fourth storage figures zero, the SD ring reads 0% while the ROM
        // inputs stay as before.
        Inputs.storage(1000, 500, 0, 0);
        assertEquals("[SD Card, 0%]", ring(update(SDCARDWidgetProvider.class, SDCARDWidgetService.class, R.layout.ui_large_widget).canvas).toString());
    }

    @Test
    public void allInOneShowsEveryFigureAndItsButtonsOpenHomeBoostAndSettings() throws Exception {
        update(AllinOneWidgetProvider1.class, AllinOneWidgetService1.class, R.layout.ui_widget_all_in_one_1);
        assertEquals("Battery: 90%", text(R.id.widget_allinone_l10));
        assertEquals("Running apps: 0", text(R.id.widget_allinone_l9));
        // Each percent and its free amount sit in two text views, joined here; 976MB is the free
        // 1000000 divided by 1024 and rounded down.
        assertEquals("26% Free: 976MB", text(R.id.widget_allinone_l4) + " " + text(R.id.widget_allinone_p2_text));
        assertEquals("51% Free: 1MB", text(R.id.widget_allinone_l6) + " " + text(R.id.widget_allinone_p3_text));
        assertEquals("11% Free: 400KB", text(R.id.widget_allinone_l8) + " " + text(R.id.widget_allinone_p4_text));
        // The bars carry the same whole percents as the texts beside them.
        assertEquals(26, ((ProgressBar) widget.findViewById(R.id.widget_allinone_p2)).getProgress());
        assertEquals(51, ((ProgressBar) widget.findViewById(R.id.widget_allinone_p3)).getProgress());
        assertEquals(11, ((ProgressBar) widget.findViewById(R.id.widget_allinone_p4)).getProgress());

        // Home and settings each open an activity; boost instead starts this widget's service
        // again once the boost is done.
        widget.findViewById(R.id.btn_allinone_widget_home).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.btn_allinone_widget_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        widget.findViewById(R.id.btn_allinone_widget_boost).performClick();
        waitForBoost(AllinOneWidgetService1.class);
    }
}
