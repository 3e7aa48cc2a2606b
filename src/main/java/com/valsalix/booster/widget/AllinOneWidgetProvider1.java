/*
 * Answers every widget update by starting AllinOneWidgetService1 and ignores the manager and ids
 * it is given, so the service alone decides what the widget shows.
 */
package com.valsalix.booster.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.service.AllinOneWidgetService1;

/**
 * Each update hands the drawing to AllinOneWidgetService1, which refreshes every instance.
 */
public class AllinOneWidgetProvider1 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, AllinOneWidgetService1.class));
    }
}
