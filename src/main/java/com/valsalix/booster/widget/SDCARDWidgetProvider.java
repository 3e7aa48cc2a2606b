package com.valsalix.booster.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.valsalix.booster.service.SDCARDWidgetService;

/**
 * Each update hands the drawing to SDCARDWidgetService, which refreshes every instance.
 */
public class SDCARDWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        context.startService(new Intent(context, SDCARDWidgetService.class));
    }
}
