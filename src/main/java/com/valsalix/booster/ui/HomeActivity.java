/*
 * Shows RAM, internal storage and external storage usage as speedometers, pie charts or progress
 * wheels, chosen by a stored view mode, and offers a boost that kills running processes. onCreate
 * opens both stores, records total RAM from /proc/meminfo on the first run, picks a layout and
 * sets one mode flag. CommonRotationInit and fillUiComponents read that flag to decide which
 * widgets to bind and fill. onResume creates a Handler and a Timer whose task posts
 * fillUiComponents to it every second after 15 seconds, and onPause and onUserLeaveHint cancel the
 * timer. The boost runs on a worker thread that posts the progress-dialog and result steps back
 * through that same Handler, and Back offers a rate dialog until the rate button has been pressed
 * once.
 */
package com.valsalix.booster.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalix.booster.R;
import com.valsalix.booster.database.PresDatabase;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.menu.ActionBarAppActivity;
import com.valsalix.booster.speedometer.ProgressWheel;
import com.valsalix.booster.speedometer.Speedometer;
import com.valsalix.booster.utility.CommonKill;
import com.valsalix.booster.utility.DeviceMemory;
import com.valsalix.booster.utility.RunScript;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends ActionBarAppActivity {
    /**
     * Progress dialog for a boost; only the runnables posted to handler create, dismiss and clear
     * it.
     */
    private ProgressDialog dialog = null;
    /**
     * Memory readings before and after a kill, plus the kill count; KillProcesses writes them on
     * the worker thread and timedTaskForDefaultValue reads them after the worker posts it.
     */
    float fltPrevious = 0;
    float fltAfter = 0;
    int intTotalAppsKilled = 0;
    Dialog altDialogRate, cusAltDialog;
    Button btnRateOk, btnRateCancel, btnRateShare, btnOk;
    /**
     * Created anew in each onResume on the UI thread, so timer ticks and boost steps posted to it
     * run on that thread.
     */
    private Handler handler = null;
    private MyTimerTask myTask = null;
    private Timer myTimer = null;
    private Button btnQuick = null;
    private ImageButton imgCache = null, imgBatteryBoost = null;
    private TextView layout_second_inner_t2, layout_fourth_ROM_t2, layout_fourth_SDCARD_t2;
    // speedometer variables
    private boolean isSpeedometer = false;
    /**
     * onCreate sets at most one of the three mode flags; fillUiComponents uses the speedometer
     * branch whenever neither the pie nor the wheel flag is set.
     */
    private Speedometer pb_1 = null, pb_2 = null, pb_3 = null;
    // PI Chart variable
    private boolean isPIChart = false;
    private TextView piRamPercentage, piRomPercentage, piSdPercentage;
    // progress wheel variables
    private boolean isProgressWheel = false;
    /**
     * Looked up with the same ids as pb_1 to pb_3; the layout chosen in onCreate decides which
     * widget type those ids hold.
     */
    private ProgressWheel pw_1 = null, pw_2 = null, pw_3 = null;
    RelativeLayout romLay, ramLay, sdcardLay;
    /**
     * Holds only the chart built most recently; each container keeps its own chart view.
     */
    DrawPieChart piView;

    //admob Banner Setup
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openDatabase();
        // Runs once per install, because getFirstRun stays false until setFirstRun(true) below.
        if (!SharDatabase.getFirstRun()) {
            SharDatabase.createDataBase();
            String strTotal = RunScript.runIt("cat /proc/meminfo");
            // The first line of /proc/meminfo reads like "MemTotal:   3891456 kB", so splitting on
            // whitespace and taking token 1 yields the kilobyte count.
            strTotal = strTotal.split("\n")[0].split("[\\s]+")[1];
            int RAM = StrUtil.parseInt(strTotal);
            SharDatabase.SetTotalMemory(String.valueOf(RAM));
            SharDatabase.setFirstRun(true);
            Utility.runCommanBootFunctions();
        }
        // Modes 1 to 4 map to the speedometer, pie chart and two progress-wheel layouts, each with
        // a small-screen variant; any other value sets no layout and no flag.
        switch (PresDatabase.getViewMode()) {
            case 1:
                if (Utility.isSmallScreenSize()) {
                    this.setContentView(R.layout.ui_main1_small);
                    isSpeedometer = true;
                } else {
                    this.setContentView(R.layout.ui_main1);
                    isSpeedometer = true;
                }
                break;
            case 2:
                if (Utility.isSmallScreenSize()) {
                    this.setContentView(R.layout.ui_main2_small);
                    isPIChart = true;
                } else {
                    this.setContentView(R.layout.ui_main2);
                    isPIChart = true;
                }
                break;
            case 3:
                if (Utility.isSmallScreenSize()) {
                    this.setContentView(R.layout.ui_main3_small);
                    isProgressWheel = true;
                } else {
                    this.setContentView(R.layout.ui_main3);
                    isProgressWheel = true;
                }
                break;
            case 4:
                if (Utility.isSmallScreenSize()) {
                    this.setContentView(R.layout.ui_main4_small);
                    isProgressWheel = true;
                } else {
                    this.setContentView(R.layout.ui_main4);
                    isProgressWheel = true;
                }
                break;
        }
        // Binds the views and fills them at once, so readings appear before the timer's first tick
        // 15 seconds after onResume.
        CommonRotationInit();
    }

    private void CommonRotationInit() {
        //Handle When Exit Button Pressed from Menu
        Intent i = getIntent();
        // finish() only schedules the close, so the setup below still runs for an EXIT launch.
        if (i.getBooleanExtra("EXIT", false)) {
            finish();
        }
        // calling init functions
        if (isSpeedometer)
            speedometerInitialization();
        // The flags are exclusive, so at most one init runs and the other mode's widget fields
        // stay null.
        if (isPIChart)
            piChartInitialization();
        if (isProgressWheel)
            progressWheelInitialization();

        //=================================================
        //Name Fetching from UI
        layout_fourth_ROM_t2 = (TextView) findViewById(R.id.layout_fourth_ROM_t2);
        layout_fourth_SDCARD_t2 = (TextView) findViewById(R.id.layout_fourth_SDCARD_t2);
        layout_second_inner_t2 = (TextView) findViewById(R.id.layout_second_inner_t2);
        // The about dialog is built once here; lanuchDialog reuses it and only swaps its texts.
        cusAltDialog = new Dialog(this, R.style.FullHeightDialog);
        cusAltDialog.setContentView(R.layout.ui_custom_alert_about_activity);
        cusAltDialog.setCancelable(true);
        //=================================================
        //Event from UI
        btnQuick = (Button) findViewById(R.id.layout_fourth_2_b1);
        // btnQuick starts the boost, and the two image buttons open the cache cleaner and battery
        // screens.
        btnQuick.setOnClickListener(btnKillListener);
        imgCache = (ImageButton) findViewById(R.id.layout_fourth_1_b1);
        imgCache.setOnClickListener(btnCacheListener);
        imgBatteryBoost = (ImageButton) findViewById(R.id.layout_fourth_3_b1);
        imgBatteryBoost.setOnClickListener(btnBatteryBoosterListener);
        if (!SharDatabase.isAdRemoved())
            processADMOB();
        //==================================================
        //Fill UI Components
        fillUiComponents();
    }

    //-------------------------------------------------------------------------------------------------
    private void fillUiComponents() {
        // Three independent try blocks fill RAM, internal storage and external storage; an
        // exception in one, such as from a null widget, skips only that block.
        try {
            float right, left;
            float temp1, temp2;
            int intPerctage;
            int perc, total;
            left = Utility.GetMemory();
            // right is the total RAM stored on first run; left comes from Utility.GetMemory and is
            // shown first in the "left / total" text.
            right = StrUtil.parseInt(SharDatabase.GetTotalMemory());
            // The percentage is 100·left/right truncated, plus one; for example, left 1000 and
            // right 4000 give 100000/4000 = 25, shown as 26.
            temp1 = (int) (100 * left);
            temp2 = temp1 / right;
            intPerctage = (int) temp2;
            intPerctage += 1;
            String free = DeviceMemory.formatSize(left, false);
            String usage = DeviceMemory.formatSize(right, false);
            layout_second_inner_t2.setText(free + " / " + usage);
            if (isPIChart) {
                // Pie slices are the percentage and its complement, so the two values always add
                // up to 100.
                int array[] = {intPerctage, (100 - intPerctage)};
                getRamPiChart(array);
                piRamPercentage.setText(String.valueOf(intPerctage) + "%");
            } else if (isProgressWheel) {
                pw_1.setText(String.valueOf(intPerctage) + "%");
                // Scales the percentage by 361/100 with integer division for the wheel; 26 gives
                // 9386/100 = 93, and 100 gives 361.
                total = 361 * intPerctage;
                perc = total / 100;
                pw_1.setProgress(perc);
            } else
                pb_1.setProgressVaue(intPerctage);
        } catch (Exception e) {
        }

        //-----------------------
        try {
            String left, right;
            float intLeft, intUsage;
            int intPerctage, perc, total;

            intLeft = DeviceMemory.getAvailableInternalMemorySize();
            intUsage = DeviceMemory.getTotalInternalMemorySize();
            // integer percentage; a zero total throws and skips this block
            intPerctage = StrUtil.parseInt(intLeft) * 100 / StrUtil.parseInt(intUsage);
            intPerctage += 1;
            if (intLeft == 0 && intUsage == 0) {

            } else {
                left = DeviceMemory.formatSize(intLeft, false);
                right = DeviceMemory.formatSize(intUsage, false);
                // Free and total go on two lines, each preceded by a localised label.
                layout_fourth_ROM_t2.setText(getString(R.string.mMainBoosteractivity_Free) + ": " + left + System.getProperty("line.separator") + getString(R.string.mMainBoosteractivity_Total) + ": " + right);
                if (isPIChart) {
                    int array[] = {intPerctage, (100 - intPerctage)};
                    getRomPiChart(array);
                    piRomPercentage.setText(String.valueOf(intPerctage) + "%");
                } else if (isProgressWheel) {
                    pw_2.setText(String.valueOf(intPerctage) + "%");
                    total = 361 * intPerctage;
                    perc = total / 100;
                    pw_2.setProgress(perc);
                } else
                    pb_2.setProgressVaue(intPerctage);
            }
        } catch (Exception e) {
        }
        // Same steps as the internal storage block, using the external storage sizes and the SD
        // card widgets.
        try {
            String Sleft, Susage;
            float Eleft, Eusage;
            int intPerctage;
            int perc, total;
            Eleft = DeviceMemory.getAvailableExternalMemorySize();
            Eusage = DeviceMemory.getTotalExternalMemorySize();
            // integer percentage; a zero total throws and skips this block
            intPerctage = StrUtil.parseInt(Eleft) * 100 / StrUtil.parseInt(Eusage);
            intPerctage += 1;
            if (Eleft == 0 && Eusage == 0) {

            } else {
                Sleft = DeviceMemory.formatSize(Eleft, false);
                Susage = DeviceMemory.formatSize(Eusage, false);
                layout_fourth_SDCARD_t2.setText(getString(R.string.mMainBoosteractivity_Free) + ": " + Sleft + System.getProperty("line.separator") + getString(R.string.mMainBoosteractivity_Total) + ": " + Susage);
                if (isPIChart) {
                    int array[] = {intPerctage, (100 - intPerctage)};
                    getSdCardPiChart(array);
                    piSdPercentage.setText(String.valueOf(intPerctage) + "%");
                } else if (isProgressWheel) {
                    pw_3.setText(String.valueOf(intPerctage) + "%");
                    total = 361 * intPerctage;
                    perc = total / 100;
                    pw_3.setProgress(perc);
                } else
                    pb_3.setProgressVaue(intPerctage);
            }
        } catch (Exception e) {
        }
        try {
            System.gc();
        } catch (Exception ex) {
        }
    }

    //------------------------------------------------------------------------------------------------
    private void speedometerInitialization() {
        pb_1 = (Speedometer) findViewById(R.id.RAMSpeedometer);
        pb_2 = (Speedometer) findViewById(R.id.ROMSpeedometer);
        pb_3 = (Speedometer) findViewById(R.id.SDCARDSpeedometer);

    }

    //------------------------------------------------------------------------------------------------
    private void progressWheelInitialization() {
        pw_1 = (ProgressWheel) findViewById(R.id.RAMSpeedometer);
        pw_2 = (ProgressWheel) findViewById(R.id.ROMSpeedometer);
        pw_3 = (ProgressWheel) findViewById(R.id.SDCARDSpeedometer);
    }

    //-------------------------------------------------------------------------------------------------
    private void piChartInitialization() {
        // The pie containers are emptied and refilled by the get…PiChart methods on each refresh;
        // the three TextViews show the matching percentages.
        ramLay = (RelativeLayout) findViewById(R.id.piechart_lay_ram);
        romLay = (RelativeLayout) findViewById(R.id.piechart_lay_rom);
        sdcardLay = (RelativeLayout) findViewById(R.id.piechart_lay_sdcard);
        piRamPercentage = (TextView) findViewById(R.id.layout_second_RAM_inner_percentage);
        piRomPercentage = (TextView) findViewById(R.id.layout_ROM_inner_percentage);
        piSdPercentage = (TextView) findViewById(R.id.layout_SDCARD_inner_percentage);
    }

    //-------------------------------------------------------------------------------------------------
    private void openDatabase() {
        // Both stores must be open before onCreate reads the first-run flag and the view mode.
        SharDatabase.openDataBase(HomeActivity.this);
        PresDatabase.openDataBase(HomeActivity.this);
    }

    //-------------------------------------------------------------------------------------------------
    @SuppressWarnings("deprecation")
    private void lanuchDialog(String lbl, String msg) {
        // Fills the shared about dialog with the given title and message and rebinds OK to dismiss
        // it; the dialog is cancelable, so Back also closes it.
        TextView lbl_msg = (TextView) cusAltDialog.findViewById(R.id.lbl_custom_alert_about_message);
        TextView lbl_Title = (TextView) cusAltDialog.findViewById(R.id.lbl_custom_alert_about_title);
        lbl_msg.setText(msg);
        lbl_Title.setText(lbl);
        btnOk = (Button) cusAltDialog.findViewById(R.id.custome_alert_Ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cusAltDialog.dismiss();
            }
        });
        cusAltDialog.show();
    }
    //-------------------------------------------------------------------------------------------------

    /**
     * This is used to get the running process and kill them
     */
    private void KillProcesses() {
        // Called on the worker thread from AppKillThread; the readings are taken right before and
        // after the kill so the result can show the difference.
        intTotalAppsKilled = 0;
        fltPrevious = Utility.GetMemory();
        // The return value is the number of apps killed, which the result message reports.
        intTotalAppsKilled = CommonKill.GetRunningProcessesAndKill(true);
        fltAfter = Utility.GetMemory();
    }

    //-------------------------------------------------------------------------------------------------
    /**
     * This is called when Button 'Boost' is clicked
     */
    private View.OnClickListener btnKillListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Runs the kill off the UI thread; the worker posts to handler, which onResume creates
            // before the user can click.
            AppKillThread();
        }
    };

    //-------------------------------------------------------------------------------------------------
    private View.OnClickListener btnCacheListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaving for another activity triggers onPause, which stops the refresh timer until
            // this screen resumes.
            Intent i = new Intent(getApplicationContext(), CacheCleanerActivity.class);
            startActivity(i);
        }
    };

    //------------------------------------------------------------------------------------------------
    private View.OnClickListener btnBatteryBoosterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), BatteryActivity.class);
            startActivity(i);
        }
    };

    //------------------------------------------------------------------------------------------------
    /**
     * builds the result message and opens the result screen
     */
    private Runnable timedTaskForDefaultValue = new Runnable() {

        public void run() {
            // A negative gain, for example 500 before and 450 after, is clamped so the message
            // shows zero recovered rather than a negative size.
            float recovered = fltAfter - fltPrevious;
            if (recovered < 0)
                recovered = 0;
            //---------------------------------------------------
            //Now Go to Next Activity and Clean Up things
            String Strmsg = getString(R.string.mMainBoosteractivity_AppsKilled) + String.valueOf(intTotalAppsKilled) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.mMainBoosteractivity_FreeMemory) + DeviceMemory.formatSize(fltAfter, false) + System.getProperty("line.separator") + System.getProperty("line.separator") + getString(R.string.mMainBoosteractivity_memoryrecovered) + DeviceMemory.formatSize(recovered, false);
            // The whole message travels as extra "x", which HomeResultActivity shows as its text.
            Intent i = new Intent(HomeActivity.this, HomeResultActivity.class);
            i.putExtra("x", Strmsg);
            startActivity(i);
        }
    };

    //------------------------------------------------------------------------------------------------
    /**
     * dialog box is pop and killing processes started
     */
    private Runnable timedTaskForStartProgress = new Runnable() {
        public void run() {
            // Shows a blank dialog and then replaces its content with the boost layout; because it
            // is cancelable, Back closes it while the worker keeps running.
            dialog = ProgressDialog.show(HomeActivity.this, "", "", true);
            dialog.setContentView(R.layout.progressdialogbar_boost);
            dialog.setCancelable(true);
        }
    };

    //------------------------------------------------------------------------------------------------
    private Runnable timedTaskForStopProgress = new Runnable() {
        public void run() {
            // The catch covers a dialog that is null or no longer attached; nulling it lets the
            // next boost create a fresh one.
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
    };

    //---------------------------------------------------------------------------------------------------
    /**
     * a new thread is created to kill processes
     */
    public void AppKillThread() {
        try {
            new Thread(new Runnable() {

                public void run() {
                    // The handler's queue runs these posts in order on the UI thread: show the
                    // dialog, then, after the kill and a two-second pause, dismiss it, then start
                    // the result screen.
                    handler.post(timedTaskForStartProgress);
                    KillProcesses();
                    try {
                        // Keeps the dialog visible for at least two seconds, even when the kill
                        // finishes at once.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                    handler.post(timedTaskForStopProgress);
                    System.gc();
                    // Note: this code is executed on a background thread, but
                    // you
                    // can use post() on a Handler to
                    // submit a Runnable to the handler you've created to run
                    // on the thread that created the Handler.
                    handler.post(timedTaskForDefaultValue);
                }
            }).start();
        } catch (Exception e) {

        }

    }

    //---------------------------------------------------------------------------------------------------
    class MyTimerTask extends TimerTask {

        /**
         * Runs on the Timer's own thread, so instead of touching views it posts the refresh to the
         * UI thread.
         */
        public void run() {
            // refresh the UI on the handler's thread
            handler.post(new Runnable() {
                public void run() {
                    fillUiComponents();
                }
            });
        }
    }

    //----------------------------------------------------------------------------------------------------
    private void loadUiUpdateTimer() {
        handler = new Handler();
        myTask = new MyTimerTask();
        myTimer = new Timer();
        // First refresh comes after 15 seconds, then one every second; each onResume makes a new
        // Timer and Handler after onPause has cancelled the old timer.
        myTimer.schedule(myTask, 15000L, 1000L);

    }

    //---------------------------------------------------------------------------------------------
    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh timer so it posts no work while the activity is hidden.
        StopTimersOnExit();
    }

    //---------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags live in SharDatabase for other code to read; StopTimersOnExit sets them back
        // to false.
        SharDatabase.setAppRunning(true);
        SharDatabase.setRunningMemoryDialog(false);
        //Start the Timer Handler
        loadUiUpdateTimer();
        boolean isRemoved = SharDatabase.isAdRemoved();
        if (isRemoved) {
            // When ads were removed, the layout's banner is hidden; otherwise processADMOB loaded
            // it during CommonRotationInit.
            AdView adView = (AdView) this.findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    //---------------------------------------------------------------------------------------------------------
    private void StopTimers() {
        try {
            // The null checks and nulling make repeated calls harmless, since onPause and
            // onUserLeaveHint can both run on one exit.
            if (myTimer != null) {
                myTimer.cancel();
                myTimer.purge();
                myTimer = null;
            }
            if (myTask != null) {
                myTask.cancel();
                myTask = null;
            }
        } catch (Exception e) {
        }
    }

    //----------------------------------------------------------------------------------------------
    public void AlertOnExit() {
        // A new rate dialog is built on every Back press until the rate button has been pressed.
        altDialogRate = new Dialog(this, R.style.FullHeightDialog);
        altDialogRate.setContentView(R.layout.ui_rateus);
        altDialogRate.setCancelable(true);
        btnRateOk = (Button) altDialogRate
                .findViewById(R.id.btn_alertrate_ok);
        btnRateCancel = (Button) altDialogRate
                .findViewById(R.id.btn_alertrate_cancel);

        btnRateOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK stores the rate flag and leaves the activity open, so later Back presses
                // finish directly; Cancel closes both the dialog and the activity.
                Utility.rateApp(HomeActivity.this);
                SharDatabase.setRateButtonClick(true);
                altDialogRate.dismiss();
            }
        });

        btnRateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                altDialogRate.dismiss();
                finish();
            }
        });
        altDialogRate.show();
    }

    //----------------------------------------------------------------------------------------------------------
    //When Activity is Forward or Exit StopTimers()
    void StopTimersOnExit() {
        // Clears the running flags as well as stopping the timer.
        SharDatabase.setAppRunning(false);
        SharDatabase.setRunningMemoryDialog(false);
        StopTimers();
    }

    //-----------------------------------------------------------------------------------------------------------
    @Override
    protected void onUserLeaveHint() {
        // Pressing Home calls this before onPause, so StopTimersOnExit runs twice, which
        // StopTimers tolerates.
        super.onUserLeaveHint();
        StopTimersOnExit();
    }

    //-----------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true keeps the system from finishing the activity; it closes only through
            // finish() here or the dialog's Cancel.
            if (!SharDatabase.getRateButtonClick())
                AlertOnExit();
            else
                finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    //-------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key opens the same popup as tapping the settings icon, anchored to
            // that icon.
            onClickTitleOpenPopMenu(findViewById(R.id.imgHomeScreenSettings));
            return true;
        } else {
            return super.onKeyUp(keyCode, event);

        }
    }

    //------------------------------------------------------------------------------
    public class DrawPieChart extends View {
        private int[] values;
        /**
         * Slice colours by index; with two colours, values may hold at most two entries, and each
         * caller passes exactly two.
         */
        int[] c = {Color.parseColor("#56c3f1"),
                Color.parseColor("#d9d6d6")};
        Context context;
        Canvas mCanvas = new Canvas();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DrawPieChart(Context context, int[] values) {
            super(context);
            this.values = values;
            super.draw(mCanvas);
        }

        /**
         * Draws slices clockwise from the top (-90 degrees in canvas angles), each sweeping its
         * share of 360; for example, {26, 74} gives 93.6 then 266.4 degrees, and a zero total
         * leaves every sweep at 0.
         */
        public void draw(Canvas canvas) {
            float start = -90;
            float sweep = 0;
            int width = getWidth();
            int height = getHeight();

            float total = getTotal();

            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, 0, width - 1, height - 1, paint);

            int[] val = values;
            int count = val.length;

            paint.setStyle(Paint.Style.FILL);
            RectF oval = new RectF(3, 3, width - 3, height - 3);


            for (int i = 0; i < count; i++) {

                paint.setColor(c[i]);
                // values[i] * 360 is integer math, but dividing by the float total gives a
                // fractional sweep.
                if (total != 0)
                    sweep = values[i] * 360 / total;

                canvas.drawArc(oval, start, sweep, true, paint);

                start += sweep;
            }
        }


        private float getTotal() {
            float total = 0.0f;
            for (int i = 0; i < values.length; i++) {
                total += values[i];
            }
            return total;
        }
    }

    /**
     * removeAllViews runs first so each container holds one chart, since fillUiComponents calls
     * this every second.
     */
    public void getRamPiChart(int[] array) {
        piView = new DrawPieChart(this, array);
        ramLay.removeAllViews();
        ramLay.addView(piView);

    }
    //---------------------------------------------------------------------------------------------------------

    public void getRomPiChart(int[] array) {
        piView = new DrawPieChart(this, array);
        romLay.removeAllViews();
        romLay.addView(piView);
    }
    //---------------------------------------------------------------------------------------------------------

    public void getSdCardPiChart(int[] array) {
        piView = new DrawPieChart(this, array);
        sdcardLay.removeAllViews();
        sdcardLay.addView(piView);
    }

    //---------------------------------------------------------------------------------------------------------
    private void processADMOB() {
        // The banner that gets loaded is the one from the layout, and the request uses default
        // settings.
        adView = new AdView(this);
        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    //---------------------------------------------------------------------------------------------------------
}
