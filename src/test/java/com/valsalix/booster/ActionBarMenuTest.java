/*
 * Checks the popup menu behind the home screen's title icon, the menu key on the cache cleaner,
 * and the rate prompt on Back, all under Robolectric. openMenu clicks the icon and takes the popup
 * from the application shadow; items and tap read and click the popup's rows by title. This relies
 * on the content view being a ViewGroup of TextViews, as QuickAction builds it. Each test starts
 * from a HomeActivity that Inputs builds after it is given a stored total memory and a free memory
 * figure. It then checks what each item starts, which dialogs appear and which SharDatabase flags
 * change.
 */
package com.valsalix.booster;

import static com.valsalix.booster.Inputs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.CacheCleanerActivity;
import com.valsalix.booster.ui.HomeActivity;
import com.valsalix.booster.ui.SettingsActivity;
import com.valsalix.booster.utility.GlobalVariables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarMenuTest {

    /**
     * JUnit runs this after every test, including one whose assertion failed.
     */
    @After
    public void leave() {
        Inputs.leave();
    }

    private HomeActivity home;

    @Before
    public void startHome() {
        // Both figures are set before home() builds the activity, so they are in place as it
        // starts.
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        home = Inputs.home();
    }

    /** The title icon's popup, as it shows. */
    private static PopupWindow openMenu(Activity activity) {
        activity.findViewById(R.id.imgHomeScreenSettings).performClick();
        // The popup is reached through the application shadow because QuickAction keeps its
        // PopupWindow private; the latest window is the one this click just showed.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static List<String> items(PopupWindow popup) {
        List<String> titles = new ArrayList<>();
        // QuickAction's vertical LinearLayout holds one TextView per item in the order added, so a
        // row's index is the position its listener receives.
        ViewGroup list = (ViewGroup) popup.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static void tap(PopupWindow popup, String title) {
        ViewGroup list = (ViewGroup) popup.getContentView();
        // For a title the menu lacks, indexOf gives -1 and getChildAt(-1) gives null, so the test
        // fails with a NullPointerException rather than an assertion message.
        list.getChildAt(items(popup).indexOf(title)).performClick();
        // QuickAction's click handler dismisses the popup before calling the listener, so it is
        // already closed when tap returns.
        assertFalse(popup.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void removeAdsOffersTheFullVersionAndTheBillingAnswersUnpaid() {
        PopupWindow popup = openMenu(home);
        // Without the ad flag there are six items, with Remove Ads first; the next test shows the
        // list once that item is dropped.
        assertEquals("[Remove Ads, More Apps, Settings, Rate App, About, Exit]", items(popup).toString());
        tap(popup, "Remove Ads");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Full Version", text(dialog, R.id.lbl_rateus_title));
        assertEquals("Buy", text(dialog, R.id.btn_alertrate_ok));
        // Buy closes the dialog, but no purchase is recorded: the ad flag stays false and the
        // banner stays visible.
        dialog.findViewById(R.id.btn_alertrate_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharDatabase.isAdRemoved());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        // A second opening checks that Cancel closes the same dialog as well.
        tap(openMenu(home), "Remove Ads");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_alertrate_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onceAdsAreRemovedTheItemAndTheBannerAreGone() {
        // The flag is set before a new HomeActivity is built, so that screen starts from it; the
        // home from startHome is not reused.
        SharDatabase.setAdRemoved(true);
        HomeActivity paid = Inputs.home();
        assertEquals("[More Apps, Settings, Rate App, About, Exit]", items(openMenu(paid)).toString());
        assertEquals(View.GONE, paid.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void moreAppsAndRateOpenTheMarketAndRateIsRemembered() {
        tap(openMenu(home), "More Apps");
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The expected address is read from GlobalVariables, so the check follows whatever that
        // field holds.
        assertEquals(GlobalVariables.strMoreAppsURL, market.getData().toString());

        tap(openMenu(home), "Rate App");
        assertEquals(GlobalVariables.strRateUsURL, shadowOf(home).getNextStartedActivity().getData().toString());
        // Rate App also records the click in SharDatabase, besides opening the market.
        assertTrue(SharDatabase.getRateButtonClick());
    }

    @Test
    public void menuKeyOnTheCacheCleanerOpensSettings() {
        // Called before the cache screen is set up, so whatever it supplies is there as the
        // activity starts.
        Inputs.ownPackageSizes();
        CacheCleanerActivity cache = Robolectric.setupActivity(CacheCleanerActivity.class);
        // The menu key is delivered by calling onKeyUp directly, which opens the same popup on
        // this screen.
        cache.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup, "Settings");
        // The intent is read from the cache activity's shadow, because that activity, not home,
        // starts SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(cache).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsItsTextAndOkClosesIt() {
        tap(openMenu(home), "About");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("About", text(dialog, R.id.lbl_custom_alert_about_title));
        // The message is compared with the string resource, so the check holds for whatever text
        // that resource contains.
        assertEquals(home.getString(R.string.alert_dialog_about_text), text(dialog, R.id.lbl_custom_alert_about_message));
        dialog.findViewById(R.id.custome_alert_Ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitClearsTheRunningFlagsAndFinishesThroughHome() {
        // The flag is turned on first so the test can see Exit turn it off.
        SharDatabase.setRunningMemoryDialog(true);
        // Here the menu is opened with the menu key instead of the icon, and the popup is taken as
        // the latest one.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        tap(shadowOf(app()).getLatestPopupWindow(), "Exit");
        assertFalse(SharDatabase.getAppRunning());
        assertFalse(SharDatabase.isRunningMemoryDialog());
        assertTrue(home.isFinishing());
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertTrue(exit.getBooleanExtra("EXIT", false));
        // Masking with CLEAR_TOP tests that flag alone, whatever other flags the intent also
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A HomeActivity opened with the exit intent finishes straight away, so Exit ends the app
        // by going back through Home.
        assertTrue(Inputs.open(HomeActivity.class, exit).isFinishing());
    }

    @Test
    public void backAsksForARatingUntilTheAppIsRated() {
        // While the app is not rated, Back brings up the "Rate us" prompt instead of leaving at
        // once.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate us", text(dialog, R.id.lbl_rateus_title));
        // Cancel on the prompt still finishes the activity.
        dialog.findViewById(R.id.btn_alertrate_cancel).performClick();
        assertTrue(home.isFinishing());

        // A new HomeActivity is used for the second half because the first one is already
        // finishing.
        HomeActivity again = Inputs.home();
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alertrate_ok).performClick();
        assertEquals(GlobalVariables.strRateUsURL, shadowOf(again).getNextStartedActivity().getData().toString());
        assertTrue(SharDatabase.getRateButtonClick());
        // After OK opens the market, the activity stays open; with the rate flag now set, the next
        // Back finishes it.
        assertFalse(again.isFinishing());
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
