/*
 * Renders free RAM as a percentage ring gauge and pushes it to every MemoryWidgetProvider widget.
 * A tap sends a broadcast to MemoryWidgetClickReceiver. onHandleIntent opens SharDatabase before
 * buildUpdate reads the total memory from it. buildUpdate computes the level, draws the dashed
 * ring and centred percentage, and pushes the views. onHandleIntent then attaches the click
 * broadcast and pushes again.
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
import com.valsalix.booster.broadcastreceiver.MemoryWidgetClickReceiver;
import com.valsalix.booster.database.SharDatabase;
import com.valsalix.booster.utility.A;
import com.valsalix.booster.utility.StrUtil;
import com.valsalix.booster.utility.Utility;
import com.valsalix.booster.widget.MemoryWidgetProvider;

public class MemoryWidgetService extends IntentService {

	/**
	 * Replaced on every buildUpdate call. They hold only the objects of the latest drawing.
	 */
	Paint mPaint = null;
	Bitmap bitmap = null;
	Canvas canvas = null;
	Paint onMarkPaint = null;
	Paint offMarkPaint = null;
	Paint scalePaint = null;
	Paint readingPaint = null;

	public MemoryWidgetService() {
		super("MemoryWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Must happen before buildUpdate, which calls SharDatabase.GetTotalMemory.
		SharDatabase.openDataBase(A.app().getApplicationContext());

		RemoteViews remoteViews = buildUpdate(MemoryWidgetService.this);	    
	    
	    // Request code 0 and flags 0. The receiver is targeted by its explicit class.
	    remoteViews.setOnClickPendingIntent(R.id.large_widget,
                PendingIntent.getBroadcast(this, 0,
                 new Intent(this, MemoryWidgetClickReceiver.class), 0));
		ComponentName comp1 = new ComponentName(this,
				MemoryWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Second push, replacing the earlier one with the click broadcast attached.
		appWidgetManager.updateAppWidget(comp1, remoteViews);	
	}
	
	private RemoteViews buildUpdate(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.ui_large_widget);
		remoteViews.setViewVisibility(R.id.main_widget_prg1, View.INVISIBLE); 	       
		
		       // Computed as (int)(free*100) divided by the parsed total, truncated, then +1. For
		       // example, 512 and 2048 give 25 + 1 = 26. There is no clamp and no try block, so an
		       // exception here ends onHandleIntent before any push.
		       int		level=(int)((float)(int)(Utility.GetMemory()*100)/StrUtil.parseInt(SharDatabase.GetTotalMemory()))+1;			
				
					
			
			
		int widthImg = 120, heightImg=120;
		float strokeWidth=9;
		RectF bounds=new RectF();
		
		Path path=new Path();
		Path offPath=new Path();	
		
		bitmap = Bitmap.createBitmap(widthImg, heightImg, Bitmap.Config.ARGB_8888);	
		canvas = new Canvas(bitmap); 
		
		onMarkPaint = new Paint();
		onMarkPaint.setStyle(Paint.Style.STROKE);

		// Red below 25, amber below 50, blue from 50 up.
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
		// The text is larger than in the other gauges because no label is drawn, only the
		// percentage.
		readingPaint.setTextSize(30);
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
	   		
		// Dashes run clockwise from -180°. A level above 100 draws extra dashes that overlap the
		// start of the ring.
		for (int i = -180; i<(level/100f*360)-180; i=i+3) 
		{			
			path.addArc(bounds,i, 2);						
		}
			canvas.drawPath(path, onMarkPaint);	
		
		
			// Centred horizontally with its baseline at y=72, since the reading is the only text.
			float readingX = centerX - (readingPaint.measureText(String.format("%d",level) + "%")/2);
			  canvas.drawText(String.format("%d",level) + "%",readingX,72,readingPaint);
		

		remoteViews.setImageViewBitmap(R.id.large_imageView1, bitmap);
		
		ComponentName comp = new ComponentName(context,
				MemoryWidgetProvider.class);
		// First push, before the click broadcast is attached in onHandleIntent.
		AppWidgetManager.getInstance(context).updateAppWidget(comp,
				remoteViews);
		
		   System.gc();
		return remoteViews;
	}
}
