/*
 * Robolectric test for AsteroidsWidget: creating two widgets runs the provider's update, and
 * clicking each widget's icon starts GalleryActivity carrying that widget's own id.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void eachWidgetGetsItsViewAndItsIconOpensTheGallery() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The home screen places two widgets and updates them.
        int[] ids = widgets.createWidgets(AsteroidsWidget.class, R.layout.widget, 2);
        for (int id : ids) {
            // Each click is checked against its own widget id, so the test fails if the two
            // widgets' icons start the gallery with the same id.
            widgets.getViewFor(id).findViewById(R.id.imageIcon).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(id, opened.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }
}
