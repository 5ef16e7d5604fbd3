/*
 * Robolectric tests for DetailActivity, each opened with the intent a tap on one of the home
 * screen's rows actually starts, so the extras match real use. Before each test ContentServer is
 * started, Picasso's singleton is cleared and the "asteroids3d" preferences that an install writes
 * are fetched. The tests cover the facts shown, built-in and downloadable installs (storage
 * permission, download completion through Host, checksum, unzip, keeping offline, preview or
 * chooser), failures that bring the Install button back, Volley threads after the screen closes,
 * zip entries that would leave their folder, the once-only offline card and low free space.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentServer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Both storage permissions; the downloadable install checks that the first one the activity
     * requests is STORAGE[0].
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Kept so tests can read its per-background install counter, keyed by the background's hash.
     */
    private ContentServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
        // Robolectric ends each test's background loopers, Picasso's dispatcher among them: start
        // each test with a new Picasso, as a new process would.
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("asteroids3d", Context.MODE_PRIVATE);
    }

    /** The intent that a tap on the home screen's offline (built-in) or top (downloadable) row starts. */
    private static Intent tapOnHome(int frameId) throws Exception {
        // Builds the home screen, waits through StartActivityTest.loaded for the row, taps the
        // image of item 0 and returns the intent that tap started.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartActivityTest.tapItem(StartActivityTest.loaded(home, frameId), 0, R.id.image_view);
        return shadowOf(home).getNextStartedActivity();
    }

    private static DetailActivity open(Intent tap) {
        return Robolectric.buildActivity(DetailActivity.class, tap).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Grants in the shadow application, then delivers the answer by calling
     * onRequestPermissionsResult directly with request code 1 and both permissions granted.
     */
    private static void grantStorage(DetailActivity activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /**
     * The next started intent must be the live-wallpaper preview naming this app's wallpaper
     * service.
     */
    private static void assertPreviewOpened(DetailActivity activity) {
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        ComponentName service = preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(PelbeTiaWallpaperService.class.getName(), service.getClassName());
    }

    @Test
    public void showsTheBackgroundWithItsFactsAndDescription() throws Exception {
        DetailActivity activity = open(tapOnHome(R.id.topBacks));
        // The views count, the description and the image arrive asynchronously, so all three are
        // polled for before the texts are checked.
        assertTrue(Host.idleUntil(() -> text(activity, R.id.textview_views).length() > 0
                && text(activity, R.id.description_text).length() > 0
                && activity.backImage.getDrawable() != null, 20));
        assertEquals("Aurora Belt", text(activity, R.id.text_view_creator));
        assertEquals("340", text(activity, R.id.textview_installs));
        assertEquals(activity.getString(R.string.author_title) + "Nova Works", text(activity, R.id.textview_author));
        assertEquals("https://gallery.example/aurora", text(activity, R.id.textview_author_link));
        assertEquals("Green light over a slow asteroid belt.", text(activity, R.id.description_text));
    }

    @Test
    public void builtInInstallSavesTheLevelRecordsItAndOpensThePreview() throws Exception {
        DetailActivity activity = open(tapOnHome(R.id.offlineBacks));
        // The counter is read before the click so the later poll can expect exactly one more
        // install.
        int id = activity.background.keyHash();
        int installs = server.installs.get(id);
        activity.findViewById(R.id.Install_button).performClick();

        // "0" is the level of the first built-in background, the one tapOnHome opens from the
        // offline row.
        assertEquals("0", prefs.getString("background_key", null));
        assertEquals(id, prefs.getInt("background_hash", 0));
        assertEquals(activity.getString(R.string.installed_button), text(activity, R.id.Install_button));
        assertFalse(activity.findViewById(R.id.Install_button).isEnabled());
        assertPreviewOpened(activity);
        // The install is recorded by a request sent after the click, so its count is polled for
        // rather than read at once.
        assertTrue(Host.idleUntil(() -> server.installs.get(id) == installs + 1, 20));
        // Built-ins never offer the offline card.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.allertFrameLayout)).getChildCount());
    }

    @Test
    public void downloadableInstallDownloadsChecksUnzipsAndKeepsItOffline() throws Exception {
        DetailActivity activity = open(tapOnHome(R.id.topBacks));
        ViewGroup card = activity.findViewById(R.id.allertFrameLayout);
        assertTrue(Host.idleUntil(() -> activity.backImage.getDrawable() != null && card.getChildCount() == 1, 20));
        card.findViewById(R.id.ok_textView).performClick();
        activity.findViewById(R.id.Install_button).performClick();
        assertEquals(STORAGE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grantStorage(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_progressBar).getVisibility());

        // Finishes the requests queued in DownloadManager so the activity sees its download
        // complete.
        Host.completeDownloads((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        File installed = new File(Environment.getExternalStorageDirectory(), "Asteroids/Installed");
        // The scene file appears only after the package is checked and unzipped, so its arrival
        // marks the end of the install.
        assertTrue(Host.idleUntil(() -> new File(installed, "backsettings.xml").exists(), 20));
        assertTrue(new File(installed, "aurora_planet.pkm").exists());
        // "6" matches the BACKGROUNDID that the top row's first item carries.
        assertEquals("6", prefs.getString("background_key", null));
        assertPreviewOpened(activity);
        assertEquals(activity.getString(R.string.installed_button), text(activity, R.id.Install_button));

        // Kept offline: the offline lists now hold it, with its image saved beside the package.
        OfflineDatabase database = new OfflineDatabase(activity);
        assertEquals("Aurora Belt", database.loadItems().get(0).getTitle());
        // Seven: one more than the six items the gallery's offline tab lists.
        assertEquals(7, database.loadItems().size());
        assertTrue(new File(activity.getDownloadDirectory(), "aurora_belt.jpg").exists());

        // The wallpaper at that level draws the installed scene: the package's sun colour.
        PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        PelbeTiaWallpaperService.WallpaperEngine engine = Host.showWallpaper(service);
        assertEquals(200 / 255f, engine.renderer.lightColor.z, 1e-6);
    }

    @Test
    public void wrongChecksumBringsTheInstallButtonBack() throws Exception {
        // Any digest that does not match the package makes the check fail after the download.
        Intent tap = tapOnHome(R.id.topBacks).putExtra("PACKAGE_MD5", "0123456789abcdef0123456789abcdef");
        DetailActivity activity = open(tap);
        activity.findViewById(R.id.Install_button).performClick();
        grantStorage(activity);
        // The button is hidden while the download runs.
        assertEquals(View.GONE, activity.findViewById(R.id.Install_button).getVisibility());
        Host.completeDownloads((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // After the failed check the button returns, nothing is unpacked and no level is saved.
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.Install_button).getVisibility() == View.VISIBLE, 20));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Asteroids/Installed/backsettings.xml").exists());
        assertEquals(null, prefs.getString("background_key", null));
    }

    @Test
    public void packageThatCannotBeWrittenBringsTheInstallButtonBack() throws Exception {
        // A folder stands where the package's scene file is to be written.
        new File(Environment.getExternalStorageDirectory(), "Asteroids/Installed/backsettings.xml").mkdirs();
        // Unzipping cannot create a file where a folder already stands, so the install fails after
        // the download.
        DetailActivity activity = open(tapOnHome(R.id.topBacks));
        activity.findViewById(R.id.Install_button).performClick();
        grantStorage(activity);
        Host.completeDownloads((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.Install_button).getVisibility() == View.VISIBLE, 20));
        // The button must come back as Install, not with the installed text.
        assertNotEquals(activity.getString(R.string.installed_button), text(activity, R.id.Install_button));
        assertEquals(null, prefs.getString("background_key", null));
    }

    @Test
    public void withoutThePreviewTheInstallOpensTheWallpaperChooser() throws Exception {
        DetailActivity activity = open(tapOnHome(R.id.offlineBacks));
        // With checkActivities on, starting an intent that nothing resolves throws, so the preview
        // cannot open and the activity falls back; the registered ResolveInfo lets only the
        // chooser intent resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new android.content.pm.ActivityInfo();
        chooser.activityInfo.packageName = "com.example.wallpaperpicker";
        chooser.activityInfo.name = "com.example.wallpaperpicker.Chooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        activity.findViewById(R.id.Install_button).performClick();
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void closedDetailStopsItsRequestThreads() throws Exception {
        // The tap intent is built before counting, so any request threads the home screen left are
        // part of the baseline.
        Intent tap = tapOnHome(R.id.topBacks);
        long before = volleyThreads();
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, tap).setup();
        DetailActivity activity = controller.get();
        assertTrue(Host.idleUntil(() -> text(activity, R.id.textview_views).length() > 0
                && text(activity, R.id.description_text).length() > 0, 20));
        // Dispatchers stop asynchronously after destroy, so their count is polled for until it
        // returns to the baseline.
        controller.pause().stop().destroy();
        assertTrue(Host.idleUntil(() -> volleyThreads() == before, 5));
    }

    /**
     * Counts live Volley NetworkDispatcher threads across the whole JVM.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void unzipSkipsEntriesThatLeaveTheTargetFolder() throws Exception {
        DetailActivity activity = open(tapOnHome(R.id.topBacks));
        File base = new File(Environment.getExternalStorageDirectory(), "zipcheck");
        File target = new File(base, "Installed");
        target.mkdirs();
        File zip = new File(base, "p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"../escaped.txt", "kept.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        activity.unzipPackage(zip, target);
        assertTrue(new File(target, "kept.txt").exists());
        assertFalse(new File(base, "escaped.txt").exists());
    }

    @Test
    public void offlineCardAsksOnceForDownloadableBackgrounds() throws Exception {
        Intent tap = tapOnHome(R.id.topBacks);
        DetailActivity activity = open(tap);
        ViewGroup card = activity.findViewById(R.id.allertFrameLayout);
        assertTrue(Host.idleUntil(() -> card.getChildCount() == 1, 20));
        card.findViewById(R.id.ok_textView).performClick();
        assertTrue(prefs.getBoolean("make_offline_background", false));
        assertEquals(0, card.getChildCount());

        // Chosen: not asked again.
        DetailActivity again = open(tap);
        // The facts are waited for so the card would already have appeared if it were going to.
        assertTrue(Host.idleUntil(() -> text(again, R.id.textview_views).length() > 0, 20));
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.allertFrameLayout)).getChildCount());

        // Cancel clears the choice and stops the card coming back.
        prefs.edit().putBoolean("make_offline_background", false).commit();
        DetailActivity third = open(tap);
        ViewGroup thirdCard = third.findViewById(R.id.allertFrameLayout);
        assertTrue(Host.idleUntil(() -> thirdCard.getChildCount() == 1, 20));
        thirdCard.findViewById(R.id.cancel_textView).performClick();
        assertFalse(prefs.getBoolean("make_offline_background", true));
        assertFalse(prefs.getBoolean("show_make_offlane", true));
    }

    @Test
    public void lowFreeSpaceShowsTheMessageInsteadOfTheButton() throws Exception {
        Intent tap = tapOnHome(R.id.topBacks);
        // Permissions are granted before the activity opens, since the free-space check has
        // happened by the time setup returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // 1000 free blocks of 4 KiB: under 4 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
        DetailActivity activity = open(tap);
        assertEquals(View.GONE, activity.findViewById(R.id.Install_button).getVisibility());
        assertEquals(activity.getString(R.string.low_free_space), text(activity, R.id.textview_fact));
    }
}
