/*
 * Scans the packages returned by getInstalledPackages for cache size, lists those with a nonzero
 * cache, and clears caches on request while showing internal storage use. onCreate builds the
 * views, registers a receiver for the load-finished broadcast and calls Refresh, which posts
 * getRunningProcess to the main-thread handler. Each per-package size callback sends rows to
 * hanUpdatelist, and the callback for the last package broadcasts the finish so LoadFinishReceiver
 * binds the list. The clear button, after a storage permission check on Marshmallow and later,
 * runs TaskClean, whose success path posts handlerForUpdateListView to empty the list and open the
 * result screen. Tapping a row opens the app's system details page, and onResume then rechecks
 * that one app's cache through getSingleAppCache, which waits on codeSizeSemaphore for the
 * asynchronous callback.
 */
package com.valsalix.booster.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsalix.booster.R;
import com.valsalix.booster.adapter.CacheItemListAdapter;
import com.valsalix.booster.adapter.CacheItemProperty;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.menu.ActionBarAppActivity;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.DeviceMemory;
import com.valsalix.booster.utility.GlobalVariables;
import com.valsalix.booster.utility.PackagesInfo;
import com.valsalix.booster.utility.StrUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

@SuppressLint({"NewApi", "DefaultLocale"})
public class CacheCleanerActivity extends ActionBarAppActivity {
    // Set true while TaskClean runs, from its onPreExecute until its onPostExecute.
    boolean mIsCleaning;
    // Looked up by reflection in TaskClean.onPreExecute and invoked in doInBackground; the lookup
    // failing only prints the NoSuchMethodException.
    private Method mFreeStorageAndNotifyMethod;
    // Written by the single-app stats callback in getSingleAppCache and read back after the
    // semaphore handshake; holds bytes, as a float.
    float totalSize = 0;
    // Set by Viewdetails so that the next onResume rechecks the selected app's cache once, then
    // cleared there.
    boolean isViewDetailPressed = false;
    boolean isLongPress = false;
    private Handler handler = null;
    private BroadcastReceiver loadFinish = null;
    private CacheItemListAdapter adapter = null;
    private ListView listView;
    private PackagesInfo packageinfo = null;
    private ArrayList<CacheItemProperty> data = null;
    // Row last tapped in the list; Viewdetails opens its settings page and onResume uses it to
    // recheck and perhaps remove that row.
    private CacheItemProperty selectedItem = null;
    // Shared by lanuchDialog and displayPermissionAlert; each call rebinds the OK button, so the
    // last caller decides what OK does.
    private Dialog cusCacheDialog = null;
    private Button btnCacheOk = null;
    // Set from the adapter's row count just before the list is cleared, to report how many apps
    // were cleaned, then reset to 0.
    private int intTotalCacheCleaned = 0;
    // Sum of cache sizes found by the scan, in KB: each callback adds cacheSize / 1024 and the
    // long cast drops the fraction at each add, so 3,145,728 bytes adds 3072 and 1,536 bytes adds
    // 1.
    private long lngTotalCacheMemory = 0;
    private ProgressBar prgStorage = null;
    private TextView lblProgress = null;
    public String strInsideLoopPackageName = "";
    // Package name of the last entry in packs; its callback, or its failed query, is what ends the
    // scan.
    private String strLastPackagte = "";
    // Count of stats callbacks received in the current scan, used as the numerator of the progress
    // text and as the bar position; reset to 0 at scan start.
    private int iP = 0;
    // Packages of the current scan; its size is the progress bar maximum and the denominator of
    // the progress text.
    private List<PackageInfo> packs;
    // Used as a one-permit handshake: onResume takes the permit, and getSingleAppCache then blocks
    // on a second acquire until the stats callback, or a failed query, releases it.
    private Semaphore codeSizeSemaphore = new Semaphore(1, true);
    // Main-thread handler that receives one message per app row from the scan callbacks; created
    // in onCreate before Refresh so it exists when callbacks arrive.
    private Handler hanUpdatelist;
    private AdView adView;
    private ProgressBar prgScanning;
    private TextView txtPrgScanning;
    // Overlay holding the scan progress bar and text; shown at scan start and hidden by
    // handlerForUpdateProgressbar.
    private RelativeLayout rlOut2;
    private Button btnClearCache;

