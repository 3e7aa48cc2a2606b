package com.valsalix.booster.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsalix.booster.R;
import com.valsalix.booster.broadcastreceiver.AllinOneWidgetBoostListener1;
import com.valsalix.booster.broadcastreceiver.BatteryReceiver;

/**
 * Battery booster: shows the battery level and boosts as the widgets do.
 */
public class BatteryActivity extends Activity {

    private TextView lblLevel;
    private ProgressBar prgLevel;

    // BatteryReceiver computes the level; this receiver also shows it.
    private BatteryReceiver batteryReceiver = new BatteryReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            lblLevel.setText(String.valueOf(intBatteryLevel) + "%");
            prgLevel.setProgress(intBatteryLevel);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_battery);
        lblLevel = (TextView) findViewById(R.id.battery_level_text);
        prgLevel = (ProgressBar) findViewById(R.id.battery_level_progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives as soon as this is
        // registered, and every change after it.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batteryReceiver);
    }

    /**
     * The boost button: the widgets' boost, which kills, shows the message and vibrates.
     */
    public void boostBattery(View v) {
        sendBroadcast(new Intent(this, AllinOneWidgetBoostListener1.class));
    }
}
