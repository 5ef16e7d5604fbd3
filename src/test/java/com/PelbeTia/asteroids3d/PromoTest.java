/*
 * Robolectric tests for the promo helpers in AppUtils and for the application's trackers. The
 * update and install tests start the content server first, because those calls answer
 * asynchronously; the tests then poll with Host.idleUntil until the effect shows in shared
 * preferences or in the server's recorded install reports. The device name, tablet and tracker
 * tests need no server and check return values under a set build or screen configuration.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.PelbeTia.asteroids3d.promo.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import standin.ContentServer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    @Test
    public void updateCheckStoresTheFlagThatItReturnsNextTime() throws Exception {
        ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The first check returns false because no flag is stored yet, but it also asks the server
        // in the background, and that answer writes isupdate into the asteroids3d preferences that
        // the next call reads.
        assertFalse(AppUtils.checkForUpdate(app));
        assertTrue(Host.idleUntil(() -> app.getSharedPreferences("asteroids3d", 0).getBoolean("isupdate", false), 20));
        assertTrue(AppUtils.checkForUpdate(app));
    }

    @Test
    public void installReportGoesOutForOtherPackagesOnly() throws Exception {
        ContentServer server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.trackInstall(app, app.getPackageName());
        AppUtils.trackInstall(app, "com.example.comettrails");
        // A report is this app's package name hash code, a space, then the other package name; the
        // last assertion shows that tracking this app's own package sends nothing.
        String report = app.getPackageName().hashCode() + " com.example.comettrails";
        assertTrue(Host.idleUntil(() -> server.installReports.contains(report), 20));
        assertFalse(server.installReports.contains(app.getPackageName().hashCode() + " " + app.getPackageName()));
    }

    @Test
    public void deviceNameNamesTheMakerOnce() {
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G990 lite");
        assertEquals("Samsung SM-G990 lite", AppUtils.getDeviceName());
        // When the model already starts with the maker, the maker is written once and the rest of
        // the model gets a capital letter.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Google pixel 7");
        assertEquals("Google Pixel 7", AppUtils.getDeviceName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeLandscapeScreensAreTablets() {
        assertTrue(AppUtils.isTablet(RuntimeEnvironment.getApplication()));
    }

    /**
     * Same extra-large size as the test above but in portrait, so orientation alone turns the
     * result to false.
     */
    @Test
    @Config(qualifiers = "xlarge-port")
    public void portraitScreensAreNotTablets() {
        assertFalse(AppUtils.isTablet(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void applicationKeepsOneTrackerPerType() {
        // A repeated request for one type returns the cached instance, and a different type gets a
        // separate one.
        Tracking tracking = (Tracking) RuntimeEnvironment.getApplication();
        assertSame(tracking.getTracker(TrackerType.APP_TRACKER), tracking.getTracker(TrackerType.APP_TRACKER));
        assertNotSame(tracking.getTracker(TrackerType.APP_TRACKER), tracking.getTracker(TrackerType.GLOBAL_TRACKER));
    }
}
