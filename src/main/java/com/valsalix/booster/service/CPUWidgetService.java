/*
 * Renders CPU usage as a ring gauge bitmap and pushes it to every CPUWidgetProvider widget, with
 * no click handler attached. buildUpdate runs top once and sums the numbers in its summary line
 * into a level clamped to 1..100. It then draws the same dashed-ring gauge as the battery widget
 * and pushes it. onHandleIntent pushes the returned views once more.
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
import com.valsalix.booster.widget.CPUWidgetProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CPUWidgetService extends IntentService {

	
	/**
	 * These fields are overwritten by every buildUpdate and keep only the last drawing's objects.
	 */
	Paint mPaint = null;
	Bitmap bitmap = null;
	Canvas canvas = null;
	Paint onMarkPaint = null;
	Paint offMarkPaint = null;
	Paint scalePaint = null;
	Paint readingPaint = null;
	public CPUWidgetService() {
		super("CPUWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// buildUpdate has already pushed these views, so the update below sends the same content
		// again.
		RemoteViews remoteViews = buildUpdate(CPUWidgetService.this);	


		ComponentName comp1 = new ComponentName(this,
				CPUWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(comp1, remoteViews);		
	}
	
	private RemoteViews buildUpdate(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ui_large_widget);
		// Hides main_widget_prg1 so only the drawn gauge image is visible.
		remoteViews.setViewVisibility(R.id.main_widget_prg1, View.INVISIBLE);
		InputStream reader = null;
		BufferedReader buffered_reader = null;
		int level = 0;
		// The initial value contains no digits. If starting top throws, line keeps this value,
		// parses to a sum of 0, and the clamp below turns that into 1.
		String line = "NIX_UND_NET_NULL";
		
		try {
			// read the output of top until the "User ..." summary line
			Process exec = new ProcessBuilder()
					.command("/system/bin/top", "-n", "1").redirectErrorStream(true)
					.start();

			reader = exec.getInputStream();
			buffered_reader = new BufferedReader(new InputStreamReader(reader));

			// The loop stops at end of output, leaving line null, or at the first line starting
			// with "User". Any other line is skipped.
			do {
				line = buffered_reader.readLine();
				if (line == null || line.startsWith("User")) {
					break;
				}
			} while (true);

			// top exits after its one refresh (-n 1); if the summary line came first, it is
			// destroyed without waiting for the rest.
			exec.destroy();

		} catch (Exception e2) {
			// error
		}

		// Each comma-separated field contributes its digits as one number. For example, "User 12%,
		// System 7%" gives 12 + 7 = 19.
		if (line != null) {
			String searchLine[] = line.split(",");
			for (String substr : searchLine) {
				// A field with no digits becomes the empty string. Integer.valueOf then throws
				// NumberFormatException, so that field adds nothing.
				substr = substr.replaceAll("[^\\d]", "");
				try {
					level = level + Integer.valueOf(substr);
				} catch (NumberFormatException ex) {
					level = level + 0;
				}
			}

		} else {
			// No summary line was found before the output ended, so a fixed middle value is shown.
			level = 50;

		}
		// The clamp is needed because the sum of several fields can exceed 100, and because a
		// failed read yields 0.
		if (level < 1)
			level = 1;
		if (level > 100)
			level = 100;
				
		
		String label=A.app().getString(R.string.cpu_widget_text);
		int widthImg = 120, heightImg=120;
		float strokeWidth=9;
		
		Path path=new Path();
		Path offPath=new Path();

		RectF bounds=new RectF();
		
		bitmap = Bitmap.createBitmap(widthImg, heightImg, Bitmap.Config.ARGB_8888);	
		canvas = new Canvas(bitmap); 
		
		onMarkPaint = new Paint();
		onMarkPaint.setStyle(Paint.Style.STROKE);

		// Uses the same thresholds as the battery gauge: red below 25, amber below 50, blue
		// otherwise.
		if(level<25)		
			onMarkPaint.setColor(Color.argb(255, 209, 32, 23));
		else if(level<50)		
			onMarkPaint.setColor(Color.argb(255, 214, 176, 1));	
		else		
			onMarkPaint.setColor(Color.argb(255, 15, 173, 236));
	
		onMarkPaint.setStrokeWidth(strokeWidth);
		onMarkPaint.setAntiAlias(true);
		
		offMarkPaint = new Paint(onMarkPaint);		
		offMarkPaint.setColor(Color.parseColor("#6a7070"));
		offMarkPaint.setShadowLayer(0, 0, 0, Color.argb(100, 255, 255, 255));			
		
		scalePaint = new Paint(offMarkPaint);
		scalePaint.setStrokeWidth(1);
		scalePaint.setTextSize(14);
		
		readingPaint = new Paint(scalePaint);
		readingPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		readingPaint.setTextSize(25);
		Typeface typeface = Typeface.SANS_SERIF;
		readingPaint.setTypeface(typeface);
		readingPaint.setColor(Color.WHITE);
		
		float radius = (widthImg / 2.2f);
		
		float centerX = widthImg/2;
		float centerY = heightImg/2;
		float left = centerX - radius;
		float top = centerY - radius;
		float right = centerX + radius;
		float bottom = centerY + radius;		
		bounds.set(left, top, right, bottom);	
		
		// draw base circle with grey color 
		offPath.reset();		
		for (int i = 0; i<360; i=i+3)
		{			
			offPath.addArc(bounds,i, 2);
		}	
		canvas.drawPath(offPath, offMarkPaint);
		
		
		// draw the filled part of the ring for the current level
		path.reset();
	    
		// Since level is at least 1, the limit is at least -176.4°, so at least one dash (at
		// -180°) is always drawn.
		for (int i = -180; i<(level/100f*360)-180; i=i+3) 
		{			
			path.addArc(bounds,i, 2);						
		}
			canvas.drawPath(path, onMarkPaint);	
		
			// Label baseline is y=56 and reading baseline is y=90, both centred on the 120px
			// width. The reading is nudged 2px left.
			float labelX = centerX - (readingPaint.measureText(label)/2);	
			  canvas.drawText(label,labelX ,56 ,readingPaint);
			  
			float readingX = centerX - (readingPaint.measureText(String.format("%d",level) + "%")/2);
			  canvas.drawText(String.format("%d",level) + "%",readingX-2,90,readingPaint);

		// First push to the provider. It carries no click handler.
		remoteViews.setImageViewBitmap(R.id.large_imageView1, bitmap);
		ComponentName comp = new ComponentName(context,
				CPUWidgetProvider.class);
		AppWidgetManager.getInstance(context).updateAppWidget(comp,
				remoteViews);
		

		   System.gc();
		return remoteViews;
	}
}
