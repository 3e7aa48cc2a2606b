/*
 * Renders the battery level as a ring gauge bitmap and pushes it to every BatteryWidgetProvider
 * widget. Tapping the widget opens the system power-usage screen. buildUpdate draws a 120×120
 * image: a grey dashed ring, a coloured dashed arc whose length is proportional to the level, a
 * label and the percentage. onHandleIntent then attaches the click intent and pushes the views
 * again.
 */
package com.valsalix.booster.service;

import android.app.IntentService;
import android.app.PendingIntent;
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
import com.valsalix.booster.broadcastreceiver.BatteryReceiver;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.widget.BatteryWidgetProvider;

public class BatteryWidgetService extends IntentService {
	/**
	 * bitmap, canvas and the paints are replaced on every buildUpdate, so they only hold the
	 * objects of the latest drawing.
	 */
	Paint mPaint = null;
	Bitmap bitmap = null;
	Canvas canvas = null;
	Paint onMarkPaint = null;
	Paint offMarkPaint = null;
	Paint scalePaint = null;
	Paint readingPaint = null;
	
	public BatteryWidgetService() {
		super("BatteryWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		A.startBatteryListener();		
		RemoteViews remoteViews = buildUpdate(BatteryWidgetService.this);	
		// FLAG_UPDATE_CURRENT makes a repeated request for the same intent reuse the existing
		// PendingIntent, updated with this intent's extras.
		remoteViews.setOnClickPendingIntent(R.id.large_widget,
                PendingIntent.getActivity(this, 0,
                 new Intent(android.content.Intent.ACTION_POWER_USAGE_SUMMARY), PendingIntent.FLAG_UPDATE_CURRENT));  

		// Second push, replacing the views buildUpdate already pushed, now with the click intent.
		ComponentName comp1 = new ComponentName(this,BatteryWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(comp1, remoteViews);	


	}
	
	private RemoteViews buildUpdate(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ui_large_widget);
		// Hides main_widget_prg1 so the drawn bitmap in large_imageView1 is the only gauge.
		remoteViews.setViewVisibility(R.id.main_widget_prg1, View.INVISIBLE); 	   
	    // The level is read once and assumed to lie in 0..100, both for the colour choice and for
	    // the arc length.
	    int level = BatteryReceiver.intBatteryLevel;  	
		String label=A.app().getString(R.string.battery_widget_text);
		int widthImg = 120, heightImg=120;
		float strokeWidth=9;
		
		Path path=new Path();
		Path offPath=new Path();
		RectF bounds=new RectF();
		
		bitmap = Bitmap.createBitmap(widthImg, heightImg, Bitmap.Config.ARGB_8888);	
		canvas = new Canvas(bitmap); 
		
		onMarkPaint = new Paint();
		onMarkPaint.setStyle(Paint.Style.STROKE);

		// Below 25 the arc is red, from 25 to 49 it is amber, and from 50 up it is blue.
		if(level<25)		
			onMarkPaint.setColor(Color.argb(255, 209, 32, 23));
		else if(level<50)		
			onMarkPaint.setColor(Color.argb(255, 214, 176, 1));	
		else		
			onMarkPaint.setColor(Color.argb(255, 15, 173, 236));

		onMarkPaint.setStrokeWidth(strokeWidth);
		onMarkPaint.setAntiAlias(true);
		
		// Each paint is copied from the previous one, so stroke style, width and anti-aliasing
		// carry over and only the changed properties differ.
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
		
		// The radius is 120/2.2 ≈ 54.5 around centre (60, 60). The bounds therefore run from about
		// 5.5 to 114.5, leaving room for half of the 9px stroke.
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
		// Draws 120 dashes, each 2° long, one every 3°, covering the full circle.
		for (int i = 0; i<360; i=i+3)
		{			
			offPath.addArc(bounds,i, 2);
		}	
		canvas.drawPath(offPath, offMarkPaint);
		
		
		// draw the filled part of the ring for the current level
		path.reset();
		    
		// Starts at -180° (left) and runs clockwise. Level 50 ends before 0°, giving 60 dashes up
		// to the right side. Level 0 gives none and level 100 gives all 120.
		for (int i = -180; i<(level/100f*360)-180; i=i+3) 
		{			
			path.addArc(bounds,i, 2);						
		}
			canvas.drawPath(path, onMarkPaint);	

		
			// The label is centred horizontally with its baseline at y=56.
			float labelX = centerX - (readingPaint.measureText(label)/2);	
			  canvas.drawText(label,labelX ,56 ,readingPaint);
			// The reading is centred with its baseline at y=90, then shifted 2px left.
			float readingX = centerX - (readingPaint.measureText(String.format("%d",level) + "%")/2);
			  canvas.drawText(String.format("%d",level) + "%",readingX-2,90,readingPaint);

		remoteViews.setImageViewBitmap(R.id.large_imageView1, bitmap);
		ComponentName comp = new ComponentName(context,
				BatteryWidgetProvider.class);
		AppWidgetManager.getInstance(context).updateAppWidget(comp,
				remoteViews);
		
		
		   
		   System.gc();
		return remoteViews;
	}
}
