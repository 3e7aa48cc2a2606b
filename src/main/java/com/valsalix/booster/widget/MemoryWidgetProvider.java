package com.valsalix.booster.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.service.MemoryWidgetService;

/**
 * Each update hands the drawing to MemoryWidgetService, which refreshes every instance.
 */
public class MemoryWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, MemoryWidgetService.class));
    }
}
