package com.valsalix.booster.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsalix.booster.R;
import com.valsalix.booster.broadcastreceiver.AllinOneWidgetBoostListener1;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.utility.DeviceMemory;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.utility.Utility;

/**
 * Opened by MemoryMonitor when free memory is low: shows free and total memory, and offers the
 * widgets' boost or closing.
 */
public class MemoryDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_memory_dialog);
        SharDatabase.openDataBase(this);
        // MemoryMonitor opens no second dialog while this flag is on.
        SharDatabase.setRunningMemoryDialog(true);
        TextView lblMemory = (TextView) findViewById(R.id.memory_dialog_text);
        lblMemory.setText(getString(R.string.mMainBoosteractivity_FreeMemory) + DeviceMemory.formatSize(Utility.GetMemory(), false) + " / " + DeviceMemory.formatSize(StrUtil.parseInt(SharDatabase.GetTotalMemory()), false));
    }

    public void boostMemory(View v) {
        sendBroadcast(new Intent(this, AllinOneWidgetBoostListener1.class));
        finish();
    }

    public void closeMemoryDialog(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharDatabase.setRunningMemoryDialog(false);
    }
}
