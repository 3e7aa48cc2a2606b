package com.valsalix.booster.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsalix.booster.R;

/**
 * The result of a cache clean: the message that CacheCleanerActivity hands on as extra "x".
 */
public class CacheResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_result);
        TextView lblResult = (TextView) findViewById(R.id.result_text);
        lblResult.setText(getIntent().getStringExtra("x"));
    }

    public void closeCacheResultWindow(View v) {
        finish();
    }
}
