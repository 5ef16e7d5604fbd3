/*
 * Robolectric tests for StartActivity, the home screen: its three server-fed lists, the buttons
 * that open gallery, detail and store pages, the wallpaper settings card and the menu. Each test
 * starts the content server before launching. The list helpers poll with Host.idleUntil until a
 * RecyclerView has an adapter and a bound first row, because the lists fill asynchronously. The
 * package and author list listeners are also called directly with hand-built JSON or Volley
 * errors, which reaches cases that the server's answers do not produce. setThisWallpaper changes
 * the host's live wallpaper, so tests that need the settings card call it before launch.
 */
package com.PelbeTia.asteroids3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;
import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void startServer() throws Exception {
        ContentServer.start();
    }

    private static StartActivity launch() {
        // setup() runs create, start and resume, so the lists begin loading before the test looks
        // at them.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Each list frame holds one inflated child that contains a RecyclerView with id recycler_view,
     * and only the frame's first child is searched.
     */
    static RecyclerView list(StartActivity activity, int frameId) {
        return ((ViewGroup) activity.findViewById(frameId)).getChildAt(0).findViewById(R.id.recycler_view);
    }

    /** Waits until the list in the frame shows its items, and returns it. */
    static RecyclerView loaded(StartActivity activity, int frameId) throws InterruptedException {
        assertTrue(Host.idleUntil(() -> {
            RecyclerView list = list(activity, frameId);
            // Both checks are needed: an adapter can be set before layout binds any row, and
            // tapItem needs a bound view holder at position 0.
            return list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null;
        }, 20));
        return list(activity, frameId);
    }

    /**
     * Works only for positions that are already laid out; a position that is not bound gives a
     * null holder and the call throws.
     */
    static void tapItem(RecyclerView list, int position, int viewId) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    /** The user sets this app's live wallpaper. */
    static void setThisWallpaper() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The permission is granted first because setting a wallpaper component is
        // permission-checked.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, PelbeTiaWallpaperService.class));
    }

    private static Intent nextStarted(StartActivity activity) {
        // Removes and returns the oldest started intent that has not been checked yet, so
        // successive calls follow the launch order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        StartActivity activity = launch();
        assertEquals(activity.getString(R.string.app_name),
                ((android.widget.TextView) activity.findViewById(R.id.actionbar_textview)).getText());
        // The home screen shows six offline backgrounds, three top backgrounds and three apps by
        // the author.
        assertEquals(6, loaded(activity, R.id.offlineBacks).getAdapter().getItemCount());
        assertEquals(3, loaded(activity, R.id.topBacks).getAdapter().getItemCount());
        assertEquals(3, loaded(activity, R.id.frame_layout_sdapp_start).getAdapter().getItemCount());
        // The ads stand-in answers no fill, which hides the banner.
        assertEquals(View.GONE, activity.findViewById(R.id.adFrameView).getVisibility());
    }

    @Test
    public void offlineAndTopTapsOpenTheDetailOfThatBackground() throws Exception {
        StartActivity activity = launch();
        RecyclerView top = loaded(activity, R.id.topBacks);
        tapItem(loaded(activity, R.id.offlineBacks), 0, R.id.image_view);
        Intent detail = nextStarted(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Nebula 1", detail.getStringExtra("TITLE"));
        assertEquals("asteroids_back_00.jpg", detail.getStringExtra("IMAGE"));
        // Offline items carry their image file and, for the first one, id 0; top items carry
        // instead the package file, their id and a checksum.
        assertEquals(0, detail.getIntExtra("BACKGROUNDID", -1));

        tapItem(top, 0, R.id.image_view);
        detail = nextStarted(activity);
        // The top list is ordered by installs: Aurora Belt has the most.
        assertEquals("Aurora Belt", detail.getStringExtra("TITLE"));
        assertEquals("aurora_belt.zip", detail.getStringExtra("PACKAGE_NAME"));
        assertEquals(6, detail.getIntExtra("BACKGROUNDID", -1));
        // An MD5 digest written in hex is 32 characters, so the length shows that a full checksum
        // came through.
        assertEquals(32, detail.getStringExtra("PACKAGE_MD5").length());
    }

    @Test
    public void topListLeavesOutOfflineItemsAndUnsafePackageNames() throws Exception {
        StartActivity activity = launch();
        loaded(activity, R.id.offlineBacks);
        ArrayList<BackgroundInfo> kept = new ArrayList<>();
        // Three entries: the first repeats an offline item's filename, the second's package name
        // climbs out of its folder with ../, and only the third is expected to be kept.
        JSONObject response = new JSONObject("{\"list\":["
                + "{\"back_name\":\"Nebula 1\",\"filename\":\"asteroids_back_00.jpg\",\"pkglink\":\"https://x/\",\"pkgname\":\"n1.zip\",\"backimageid\":6,\"pkgsize\":1,\"checksum\":\"c\"},"
                + "{\"back_name\":\"Evil\",\"filename\":\"e.jpg\",\"pkglink\":\"https://x/\",\"pkgname\":\"../e.zip\",\"backimageid\":6,\"pkgsize\":1,\"checksum\":\"c\"},"
                + "{\"back_name\":\"Fine\",\"filename\":\"f.jpg\",\"pkglink\":\"https://x/\",\"pkgname\":\"f.zip\",\"backimageid\":6,\"pkgsize\":1,\"checksum\":\"c\"}]}");
        // Called directly with a throwaway progress bar and list; the listener appends the entries
        // it keeps to the list passed in.
        new PackageListResponseListener(activity, kept, new ProgressBar(activity), new RecyclerView(activity))
                .onResponse(response);
        assertEquals(1, kept.size());
        assertEquals("Fine", kept.get(0).getTitle());
    }

    @Test
    public void failedTopListShowsTheConnectCardWhoseButtonLoadsAgain() throws Exception {
        StartActivity activity = launch();
        loaded(activity, R.id.topBacks);
        FrameLayout frame = activity.findViewById(R.id.topBacks);
        // The test inflates the card itself and hands it to the error listener, which on a
        // connection error shows the card as the frame's first child.
        View card = activity.getLayoutInflater().inflate(R.layout.alert_connect_card, frame, false);
        new PackageListErrorListener(activity, new ProgressBar(activity), frame, card)
                .onErrorResponse(new NoConnectionError());
        assertEquals(card, frame.getChildAt(0));

        // The button reloads the top list, which comes back with the same three items.
        card.findViewById(R.id.button_connect).performClick();
        assertEquals(3, loaded(activity, R.id.topBacks).getAdapter().getItemCount());
    }

    @Test
    public void authorAppsLeaveOutInstalledOnesAndOpenTheStorePage() throws Exception {
        // With deepocean installed, the author list drops from three to two entries, so position 1
        // is nightforest.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.deepocean";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        StartActivity activity = launch();
        RecyclerView authors = loaded(activity, R.id.frame_layout_sdapp_start);
        assertEquals(2, authors.getAdapter().getItemCount());

        tapItem(authors, 1, R.id.text_view_title);
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nightforest",
                store.getDataString());
    }

    @Test
    public void authorListTimeOutLoadsTheAppListInstead() throws Exception {
        StartActivity activity = launch();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        ArrayList<com.PelbeTia.asteroids3d.promo.RemoteConfig> items = new ArrayList<>();
        // A timeout on the author list makes the listener load the app list into the given items
        // instead; it fills asynchronously to three entries and then sets an adapter on the list.
        new StartLoadErrorListener(activity, items, list, new ProgressBar(activity), new FrameLayout(activity), new View(activity))
                .onErrorResponse(new TimeoutError());
        assertTrue(Host.idleUntil(() -> items.size() == 3, 20));
        assertNotNull(list.getAdapter());
    }

    @Test
    public void galleryAndDeveloperButtonsOpenTheirPages() {
        StartActivity activity = launch();
        // Pairs of button id and the selectedItem extra the gallery should receive: 0 for the
        // offline card's buttons and 1 for the top card's.
        int[][] galleryButtons = {{R.id.install_button, 0}, {R.id.more_button, 0}, {R.id.gallerycard, 0},
                {R.id.install_Top_button, 1}, {R.id.more_Top_button, 1}, {R.id.galleryTopcard, 1}};
        for (int[] button : galleryButtons) {
            activity.findViewById(button[0]).performClick();
            Intent gallery = nextStarted(activity);
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals(button[1], gallery.getIntExtra("selectedItem", -1));
        }
        // All three developer buttons open the same developer store page.
        for (int button : new int[] {R.id.pelbetia_button, R.id.more_pelbetia_button, R.id.gallerySDcard}) {
            activity.findViewById(button).performClick();
            assertEquals("https://play.google.com/store/apps/developer?id=ExampleStudio",
                    nextStarted(activity).getDataString());
        }
    }

    @Test
    public void settingsCardShowsOnlyForThisWallpaperAndSavesItsValues() throws Exception {
        StartActivity activity = launch();
        // Without this app as the live wallpaper, the prefs frame stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout_prefs)).getChildCount());

        setThisWallpaper();
        // Relaunched so the card's presence is decided again, now with this wallpaper set.
        activity = launch();
        SeekBar count = activity.findViewById(R.id.seekBar_number);
        // setProgress alone does not call the touch callbacks, so the stop callback is called by
        // hand, as a finished drag would call it.
        count.setProgress(12);
        shadowOf(count).getOnSeekBarChangeListener().onStopTrackingTouch(count);
        SeekBar speed = activity.findViewById(R.id.seekBar_speed);
        speed.setProgress(80);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        SeekBar gyro = activity.findViewById(R.id.seekBar_gyroSense);
        gyro.setProgress(20);
        shadowOf(gyro).getOnSeekBarChangeListener().onStopTrackingTouch(gyro);
        ((CheckBox) activity.findViewById(R.id.checkBox_planet)).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("asteroids3d", 0);
        assertEquals("12", prefs.getString("petalscount_key", null));
        // Speed progress 80 is saved as the string 230, while gyro sensitivity is saved as an int
        // rather than a string.
        assertEquals("230", prefs.getString("particlespeed_key", null));
        assertEquals(20, prefs.getInt("gyro_sense", -1));
        assertFalse(prefs.getBoolean("enablePlanet", true));
    }

    @Test
    public void barsTouchedWithoutMovingKeepTheirValues() throws Exception {
        setThisWallpaper();
        StartActivity activity = launch();
        for (int id : new int[] {R.id.seekBar_number, R.id.seekBar_speed, R.id.seekBar_gyroSense}) {
            SeekBar bar = activity.findViewById(id);
            // Start and stop with no progress change in between; the stored values must match the
            // values below and not anything taken from the bar's position.
            shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        SharedPreferences prefs = activity.getSharedPreferences("asteroids3d", 0);
        assertEquals("5", prefs.getString("petalscount_key", null));
        assertEquals("200", prefs.getString("particlespeed_key", null));
        assertEquals(50, prefs.getInt("gyro_sense", -1));
    }

    @Test
    public void anotherLiveWallpaperIsReportedInsteadOfTheSettingsCard() throws Exception {
        // The host reports another package's wallpaper service.
        setThisWallpaper();
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).getWallpaperInfo()
                .getServiceInfo().packageName = "com.example.deepocean";

        StartActivity activity = launch();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frame_layout_prefs)).getChildCount());
        ContentServer server = ContentServer.start();
        // The home screen reports that package in the same form as AppUtils.trackInstall: the
        // package name hash, a space, then the other package name.
        String report = activity.getPackageName().hashCode() + " com.example.deepocean";
        assertTrue(Host.idleUntil(() -> server.installReports.contains(report), 20));
    }

    @Test
    public void gyroBarHidesWithoutGyro() throws Exception {
        setThisWallpaper();
        RuntimeEnvironment.getApplication().getSharedPreferences("asteroids3d", 0).edit()
                .putBoolean("Use_Gyro", false).commit();
        StartActivity activity = launch();
        // Turning Use_Gyro off hides only the gyro sensitivity bar; the count bar stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.seekBar_gyroSense).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar_number).getVisibility());
    }

    @Test
    public void menuOpensSettingsRateAndShare() {
        StartActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.settings_menu_item);
        assertEquals(WallpaperSettings.class.getName(), nextStarted(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.rate_menu_item);
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.asteroids3d",
                nextStarted(activity).getDataString());
        shadowOf(activity).clickMenuItem(R.id.share_menu_item);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser; the share intent itself is the chooser's EXTRA_INTENT, and
        // its text holds the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.PelbeTia.asteroids3d"));
    }
}
