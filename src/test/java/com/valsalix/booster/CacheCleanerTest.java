/*
 * Robolectric tests that drive the cache cleaner screen the way a user reaches it, through the
 * home screen's cache button, and check its scan, sorting, the round trip to an app's details,
 * clearing and the result screen. Before each test phone() sets memory and storage and gives this
 * app's own package its sizes. threeApps() adds the packages whose caches the scan should list,
 * and open() starts the screen and waits until the scan is done. Tests that need sizes answered in
 * place, or refused, install the PhoneSizes shadow and switch it through its static refused flag,
 * which phone() resets. The static screen field holds the controller of the latest open(), which
 * tests pause and resume to stand for coming back from another screen.
 */
package com.valsalix.booster;

import static com.valsalix.booster.Inputs.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valsalix.booster.adapter.CacheItemProperty;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.ui.CacheCleanerActivity;
import com.valsalix.booster.ui.CacheResultActivity;
import com.valsalix.booster.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    /**
     * Sizes answered at once, as a phone's binder thread may answer before the app waits (this
     * host would answer on the main thread that waits), or refused once a test says so, as
     * Android 8 and later refuse the hidden size query.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PhoneSizes extends ShadowApplicationPackageManager {
        /**
         * Static so a test can flip it between calls; phone() sets it back to false before each
         * test.
         */
        static boolean refused;

        @Implementation
        protected void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {
            // A refusal throws from the query itself, so no callback reaches the observer.
            if (refused) {
                throw new UnsupportedOperationException();
            }
            // Reads by reflection the sizes that Inputs.installed registered in
            // ShadowPackageManager's static map; for a package with no registered stats the
            // observer gets null.
            Map<String, PackageStats> stats = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
            try {
                // Answered on the calling thread before the method returns, with success set to
                // true.
                observer.onGetStatsCompleted(stats.get(packageName), true);
            } catch (RemoteException e) {
                // RemoteException is checked and can't leave this method, so it is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Set by each open(); after two opens in one test it points at the second screen.
     */
    private static ActivityController<CacheCleanerActivity> screen;

    @After
    public void leave() {
        // Pauses the screens opened through Inputs, here the home screen; the cache screen built
        // in open() is held in screen instead.
        Inputs.leave();
    }

    @Before
    public void phone() {
        // Makes this a later start, with 4000000 KB of RAM stored as the first run would store it.
        Inputs.storedTotalMemory("4000000");
        Inputs.freeMemory(1000000);
        // Internal storage is 1000 blocks of 4 KB, 4000 KB or about 3.91MB, and its 500 blocks are
        // 2000 KB or about 1.95MB, the figures the scan's storage line shows.
        Inputs.storage(1000, 500, 1000, 100);
        // Gives this app's own package zero sizes, so its answer in the scan is not null.
        Inputs.ownPackageSizes();
        PhoneSizes.refused = false;
    }

    /** Three apps with a cache (cache, storage and total in bytes) so that every order differs. */
    private static void threeApps() {
        Inputs.installed("com.example.alpha", "Alpha", 1024, 3072, 2048);
        Inputs.installed("com.example.beta", "Beta", 3072, 2048, 1024);
        Inputs.installed("com.example.gamma", "Gamma", 2048, 1024, 3072);
        // Clean has no cache, so the scan leaves it out; the three listed caches add up to 1024 +
        // 3072 + 2048 = 6144 bytes, the 6KB the screen and the cleaner report.
        Inputs.installed("com.example.clean", "Clean", 0, 4096, 4096);
    }

    /** The cache cleaner as the home screen's cache button opens it, with its scan done. */
    private static CacheCleanerActivity open() throws InterruptedException {
        HomeActivity home = Inputs.home();
        // The intent the cache button starts is checked and then used to build the screen, so the
        // screen gets what HomeActivity sends.
        home.findViewById(R.id.layout_fourth_1_b1).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CacheCleanerActivity.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(CacheCleanerActivity.class, started).setup();
        CacheCleanerActivity cache = screen.get();
        // waitFor runs the main looper until the clear button is enabled, which marks the scan as
        // done.
        Inputs.waitFor(() -> cache.findViewById(R.id.cache_btn_clear).isEnabled());
        return cache;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's items rather than the drawn rows, so the order is checked even for
        // rows that are not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((CacheItemProperty) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void scanListsTheAppsWithACacheAndTheirSizes() throws Exception {
        threeApps();
        CacheCleanerActivity cache = open();
        ListView list = cache.findViewById(R.id.cache_list);
        // Sorted by title; Clean and this app, which have no cache, are absent.
        assertEquals("[Alpha, Beta, Gamma]", titles(list).toString());
        // The ad banner, with no ad loaded, leaves the screen's height to the list.
        assertTrue(list.getHeight() > 0);
        // getView binds row 1, Beta, whose 3072, 2048 and 1024 bytes show as 3KB, 2KB and 1KB.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Beta", text(row, R.id.cache_lbl_title));
        assertEquals("3KB", text(row, R.id.cache_lbl_cache2_txt));
        assertEquals("2KB", text(row, R.id.cache_lbl_storage2_txt));
        assertEquals("1KB", text(row, R.id.cache_lbl_total2_txt));

        // The scan's counter ends with done equal to total, the installed package count.
        int packages = app().getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA).size();
        assertEquals("Scanning: " + packages + "/" + packages, text(cache.getWindow().getDecorView(), R.id.cache_custome_progress_txt2));
        assertEquals(View.GONE, cache.findViewById(R.id.cache_progresslayer2).getVisibility());
        assertEquals("Storage: 1.95MB/3.91MB | Cache: 6KB", text(cache.getWindow().getDecorView(), R.id.cache_custome_progress_text));
        assertTrue(cache.findViewById(R.id.cache_btn_clear).isEnabled());
    }

    @Test
    public void sortOrdersTheListByEachComparatorAndRemembersTheChoice() throws Exception {
        threeApps();
        CacheCleanerActivity cache = open();
        ListView list = cache.findViewById(R.id.cache_list);
        // The eight radios pair up as ascending and descending by title, by cache (1024, 2048,
        // 3072 gives Alpha, Gamma, Beta), by storage (Gamma 1024, Beta 2048, Alpha 3072) and by
        // total (Beta 1024, Alpha 2048, Gamma 3072).
        String[] expected = {"[Alpha, Beta, Gamma]", "[Gamma, Beta, Alpha]", "[Alpha, Gamma, Beta]", "[Beta, Gamma, Alpha]",
                "[Gamma, Beta, Alpha]", "[Alpha, Beta, Gamma]", "[Beta, Alpha, Gamma]", "[Gamma, Alpha, Beta]"};
        int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5, R.id.radio6, R.id.radio7, R.id.radio8};
        for (int i = 0; i < radios.length; i++) {
            cache.findViewById(R.id.layout_fourth_1_b1).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // From the second round on, the dialog opens with the previous choice checked.
            if (i > 0) {
                assertTrue(((RadioButton) dialog.findViewById(radios[i - 1])).isChecked());
            }
            // Picking a radio closes the dialog, sorts the list at once and stores the radio's
            // 1-based number as the sort order.
            dialog.findViewById(radios[i]).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("order " + (i + 1), expected[i], titles(list).toString());
            assertEquals(i + 1, SharDatabase.getSortOrder());
        }
    }

    @Test
    @Config(shadows = PhoneSizes.class)
    public void tapOnARowOpensTheAppDetailsAndBackThereTheRowGoesOnceItsCacheIsGone() throws Exception {
        threeApps();
        CacheCleanerActivity cache = open();
        ListView list = cache.findViewById(R.id.cache_list);
        // Taps row 2, Gamma, which opens the system's details screen for its package and shows a
        // toast.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent details = shadowOf(cache).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.gamma", details.getData().toString());
        assertEquals(cache.getString(R.string.cache_CacheOnSelectItemMessage_txt), ShadowToast.getTextOfLatestToast());

        // Back from the details: a row goes only once its cache is gone.
        screen.pause().resume();
        // Gamma still has 2048 bytes of cache, so it stays after the recheck.
        assertEquals("[Alpha, Beta, Gamma]", titles(list).toString());
        // Registers Gamma again with no cache; PhoneSizes answers the recheck within the call, so
        // the resume sees the new size.
        Inputs.installed("com.example.gamma", "Gamma", 0, 1024, 3072);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        screen.pause().resume();
        assertEquals("[Alpha, Beta]", titles(list).toString());
    }

    /**
     * The timeout bounds a hang if the recheck waits for a size that never comes.
     */
    @Test(timeout = 30000)
    @Config(shadows = PhoneSizes.class)
    public void aRefusedSizeQueryStillEndsTheScanAndTheRecheck() throws Exception {
        threeApps();
        PhoneSizes.refused = true;
        CacheCleanerActivity cache = open();
        // Even with every size query refused, the scan finishes: its progress layer hides and,
        // with nothing listed, it shows the already-clean toast.
        assertEquals(View.GONE, cache.findViewById(R.id.cache_progresslayer2).getVisibility());
        assertEquals(cache.getString(R.string.cache_CacheEveryCleanMessage_txt), ShadowToast.getTextOfLatestToast());

        PhoneSizes.refused = false;
        // A second screen, scanned with sizes answered, lists the three apps, and screen now holds
        // this one.
        ListView list = open().findViewById(R.id.cache_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Refused again before the return from the details, so the recheck of Gamma gets no
        // answer.
        PhoneSizes.refused = true;
        // No size comes to end the wait, yet the screen comes back at once (a hang ends only at
        // the test's timeout); the size counts as 0.
        long start = System.currentTimeMillis();
        screen.pause().resume();
        assertTrue(System.currentTimeMillis() - start < 10000);
        // Gamma, whose size could not be read, drops out as having no cache.
        assertEquals("[Alpha, Beta]", titles(list).toString());
    }

    @Test
    public void clearAsksForStorageThenDeletesTheCacheFoldersAndShowsTheResult() throws Exception {
        threeApps();
        // The apps' folders under external storage's Android/data, named by package.
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File nested = new File(data, "com.example.alpha/cache/images/a.png");
        File kept = new File(data, "com.example.alpha/files/keep.txt");
        File cacheFile = new File(data, "com.example.beta/cache");
        // mkdirs returns true only for a newly made folder, so each parent must be new; && stops
        // at the first failure.
        assertTrue(nested.getParentFile().mkdirs() && kept.getParentFile().mkdirs() && cacheFile.getParentFile().mkdirs());
        assertTrue(nested.createNewFile() && kept.createNewFile() && cacheFile.createNewFile());
        CacheCleanerActivity cache = open();

        // Clearing first shows a rationale dialog, and its OK asks for write access to external
        // storage.
        cache.findViewById(R.id.cache_btn_clear).performClick();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(cache.getString(R.string.rationale_title), ((TextView) rationale.findViewById(R.id.lbl_custom_alert_about_title)).getText().toString());
        rationale.findViewById(R.id.custome_alert_Ok).performClick();
        String[] asked = shadowOf(cache).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // This host may start its own permission screen for the request as well.
        shadowOf(cache).getNextStartedActivity();

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is set on the app and then reported to the screen with request code 0, as the
        // system would report it once the user allows it.
        cache.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] started = new Intent[1];
        // The wait ends when the cleaner starts the result screen; the one-element array carries
        // that intent out of the lambda.
        Inputs.waitFor(() -> (started[0] = shadowOf(cache).getNextStartedActivity()) != null);
        String nl = System.lineSeparator();
        // Three apps are cleaned, and their caches of 1024 + 3072 + 2048 bytes make up the 6KB
        // recovered; the text goes in extra "x".
        assertEquals("Apps cleaned: 3" + nl + nl + "Memory recovered: 6KB", started[0].getStringExtra("x"));
        assertEquals(0, ((ListView) cache.findViewById(R.id.cache_list)).getAdapter().getCount());
        // A cache folder goes with all it holds; the app's other folders and a cache that is a
        // file stay.
        assertFalse(new File(data, "com.example.alpha/cache").exists());
        assertTrue(kept.exists());
        assertTrue(cacheFile.isFile());

        // The result screen shows extra "x" as it is, and its close button finishes it.
        CacheResultActivity result = Robolectric.buildActivity(CacheResultActivity.class, started[0]).setup().get();
        assertEquals(started[0].getStringExtra("x"), text(result.getWindow().getDecorView(), R.id.result_text));
        result.findViewById(R.id.result_close).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void clearWithNothingListedSaysTheCacheIsOptimized() throws Exception {
        // Only this app is installed, with no cache, so the scan lists nothing and shows the
        // already-clean toast.
        CacheCleanerActivity cache = open();
        assertEquals(cache.getString(R.string.cache_CacheEveryCleanMessage_txt), ShadowToast.getTextOfLatestToast());
        cache.findViewById(R.id.cache_btn_clear).performClick();
        // With nothing listed, the clear button starts the result screen at once, with no storage
        // request and no wait.
        Intent started = shadowOf(cache).getNextStartedActivity();
        assertEquals(CacheResultActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Cache Optimized", started.getStringExtra("x"));
    }
}
