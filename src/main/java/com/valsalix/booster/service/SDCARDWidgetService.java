/*
 * Draws a 120×120 ring gauge of free external storage as a percentage and pushes it to every
 * instance of the SD card home-screen widget. onHandleIntent calls buildUpdate, which reads
 * available and total external memory through DeviceMemory, and paints onto a fresh bitmap: a grey
 * ring of ticks, a coloured arc of ticks sized to the percentage, a label and the percentage text.
 * buildUpdate sends the views to the widget itself, and onHandleIntent then sends the same views
 * again. The Paint, Bitmap and Canvas fields are replaced on every build.
 */
package com.valsalix.booster.service;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;

import com.valsalix.booster.R;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.DeviceMemory;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.widget.SDCARDWidgetProvider;

public class SDCARDWidgetService extends IntentService {
	Paint mPaint = null,onMarkPaint = null,offMarkPaint = null,scalePaint = null,readingPaint = null;
	Bitmap bitmap = null;
	Canvas canvas = null; 
    
	
    public SDCARDWidgetService() {
        // Gotta give our service a name :-)
        super("SDCARDWidgetService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        RemoteViews updateViews;

        // Let's build our remote views
        updateViews = buildUpdate(this);
        // Now let's update the actual widget
        ComponentName thisWidget;
        thisWidget = new ComponentName(this, SDCARDWidgetProvider.class);
        AppWidgetManager manager;
        manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    private RemoteViews buildUpdate(Context c) {

        RemoteViews updateViews;
        updateViews = new RemoteViews(c.getPackageName(), R.layout.ui_large_widget);

        updateViews.setViewVisibility(R.id.main_widget_prg1, View.INVISIBLE);
        float available=DeviceMemory.getAvailableExternalMemorySize();   
    	float total = DeviceMemory.getTotalExternalMemorySize();
    	
    	// Progress stays 0 when either size reads exactly 0.0, so the division is skipped
    	// entirely. The gauge then shows "0%" with a red-coloured paint and no coloured ticks,
    	// because the arc loop limit equals its −180 start.
    	int progress = 0;
        if(!(available==0.0) && !(total==0.0)){
        	// Integer division truncates after StrUtil.parseInt, e.g. 3 and 16 give 300 / 16 = 18.
        	// The added one then makes it 19.
        	progress = (StrUtil.parseInt(available)*100)/StrUtil.parseInt(total);
        	progress = progress+1;
        }
        
    	String text=A.app().getString(R.string.sdcard_widget_text);
    	
    	// The percentage doubles as the sweep input that the arc loop scales to degrees.
    	float angle = progress;
    	
    	int width = 120; 
		int height = 120;
		// Used as a divisor: 120 / 2.2 ≈ 54.5 px radius, so the oval spans about 5.5 to 114.5
		// within the bitmap.
		float radius = 2.2f;
		final float DEFAULT_MAX_SPEED = 100f;

		Path onPath;
		Path offPath;
		final RectF oval = new RectF();

		int OFF_COLOR = Color.argb(100, 255, 255, 255);

		onPath = new Path();
		offPath = new Path();
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
			
		// ON MARKs
		onMarkPaint = new Paint();
		onMarkPaint.setStyle(Paint.Style.STROKE);
		// Tick colour thresholds are below 25, 25 to 49, and 50 or more.
		if(progress<25){
			 onMarkPaint.setColor(Color.argb(255, 209, 32, 23)); //RED
		}else if(progress<50 && progress>=25){
			onMarkPaint.setColor(Color.argb(255, 214, 176, 1)); //GOLD
		}else{
			onMarkPaint.setColor(Color.argb(255, 15, 173, 236)); //BLUE
		}
		onMarkPaint.setStrokeWidth(9);
		onMarkPaint.setAntiAlias(true);

		// OFF MARKS
		offMarkPaint = new Paint(onMarkPaint);
		offMarkPaint.setColor(Color.parseColor("#6a7070"));
		offMarkPaint.setShadowLayer(0, 0, 0, OFF_COLOR);

		// SCALE
		scalePaint = new Paint(offMarkPaint);
		scalePaint.setStrokeWidth(1);
		scalePaint.setTextSize(14);

		// READING
		readingPaint = new Paint(scalePaint);
		readingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		readingPaint.setTextSize(25);
		readingPaint.setTypeface(Typeface.SANS_SERIF);
		readingPaint.setColor(Color.WHITE);

		final float radius2 = width / radius;
		oval.set(width / 2 - radius2, height / 2 - radius2, width / 2 + radius2,
				height / 2 + radius2);

		offPath.reset();

		// 120 ticks of 2 degrees with 1 degree gaps form the full background ring.
		for (int i = 0; i < 360; i += 3) {
			offPath.addArc(oval, i, 2);
		}

		canvas.drawPath(offPath, offMarkPaint);

		onPath.reset();
		// Ticks start at −180 degrees (the left side) and advance clockwise. For 50 the limit is
		// 50 / 100 × 360 − 180 = 0, so 60 ticks cover the top half.
		for (int i = -180; i < (angle / DEFAULT_MAX_SPEED * 360) - 180; i += 3) {
			onPath.addArc(oval, i, 2);
		}

		canvas.drawPath(onPath, onMarkPaint);

		
		float textWidth = readingPaint.measureText(text);
		// height/2 serves as the horizontal centre because the bitmap is square. The label
		// baseline is at y = 56.
		canvas.drawText(text, height/2 - textWidth / 2 , 56, readingPaint);

		String valueString = String.format("%d", (int) angle);
		String displayString = valueString + "%";
		textWidth = readingPaint.measureText(displayString);
		// Percentage text with its baseline at y = 90, shifted 2 px left.
		canvas.drawText(displayString, height/2 - textWidth/2 - 2, 90, readingPaint);
		
		updateViews.setImageViewBitmap(R.id.large_imageView1, bitmap);
		
		// Push the rendered gauge to the widget
        ComponentName thisWidget;
        thisWidget = new ComponentName(c, SDCARDWidgetProvider.class);
        AppWidgetManager manager=AppWidgetManager.getInstance(c);
        // The widget is updated here and again by onHandleIntent.
        manager.updateAppWidget(thisWidget, updateViews);

        System.gc();
        return updateViews;
    }

   
}