    //================================================================
    // Sort
    //================================================================
    private Dialog cusSortContextDialog;
    // Opens the sort dialog when the sort button is tapped.
    private View.OnClickListener btnSortListener = new View.OnClickListener() {

        public void onClick(View src) {
            SortMenu();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_cachecleaner_view);

        PresDatabase.openDataBase(this);

        // Placeholder dialog; processThread replaces it with the one returned by
        // ProgressDialog.show, and handlerForHideProgressbar sets the field to null after
        // dismissing.
        pd = new ProgressDialog(this);

        listView = (ListView) findViewById(R.id.cache_list);
        packageinfo = new PackagesInfo(this);
        // Created on the main thread, so every runnable posted to it, the scan in
        // getRunningProcess included, runs on the main thread.
        handler = new Handler();
        //================================================================
        // Cache Popup Dialog Box for some informatin messages !==============
        //================================================================
        cusCacheDialog = new Dialog(this, R.style.FullHeightDialog);
        cusCacheDialog.setContentView(R.layout.ui_custom_alert_about_activity);
        cusCacheDialog.setCancelable(true);

        prgStorage = (ProgressBar) findViewById(R.id.cache_custom_progress);
        lblProgress = (TextView) findViewById(R.id.cache_custome_progress_text);
        //================================================================
        // Clear Cache Process button click label !============
        //================================================================
        btnClearCache = (Button) findViewById(R.id.cache_btn_clear);
        btnClearCache.setOnClickListener(btnClearListener);
        //================================================================
        // Cache Scanning Progressbar Setup and Function !==============
        //================================================================

        txtPrgScanning = (TextView) findViewById(R.id.cache_custome_progress_txt2);
        prgScanning = (ProgressBar) findViewById(R.id.cache_custom_progress2);
        rlOut2 = (RelativeLayout) findViewById(R.id.cache_progresslayer2);

        //================================================================
        // SORT Cache Listview function !!
        //================================================================
        cusSortContextDialog = new Dialog(this, R.style.FullHeightDialog);
        cusSortContextDialog.setContentView(R.layout.ui_custom_sort_contextmenu);
        cusSortContextDialog.setCancelable(true);
        btnSort = (ImageButton) findViewById(R.id.layout_fourth_1_b1);
        btnSort.setOnClickListener(btnSortListener);

        // Registers the load-finished receiver before Refresh starts the scan, so the finish
        // broadcast from the last package's callback has a listener.
        RegisterObjects();

        // Shows storage figures at once; the cache part reads 0 until the scan has summed sizes.
        CalculatingROM();

        hanUpdatelist = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                CacheItemProperty dpObject = (CacheItemProperty) msg.getData().getSerializable("dpObject");
                // Appends each reported row at the end, so rows appear in callback order until the
                // user picks a sort.
                adapter.insert(dpObject, adapter.getCount());
            }
        };
        Refresh();
    }

    ProgressDialog pd;

    // Binds the eight sort choices and pre-checks the one saved in SharDatabase, numbered 1 to 8
    // as title, cache size, storage size and total size, each ascending then descending; any other
    // saved value leaves none checked.
    public void SortMenu() {
        radiobutton1 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio1);
        radiobutton2 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio2);
        radiobutton3 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio3);
        radiobutton4 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio4);
        radiobutton5 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio5);
        radiobutton6 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio6);
        radiobutton7 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio7);
        radiobutton8 = (RadioButton) cusSortContextDialog.findViewById(R.id.radio8);
        radiobutton1.setOnClickListener(myOptionOnClickListener);
        radiobutton2.setOnClickListener(myOptionOnClickListener);
        radiobutton3.setOnClickListener(myOptionOnClickListener);
        radiobutton4.setOnClickListener(myOptionOnClickListener);
        radiobutton5.setOnClickListener(myOptionOnClickListener);
        radiobutton6.setOnClickListener(myOptionOnClickListener);
        radiobutton7.setOnClickListener(myOptionOnClickListener);
        radiobutton8.setOnClickListener(myOptionOnClickListener);

        // The saved order only pre-checks the menu here; getRunningProcess adds rows without
        // sorting.
        switch (SharDatabase.getSortOrder()) {
            case 1:
                radiobutton1.setChecked(true);
                break;
            case 2:
                radiobutton2.setChecked(true);
                break;
            case 3:
                radiobutton3.setChecked(true);
                break;
            case 4:
                radiobutton4.setChecked(true);
                break;
            case 5:
                radiobutton5.setChecked(true);
                break;
            case 6:
                radiobutton6.setChecked(true);
                break;
            case 7:
                radiobutton7.setChecked(true);
                break;
            case 8:
                radiobutton8.setChecked(true);
                break;
        }
        cusSortContextDialog.show();
    }

    RadioButton radiobutton1, radiobutton2, radiobutton3, radiobutton4, radiobutton5, radiobutton6,
            radiobutton7, radiobutton8;
    ImageButton btnSort;

    // Each choice sorts data in place with the matching comparator, reassigns the adapter so the
    // ListView redraws, saves the choice number and closes the dialog; the sort runs only if the
    // clicked button is checked after the click.
    View.OnClickListener myOptionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean checked = ((RadioButton) v).isChecked();
            switch (v.getId()) {
                case R.id.radio1:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_TITLE_ASCENDING);
                    listView.setAdapter(adapter);
                    SharDatabase.setSortOrder(1);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio2:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_TITLE_DESCDENDING);
                    listView.setAdapter(adapter);
                    SharDatabase.setSortOrder(2);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio3:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_CACHESIZE_ASCENDING);
                    listView.setAdapter(adapter);
                    SharDatabase.setSortOrder(3);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio4:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_CACHESIZE_DESCDENDING);
                    listView.setAdapter(adapter);
                    SharDatabase.setSortOrder(4);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio5:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_STORAGESIZE_ASCENDING);
                    listView.setAdapter(adapter);
                    SharDatabase.setSortOrder(5);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio6:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_STORAGESIZE_DESCDENDING);
                    SharDatabase.setSortOrder(6);
                    listView.setAdapter(adapter);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio7:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_TOTALSIZE_ASCENDING);
                    SharDatabase.setSortOrder(7);
                    listView.setAdapter(adapter);
                    cusSortContextDialog.dismiss();
                    break;
                case R.id.radio8:
                    if (checked)
                        Collections.sort(data, CacheItemProperty.COMPARE_BY_TOTALSIZE_DESCDENDING);
                    SharDatabase.setSortOrder(8);
                    listView.setAdapter(adapter);
                    cusSortContextDialog.dismiss();
                    break;
            }
        }
    };

    private void enableButtons() {
        btnClearCache.setEnabled(true);
    }

    private void disableButtons() {
        btnClearCache.setEnabled(false);
    }

    // Disables the clear button, then starts a thread whose only work is to post
    // handlerForGetProcesses, so the scan itself runs later on the main thread; the button comes
    // back when handlerForUpdateProgressbar runs.
    public void Refresh() {
        disableButtons();
        new Thread(new Runnable() {
            public void run() {
                handler.post(handlerForGetProcesses);
            }
        }).start();
    }

    // Empties the adapter and rebinds it so the ListView drops all rows at once.
    private void clearListAdapter() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private Runnable handlerForGetProcesses = new Runnable() {
        public void run() {
            getRunningProcess();
        }
    };
    // Shows the progress string followed by callbacks received over package count, for example
    // 12/150.
    private Runnable handlerForUpdateListProgress = new Runnable() {
        public void run() {
            txtPrgScanning.setText(getString(R.string.cache_prg_progresstext) + String.valueOf(iP) + "/" + String.valueOf(packs.size()));
        }
    };
    // Posted when a scan ends and after cleaning: refreshes the storage figures, hides the scan
    // overlay and re-enables the clear button.
    private Runnable handlerForUpdateProgressbar = new Runnable() {
        public void run() {
            CalculatingROM();
            rlOut2.setVisibility(View.GONE);
            enableButtons();
        }
    };

    // Resets counters and the list, then asks PackageManager for each package's sizes through
    // getPackageSizeInfo, found by reflection; results come back to each callback one package at a
    // time, and the loop does not wait for them.
    public void getRunningProcess() {
        intTotalCacheCleaned = 0;
        lngTotalCacheMemory = 0;
        iP = 0;
        prgScanning.setProgress(0);
        rlOut2.setVisibility(View.VISIBLE);
        data = new ArrayList<CacheItemProperty>();
        final PackageManager pm = getApplicationContext().getPackageManager();
        packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
        prgScanning.setMax(packs.size());
        // The scan counts as finished when the callback for this last package arrives, or when its
        // query throws. This assumes at least one installed package, since get(-1) throws before
        // the try below.
        strLastPackagte = packs.get(packs.size() - 1).packageName;
        // A fresh adapter over the new data list; clearListAdapter then binds it empty.
        adapter = new CacheItemListAdapter(this, data);
        clearListAdapter();
        try {
            for (int i = 0; i < packs.size(); i++) {

                PackageInfo p = packs.get(i);

                try {

                    // Looked up again for each package; a failure here or in invoke lands in the
                    // inner catch for that package alone and the loop goes on.
                    Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, p.packageName, new IPackageStatsObserver.Stub() {
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                            try {
                                // The text update is posted to the handler, while the counter and
                                // the bar are set in the callback itself.
                                handler.post(handlerForUpdateListProgress);
                                rlOut2.setVisibility(View.VISIBLE);
                                iP++;
                                prgScanning.setProgress(iP);
                                // Sizes go from bytes to KB, for example a cacheSize of 524,288
                                // gives 512.
                                float cacheSize = ((float) pStats.cacheSize / 1024F);
                                float dataSize = ((float) pStats.dataSize / 1024);
                                float codeSize = ((float) pStats.codeSize / 1024);
                                lngTotalCacheMemory = (long) (lngTotalCacheMemory + ((float) pStats.cacheSize / 1024F));

                                // Apps with no cache get no row, yet they still count toward
                                // progress and can end the scan.
                                if (cacheSize != 0) {
                                    CacheItemProperty dp = new CacheItemProperty(CacheCleanerActivity.this, pStats.packageName, cacheSize, dataSize, codeSize, packageinfo);
                                    // Rows travel as a Serializable in a Bundle to hanUpdatelist,
                                    // which inserts them on the main thread; apps rejected by
                                    // isGoodProcess get no row, but their cache is already in the
                                    // total.
                                    if (dp.isGoodProcess()) {
                                        Message msg = Message.obtain();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("dpObject", dp);
                                        msg.setData(bundle);
                                        hanUpdatelist.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                            }

                            // Runs even when the row code above threw, since that exception is
                            // swallowed; completion follows the last package's name, not the
                            // number of callbacks received.
                            if (strLastPackagte.equals(pStats.packageName)) {
                                Intent intent = new Intent(GlobalVariables.ACTION_LOAD_FINISH);
                                sendBroadcast(intent);
                                handler.post(handlerForUpdateProgressbar);
                            }

                        }
                    });
                } catch (Exception e) {
                    // No callback comes for this package, so the scan ends here if it is the last.
                    if (strLastPackagte.equals(p.packageName)) {
                        sendBroadcast(new Intent(GlobalVariables.ACTION_LOAD_FINISH));
                        handler.post(handlerForUpdateProgressbar);
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the per-package try hides the overlay and re-enables the button,
            // but sends no finish broadcast, so the receiver does not bind the list.
            handler.post(handlerForUpdateProgressbar);
        }
    }

    // Fills the shared dialog with the storage rationale and makes OK request the permission,
    // whose answer arrives in onRequestPermissionsResult.
    void displayPermissionAlert() {
        TextView msg = (TextView) cusCacheDialog.findViewById(R.id.lbl_custom_alert_about_message);
        TextView msgTitle = (TextView) cusCacheDialog.findViewById(R.id.lbl_custom_alert_about_title);
        msg.setText(getString(R.string.rationale_storage));
        msgTitle.setText(getString(R.string.rationale_title));

        btnCacheOk = (Button) cusCacheDialog.findViewById(R.id.custome_alert_Ok);
        btnCacheOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View src) {
                requestPermission();
                cusCacheDialog.dismiss();
            }
        });

        cusCacheDialog.show();
    }

    private static final int REQUEST_STORAGE = 0;

    // Checks WRITE_EXTERNAL_STORAGE only; the internal cache path checks CLEAR_APP_CACHE on its
    // own in canCleanInternalCache.
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    // Cleaning starts only when the storage request is granted; a denial or an empty result array
    // does nothing and leaves the list as it was.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                processThread();
            }
        }
    }

    // Shows a modal indeterminate progress dialog with a custom layout, then starts a plain thread
    // that calls execute on a new TaskClean; handlerForHideProgressbar closes the dialog from
    // onPostExecute.
    public void processThread() {
        pd = ProgressDialog.show(this, "", "", true);
        pd.setContentView(R.layout.progressdialogbar_cache);

        try {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    new TaskClean().execute();
                }
            });
            t.start();
        } catch (Exception ex) {
        }
    }

    // Frees internal caches through freeStorageAndNotify, found by reflection, and from
    // Marshmallow on deletes each app's cache folder under external Android/data; onPostExecute
    // uses the Boolean to decide whether to report results.
    private class TaskClean extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            mIsCleaning = true;

            try {
                // Looked up on the package manager's runtime class before doInBackground runs.
                mFreeStorageAndNotifyMethod = A.app().getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counted down by the data observer once the internal clear reports, or at once when
            // the permission is missing, so the await below only waits when a clear was requested.
            final CountDownLatch latch = new CountDownLatch(1);
            final StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            try {
                if (canCleanInternalCache(A.app())) {
                    // Asks to free as many bytes as the data partition holds, block count times
                    // block size; both are cast to long first, so 2,000,000 blocks of 4,096 bytes
                    // give 8,192,000,000 instead of overflowing int.
                    mFreeStorageAndNotifyMethod.invoke(A.app().getPackageManager(), (long) stat.getBlockCount() * (long) stat.getBlockSize(), new IPackageDataObserver.Stub() {
                        public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                            latch.countDown();
                        }
                    });
                } else {
                    latch.countDown();
                }

                // External cleaning needs Marshmallow or later and mounted storage; otherwise only
                // the internal request runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isExternalStorageWritable()) {
                    // external caches
                    File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
                    // Pattern for each app folder, so a folder named foo maps to its own
                    // Android/data/foo/cache path.
                    String externalAppsCacheDir = path.getAbsolutePath() + "/%s/cache";
                    File[] files = path.listFiles();
                    if (path.isDirectory() && files != null) {
                        for (File file : files) {
                            File cache = new File(String.format(externalAppsCacheDir, file.getName()));
                            // deleteDirectory returns false only when storage is no longer
                            // mounted, and then the task ends with false before waiting on the
                            // latch.
                            if (!deleteDirectory(cache, true))
                                return false;
                        }
                    }
                }

                // Waits for the internal clear to report; the external deletes above have already
                // run while it was pending.
                latch.await();
            } catch (final InterruptedException | IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // An exception thrown inside freeStorageAndNotify makes the task fail and the list
                // stays in place, while interruption or access errors above still fall through to
                // true.
                return false;
            }
            return true;
        }

        /**
         * On success posts handlerForUpdateListView to empty the list and show results; the
         * progress dialog is hidden in every case.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success)
                handler.post(handlerForUpdateListView);
            mIsCleaning = false;
            handler.post(handlerForHideProgressbar);

        }

        /**
         * Deletes path depth first, calling itself on children with preseveDirectory false. With
         * preseveDirectory true a plain file at path is left alone, but a directory is still
         * emptied and then removed. Missing paths count as done and File.delete results are
         * ignored, so the only false comes from unmounted storage, checked again at each level.
         */
        private boolean deleteDirectory(File path, boolean preseveDirectory) {
            if (!isExternalStorageWritable())
                return false;

            if (path == null || !path.exists() || preseveDirectory && !path.isDirectory())
                return true;

            if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (!deleteDirectory(child, false))
                            return false;
                    }
                }
            }
            path.delete();
            return true;
        }

        /**
         * Only MEDIA_MOUNTED gives true; read-only mounts and every other state give false.
         */
        private boolean isExternalStorageWritable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }

        /**
         * Hides and dismisses the progress dialog and drops the reference; exceptions, such as pd
         * being null already, are swallowed.
         */
        private Runnable handlerForHideProgressbar = new Runnable() {
            public void run() {
                try {
                    pd.hide();
                    pd.dismiss();
                    pd = null;
                } catch (Exception ex) {
                }
            }
        };
    }

    // Internal cleaning needs CLEAR_APP_CACHE; without it doInBackground skips the
    // freeStorageAndNotify call and counts the latch down itself.
    public static boolean canCleanInternalCache(Context context) {
        return hasPermission(context, Manifest.permission.CLEAR_APP_CACHE);
    }

    // Checks the same permission as checkPermission, for any given Context.
    public static boolean canCleanExternalCache(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Counts the rows before clearing them, builds the result message from that count and the
    // scanned cache total, then resets both and opens CacheResultActivity with the message under
    // extra x; the total must be read before the reset or the message would report 0.
    private Runnable handlerForUpdateListView = new Runnable() {
        public void run() {
            // Posted first but runs after this runnable finishes, so its CalculatingROM sees the
            // reset total.
            handler.post(handlerForUpdateProgressbar);
            intTotalCacheCleaned = adapter.getCount();
            clearListAdapter();
            // Message form: cleaned label and count, two line separators, then recovered label and
            // the formatted KB total.
            String strMessage = getString(R.string.cache_CacheAppsCleaned_txt) + String.valueOf(intTotalCacheCleaned) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.mMainBoosteractivity_memoryrecovered) +
                    DeviceMemory.formatSize(lngTotalCacheMemory, false);

            intTotalCacheCleaned = 0;
            lngTotalCacheMemory = 0;
            CalculatingROM();
            Intent j = new Intent(CacheCleanerActivity.this, CacheResultActivity.class);
            j.putExtra("x", strMessage);
            startActivity(j);
        }
    };


    // With rows present, cleaning on Marshmallow and later needs the storage permission and asks
    // for it through the rationale dialog first; with no rows it goes straight to the result
    // screen with a fixed message.
    private View.OnClickListener btnClearListener = new View.OnClickListener() {

        public void onClick(View src) {
            if (!(listView.getCount() == 0)) {
                // Cleanning External Folders
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkPermission())
                        displayPermissionAlert();
                    else
                        processThread();
                } else {
                    processThread();
                }

            } else {
                Intent j = new Intent(CacheCleanerActivity.this, CacheResultActivity.class);
                j.putExtra("x", "Cache Optimized");
                startActivity(j);
            }
        }
    };

    // Handles the finish broadcast from the scan: binds the adapter, makes row taps open the app's
    // settings page, and shows a toast when no rows were found.
    private class LoadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Reads the tapped row from data by its list position.
                    selectedItem = data.get(position);

                    Viewdetails();
                    Toast.makeText(CacheCleanerActivity.this, getString(R.string.cache_CacheOnSelectItemMessage_txt), Toast.LENGTH_SHORT).show();
                }
            });

            if (listView.getCount() == 0) {
                Toast.makeText(CacheCleanerActivity.this, getString(R.string.cache_CacheEveryCleanMessage_txt), Toast.LENGTH_SHORT).show();

            }
            System.gc();
        }
    }

    // Registers LoadFinishReceiver for ACTION_LOAD_FINISH, which onBackPressed or onDestroy later
    // unregisters, and loads the ad unless ads were removed.
    private void RegisterObjects() {
        IntentFilter filter = new IntentFilter(GlobalVariables.ACTION_LOAD_FINISH);
        loadFinish = new LoadFinishReceiver();
        registerReceiver(loadFinish, filter);

        if (!SharDatabase.isAdRemoved())
            processADMOB();
    }

    // Sets the storage bar to the free share of internal storage, free times 100 over total in
    // integer math, so 8 of 32 gives 25, and writes free/total plus the scanned cache total to the
    // label. Any exception leaves both as they were, and the label is skipped only when both sizes
    // are 0.
    private void CalculatingROM() {
        float availblest = 0;
        float totalmstorage = 0;
        int percentage = 0;
        try {
            availblest = DeviceMemory.getAvailableInternalMemorySize();
            totalmstorage = DeviceMemory.getTotalInternalMemorySize();
            percentage = (StrUtil.parseInt(availblest) * 100 / StrUtil.parseInt(totalmstorage));
            if (availblest != 0 || totalmstorage != 0) {
                String strAvailable = DeviceMemory.formatSize(availblest, true);
                String storagedata = DeviceMemory.formatSize(totalmstorage, true);
                lblProgress.setText(getString(R.string.cache_lbl_storage1_txt) + ": " + strAvailable + "/" + storagedata + " | " + getString(R.string.cache_lbl_cache1_txt) + ": " + DeviceMemory.formatSize(lngTotalCacheMemory, false));
                prgStorage.setProgress(percentage);
            }
        } catch (Exception ex) {
        }
    }

    // Shows a title and message in the shared dialog with OK only dismissing; it rebinds OK,
    // replacing a permission request set by displayPermissionAlert.
    private void lanuchDialog(String strTitle, String strMessage) {

        TextView lbl_msg = (TextView) cusCacheDialog.findViewById(R.id.lbl_custom_alert_about_message);
        TextView lbl_Title = (TextView) cusCacheDialog.findViewById(R.id.lbl_custom_alert_about_title);
        lbl_msg.setText(strMessage);
        lbl_Title.setText(strTitle);

        btnCacheOk = (Button) cusCacheDialog.findViewById(R.id.custome_alert_Ok);
        btnCacheOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View src) {
                cusCacheDialog.dismiss();
            }
        });

        cusCacheDialog.show();
    }

    // Marks the tap so onResume rechecks this app's cache on return, then opens the system details
    // page for selectedItem, through the settings action from Gingerbread on, or before that an
    // explicit settings component with the package name in two extras.
    public void Viewdetails() {
        isViewDetailPressed = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Uri packageURI = Uri.parse("package:" + selectedItem.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", selectedItem.getPackageName());
            intent.putExtra("pkg", selectedItem.getPackageName());
            startActivity(intent);
        }
    }

    // super runs first, then the receiver is removed and the list emptied; any exception is
    // swallowed.
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // The receiver is unregistered on back, or else at destroy. A second call throws and is
            // swallowed by the catch.
            this.unregisterReceiver(loadFinish);
            clearListAdapter();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            this.unregisterReceiver(loadFinish);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a return from Viewdetails triggers the recheck; other resumes skip it.
        if (isViewDetailPressed) {
            isViewDetailPressed = false;
            try {
                // Must run before getSingleAppCache. Its own acquire can only get past after the
                // callback's release, so the call cannot return before totalSize is written (or
                // after a failed query's release, with totalSize left at 0).
                codeSizeSemaphore.acquire();
            } catch (InterruptedException e) {
            }

            // Bytes to KB; DecimalFormat with # rounds half to even, so 400 bytes gives about 0.39
            // and "0", removing the row, while 2,048 bytes gives 2 and keeps it.
            float afterFree = getSingleAppCache(selectedItem.getPackageName()) / 1024;
            DecimalFormat df = new DecimalFormat("#");
            if (df.format(afterFree).equals("0")) {
                adapter.remove(selectedItem);
                adapter.notifyDataSetChanged();
            }

            // Gives back the permit taken above, so the semaphore again has one free permit for
            // the next recheck.
            codeSizeSemaphore.release();

        }

        // Hides the layout's ad view when ads were removed.
        if (SharDatabase.isAdRemoved()) {
            AdView uiAdView = (AdView) findViewById(R.id.adView);
            uiAdView.setVisibility(View.GONE);
        }
    }

    // Requests one package's stats and blocks the calling thread, the main thread when called from
    // onResume, until the callback or a failed request releases the permit the caller holds;
    // returns the cache size in bytes.
    private float getSingleAppCache(String packageName) {
        // Reset so a failed request returns 0.
        totalSize = 0;
        final PackageManager pm = this.getApplicationContext().getPackageManager();

        try {
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {

                    // From Marshmallow on, the recheck reads the internal and external cache sizes.
                    // Before that, it reads the internal cache size.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        totalSize = pStats.cacheSize + pStats.externalCacheSize;
                    } else {
                        totalSize = pStats.cacheSize;
                    }

                    codeSizeSemaphore.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // No callback will release the permit, so it is released here and the size stays 0.
            codeSizeSemaphore.release();
        }

        try {
            // A second acquire on the single permit, which passes only once the callback or the
            // catch above has released it.
            codeSizeSemaphore.acquire();
        } catch (InterruptedException e) {
        }

        return totalSize;
    }

    // The menu key opens the title popup anchored at the settings icon and is consumed; other keys
    // get the default handling.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {

            View v = findViewById(R.id.imgHomeScreenSettings);
            onClickTitleOpenPopMenu(v);


            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //================================================================
    // ADMOB !!
    //================================================================
    private void processADMOB() {
        // The view built here is replaced at once by the layout's view, which is the one that
        // loads the request.
        adView = new AdView(this);
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
}
