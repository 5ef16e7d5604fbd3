/*
 * Home-screen widget provider that makes the widget's icon open GalleryActivity with the configure
 * action and the widget's id. On each update it rebuilds the views for every widget id it is
 * given.
 */
package com.PelbeTia.asteroids3d;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class AsteroidsWidget extends AppWidgetProvider {
    static void configureWidget(Context context,
                                AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        Intent intent = new Intent(context, GalleryActivity.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using appWidgetId as the request code keeps each widget's PendingIntent distinct, so one
        // widget's id extra does not overwrite another's. With flags 0, an existing matching
        // PendingIntent is reused as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
                intent, 0);
        views.setOnClickPendingIntent(R.id.imageIcon, pendingIntent);

        // This replaces the widget's whole view set, so the click binding has to be set on views
        // before this call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    // Widget overrides

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // There may be multiple widgets active,
        // so update all of them
        for (int appWidgetId : appWidgetIds)
            configureWidget(context, appWidgetManager, appWidgetId);
    }
}
