/*
 * Robolectric tests for the WallpaperSettings screen, opened the way the home screen's menu opens
 * it. Each test starts the content server and reads back the asteroids3d preferences that the
 * screen writes. Free storage is registered through ShadowStatFs before the screen opens because
 * the offline row's state depends on it. The version test also polls for the update flag that the
 * screen fetches from the server.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.ContentServer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The same preferences file the app writes, read back to check what each click stored.
     */
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        ContentServer.start();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("asteroids3d", Context.MODE_PRIVATE);
    }

    /** As the home screen's settings menu item starts it. */
    private static WallpaperSettings openFromMenu() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(WallpaperSettings.class, intent).setup().get();
    }

    /**
     * Collects only the top-level keys, in display order; a row without a key adds null.
     */
    private static List<String> keys(PreferenceScreen screen) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        return keys;
    }

    @Test
    public void preferencesShowInOrderAndSaveTheirChanges() {
        // 50000 available blocks of 4 KiB is about 195 MB, above the sixty megabyte limit, so the
        // offline row stays enabled.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        WallpaperSettings settings = openFromMenu();
        PreferenceScreen screen = settings.getPreferenceScreen();
        assertEquals(java.util.Arrays.asList("Use_Gyro", "doubleTap", "fps_key", "energySafe", "enableNews",
                "make_offline_background", null), keys(screen));
        assertTrue(screen.findPreference("make_offline_background").isEnabled());

        boolean gyro = ((android.preference.CheckBoxPreference) screen.findPreference("Use_Gyro")).isChecked();
        ListView list = settings.getListView();
        // Rows 0 and 3 are Use_Gyro and energySafe in the order asserted above; each click toggles
        // its row, so gyro is compared with the value read before the click.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(3);
        // The fps row is set through its field rather than through its list dialog.
        settings.fpsPreference.setValue("60");
        assertEquals(!gyro, prefs.getBoolean("Use_Gyro", gyro));
        assertTrue(prefs.getBoolean("energySafe", false));
        assertEquals("60", prefs.getString("fps_key", null));
    }

    @Test
    public void offlineIsDisabledBelowSixtyMegabytes() {
        // The option is stored as on first, so the test can show that the screen both disables the
        // row and clears the saved choice.
        prefs.edit().putBoolean("make_offline_background", true).commit();
        // 10000 free blocks of 4 KiB: about 39 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10000, 10000);
        WallpaperSettings settings = openFromMenu();
        assertFalse(settings.getPreferenceScreen().findPreference("make_offline_background").isEnabled());
        assertFalse(prefs.getBoolean("make_offline_background", true));
    }

    @Test
    public void versionRowReportsANewVersionOnceThePromoServerHasOne() throws Exception {
        WallpaperSettings before = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        // Built without the menu's intent and before the server has answered, the row shows the
        // plain version string.
        assertEquals("4.0.3.1", before.versionPreference.getSummary());
        // The settings screen asked the promo server, which knows a newer version.
        assertTrue(Host.idleUntil(() -> prefs.getBoolean("isupdate", false), 20));

        WallpaperSettings settings = openFromMenu();
        assertEquals(settings.getString(R.string.newversion), settings.versionPreference.getSummary());
        // Once an update is known, tapping the version row opens this app's store page.
        shadowOf(settings.getListView()).performItemClick(6);
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.asteroids3d",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
