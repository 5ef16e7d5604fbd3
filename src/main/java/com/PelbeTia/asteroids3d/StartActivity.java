/*
 * Home screen with offline backgrounds from OfflineDatabase, a monthly top list, an author app
 * list, a banner ad, and a settings card shown only while this package's live wallpaper is active.
 * onCreate sizes the cards on tablets, starts the top and author network loads through Volley, and
 * shows the banner. Each load passes its target list, RecyclerView, progress bar, frame and
 * detached error card to separate response and error listener classes that fill the views.
 * onResume calls bindButtons each time, which rebuilds the offline list and, when the wallpaper is
 * active, the settings card. Analytics events all go through logEvent, which needs onCreate to
 * have set analytics first.
 */
package com.PelbeTia.asteroids3d;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.PelbeTia.asteroids3d.promo.AppUtils;
import com.PelbeTia.asteroids3d.promo.RemoteConfig;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class StartActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ImageGridAdapter.OnItemClickListener {
    /**
     * Scheme used only by loadAuthors.
     */
    private static String urlScheme = "https://";
    /**
     * Filled by the author-load listeners; showAuthorList empties or creates it before each load.
     */
    ArrayList<RemoteConfig> authorItems;
    /**
     * The private "asteroids3d" file, the same one PrefChangeSaver writes; set in onCreate and
     * again in showPreferences.
     */
    SharedPreferences prefs;
    private BannerAd adBanner;
    private AdView adView;
    /**
     * Set from AppUtils.isTablet in onCreate; selects four-column grids for the offline and top
     * lists and half-screen cards.
     */
    private boolean isTablet = false;
    private FirebaseAnalytics analytics;
    /**
     * Replaced on every bindButtons; onItemClick and hasItemWithId index this list.
     */
    private ArrayList<BackgroundInfo> appItems;
    ArrayList<BackgroundInfo> topItems;

    /**
     * Called by isWallpaperActive with the package name of another app's live wallpaper; the name
     * goes to AppUtils.trackInstall and to an analytics event.
     */
    private void reportWallpaper(String name) {
        if (!name.equals("false")) {
            AppUtils.trackInstall(this, name);
            logEvent("SendWallpaperToServer", name);
        }
    }

    /**
     * Every event goes out under the one name "custom_event", with key as the bundle key.
     * analytics is assigned in onCreate, so calling this earlier throws NullPointerException.
     */
    void logEvent(String key, String value) {
        Bundle logBundle = new Bundle();
        logBundle.putString(key, value);
        analytics.logEvent("custom_event", logBundle);
    }

    /**
     * Builds the author URL from the scheme, host, fixed query and device language, encodes
     * spaces, then appends app and SDK versions after that step, so spaces in those are not
     * encoded. Success goes to StartAppsLoadListener and failure to StartLoadErrorListener, which
     * also gets the frame and error card.
     */
    private void loadAuthors(ArrayList<RemoteConfig> itemList, RecyclerView recyclerView, ProgressBar progress, FrameLayout frame, View errCard) {
        String mainRequestUrl = urlScheme + "apps-portal.example"
                + "/sdapps/CatLi/author?appid=00appTest"
                + "&author=DemoStudio"
                + "&hl=" + Locale.getDefault().getLanguage();
        mainRequestUrl = mainRequestUrl.replaceAll(" ", "%20") + "&AppVerison=" + AppUtils.getAppVersion() + "&SDK=" + AppUtils.getSdkVersion();
        AppUtils.log(mainRequestUrl);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, mainRequestUrl, null, new StartAppsLoadListener(this, itemList, recyclerView, progress), new StartLoadErrorListener(this, itemList, recyclerView, progress, frame, errCard));
        // Each call creates its own request queue rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // 5000 ms initial timeout and one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Returns true when the package manager reports no such package, and also when any other
     * exception occurs, so lookup failures count as not installed.
     */
    boolean isPackageNotInstalled(String packageName, Context context) {
        try {
            PackageManager pm = context.getPackageManager();

            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * API 22 and below use an endpoint keyed by the hash of this package name. Newer
     * versions load a static file per language code; for example, "en" gives
     * "DemoStudio_en0.json".
     */
    final void loadAppList(ArrayList<RemoteConfig> itemList, RecyclerView recyclerView, ProgressBar progress, FrameLayout frame, View errCard) {
        String mainRequestUrl = null;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            mainRequestUrl = "https://apps-portal.example/sdapps/CatLi/author?appid=" +
                    getPackageName().hashCode() +
                    "&author=DemoStudio" +
                    "&hl=" + Locale.getDefault().getLanguage();
        else
            mainRequestUrl = "https://app-backend.example/sdapps/list/DemoStudio_"
                    + Locale.getDefault().getLanguage() + "0.json";
        mainRequestUrl = mainRequestUrl.replaceAll(" ", "%20");
        AppUtils.log(mainRequestUrl);
        // Errors go to ConnectErrorHandler, which, unlike the author error listener, is not given
        // the item list.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, mainRequestUrl, null, new DetailAppsLoadListener(this, itemList, recyclerView, progress), new ConnectErrorHandler(this, progress, frame, errCard));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // 50000 ms initial timeout, ten times the author request's, with one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(request);

    }

    /**
     * Uses the same API 22 split as loadAppList, but the URL has no language and no space
     * encoding. PackageListResponseListener receives the list, progress bar and RecyclerView to
     * fill.
     */
    private void loadTopList(ArrayList<BackgroundInfo> itemList, RecyclerView recyclerView, ProgressBar progress, FrameLayout frame, View errCard) {
        String mainRequestUrl = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            mainRequestUrl = "https://apps-portal.example/topmonthly";
        else
            mainRequestUrl = "https://app-backend.example/sdapps/Asteroids3d/monthly.json";
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, mainRequestUrl, null, new PackageListResponseListener(this, itemList, progress, recyclerView), new PackageListErrorListener(this, progress, frame, errCard));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Linear search comparing each offline item's keyHash with itemId; returns false before the
     * offline list has been loaded.
     */
    final boolean hasItemWithId(int itemId) {
        if (appItems != null) {
            for (int i = 0; i < appItems.size(); i++) {
                if (appItems.get(i).keyHash() == itemId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * GalleryActivity receives the position as the "selectedItem" extra.
     */
    final void openGallery(int position) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("selectedItem", position);
        startActivity(intent);
    }

    /**
     * Runs on every resume. isWallpaperActive also reports another app's active live wallpaper, so
     * that report happens on each resume too.
     */
    private void bindButtons() {
        TextView btnInstallApp = findViewById(R.id.install_button);
        TextView btnMoreApps = findViewById(R.id.more_button);
        LinearLayout cardView = findViewById(R.id.gallerycard);
        if (isWallpaperActive()) {
            showPreferences();
        }
        showOfflineApps();
        btnInstallApp.setText(getString(R.string.gallery));
        btnInstallApp.setOnClickListener(new SecondButtonListener(this));
        btnMoreApps.setOnClickListener(new ThirdButtonListener(this));
        cardView.setOnClickListener(new StartClickListener2(this));

        // Bind sdapps buttons
        TextView btnStartSd = findViewById(R.id.pelbetia_button);
        btnStartSd.setOnClickListener(new SdAppsClickListener(this));
        btnStartSd = findViewById(R.id.more_pelbetia_button);
        btnStartSd.setOnClickListener(new SdAppsCardClickListener(this));
        // cardView is reused for the SD card, and each control gets its own listener instance.
        cardView = findViewById(R.id.gallerySDcard);
        cardView.setOnClickListener(new SdAppsClickListener2(this));
    }

    /**
     * Rebuilds the offline section from the database and hides the progress bar, since nothing is
     * loaded over the network.
     */
    private void showOfflineApps() {
        FrameLayout parentView = findViewById(R.id.offlineBacks);
        View contentView = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, parentView, false);
        ProgressBar progressBar = contentView.findViewById(R.id.progressBarConnection);
        progressBar.setVisibility(View.GONE);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(isTablet ? new GridLayoutManager(this, 4) : new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ImageGridAdapter adapter = null;
        OfflineDatabase database = new OfflineDatabase(this);
        if (appItems != null)
            appItems.clear();
        appItems = database.loadItems();
        database.close();
        // With no saved items, no adapter is set and the list stays empty.
        if (appItems.size() > 0) {
            // false keeps the adapter off external storage, so items with background id 6 or more
            // always load their remote URL.
            adapter = new ImageGridAdapter(this, appItems, false);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }

        // Clears earlier content so repeated resumes don't stack copies in the frame.
        if (parentView.getParent() != null) {
            parentView.removeAllViews();
        }
        parentView.addView(contentView);

    }

    //METHODS RELATED TO TOP APP SECTION
    final void showTopList() {
        FrameLayout parentView = findViewById(R.id.topBacks);
        View contentView = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, parentView, false);
        View errCard = LayoutInflater.from(this).inflate(R.layout.alert_connect_card, parentView, false);
        ProgressBar progressBar = contentView.findViewById(R.id.progressBarConnection);
        if (parentView.getParent() != null) {
            parentView.removeAllViews();
        }
        parentView.addView(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(isTablet ? new GridLayoutManager(this, 4) : new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Keeps one list instance across reloads and empties it before each load.
        if (topItems != null)
            topItems.clear();
        else
            topItems = new ArrayList<>();
        loadTopList(topItems, recyclerView, progressBar, parentView, errCard);
    }

    //METHODS RELATED TO SETTINGS SECTION
    private void showPreferences() {
        FrameLayout prefsView = findViewById(R.id.frame_layout_prefs);
        View contentView = LayoutInflater.from(this).inflate(R.layout.prefs_card, prefsView, false);
        final SeekBar petalsBar = contentView.findViewById(R.id.seekBar_number);
        SeekBar speedBar = contentView.findViewById(R.id.seekBar_speed);
        SeekBar gyroBar = contentView.findViewById(R.id.seekBar_gyroSense);
        final TextView gSense = contentView.findViewById(R.id.text_view_gyroSense_prefs);
        final CheckBox hasPlanet = contentView.findViewById(R.id.checkBox_planet);

        prefs = getSharedPreferences("asteroids3d", MODE_PRIVATE);
        // onResume unregisters before bindButtons calls this, so the registration lasts until the
        // next onPause.
        prefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(prefs, null);

        petalsBar.setMax(30);
        String s1 = prefs.getString("petalscount_key", "5");
        // The count is stored as a string; parseInt throws NumberFormatException if it holds
        // anything but an integer.
        petalsBar.setProgress(Integer.parseInt(s1));
        petalsBar.setOnSeekBarChangeListener(new PetalsCountSeekListener(this));

        speedBar.setMax(100);
        s1 = prefs.getString("particlespeed_key", "200");
        // The bar shows speed minus 150, so the default "200" sets progress 50, and the range
        // 0-100 covers speeds 150-250.
        speedBar.setProgress(Integer.parseInt(s1) - 150);
        speedBar.setOnSeekBarChangeListener(new ParticleSpeedSeekListener(this));

        gyroBar.setMax(50);
        // Unlike the other two values, this one is stored as an int and used directly as progress;
        // the default 50 puts the bar at its maximum.
        int sense = prefs.getInt("gyro_sense", 50);
        // When "Use_Gyro" is false, the bar and its label are hidden, but the bar's progress and
        // listener are still set.
        if (prefs.getBoolean("Use_Gyro", true)) {
            gyroBar.setVisibility(View.VISIBLE);
            gSense.setVisibility(View.VISIBLE);
        } else {
            gSense.setVisibility(View.GONE);
            gyroBar.setVisibility(View.GONE);
        }
        gyroBar.setProgress(sense);
        gyroBar.setOnSeekBarChangeListener(new GyroSenseListener(this));

        hasPlanet.setChecked(prefs.getBoolean("enablePlanet", true));
        hasPlanet.setOnCheckedChangeListener(new PlanetToggleListener(this));
        if (prefsView.getParent() != null) {
            prefsView.removeAllViews();
        }
        prefsView.addView(contentView);
    }

    //METHODS RELATED TO SDAPP SECTION
    final void showAuthorList() {
        FrameLayout parentView = findViewById(R.id.frame_layout_sdapp_start);
        View contentView = LayoutInflater.from(this).inflate(R.layout.tab1_fragment_appswall, parentView, false);
        View errCard = LayoutInflater.from(this).inflate(R.layout.alert_connect_card, parentView, false);
        ProgressBar progressBar = contentView.findViewById(R.id.progressBarConnection);
        if (parentView.getParent() != null) {
            parentView.removeAllViews();
        }
        parentView.addView(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        if (authorItems != null)
            authorItems.clear();
        else
            authorItems = new ArrayList<>();
        loadAuthors(authorItems, recyclerView, progressBar, parentView, errCard);
    }

    //COMMON METHODS

    private void setupTopSection() {
        showTopList();
        TextView btnInstallTopApp = findViewById(R.id.install_Top_button);
        TextView btnMoreTopApps = findViewById(R.id.more_Top_button);
        LinearLayout galleryTopCard = findViewById(R.id.galleryTopcard);
        btnInstallTopApp.setText(getString(R.string.fragment_top_name));
        btnInstallTopApp.setOnClickListener(new StartClickListener(this));
        btnMoreTopApps.setOnClickListener(new StartButtonClickListener(this));
        galleryTopCard.setOnClickListener(new FirstButtonListener(this));
    }

    /**
     * True only when the current live wallpaper belongs to this package. A static wallpaper gives
     * null info and returns false without a report; another package's live wallpaper is reported
     * before returning false.
     */
    private boolean isWallpaperActive() {
        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
        WallpaperInfo wi;
        if (wm != null) {
            wi = wm.getWallpaperInfo();
            if (wi != null) {
                if (!wi.getPackageName().equals(this.getPackageName())) {
                    reportWallpaper(wi.getPackageName());
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * i indexes appItems, so this is valid only for the offline adapter built on that list. Keys
     * and getters are paired as written (for example, "TITLE" carries getTitle()), and renaming a
     * key changes what the receiver gets.
     */
    @Override
    public void onItemClick(View v, int i) {
        Intent detailsIntent = new Intent(this, DetailActivity.class);
        detailsIntent.putExtra("TITLE", appItems.get(i).getTitle());
        detailsIntent.putExtra("PACKAGE_LINK", appItems.get(i).getPackageLink());
        detailsIntent.putExtra("IMAGE", appItems.get(i).getImageFileName());
        detailsIntent.putExtra("PACKAGE_NAME", appItems.get(i).getPackageName());
        detailsIntent.putExtra("ITEMID", appItems.get(i).keyHash());
        detailsIntent.putExtra("BACKGROUNDID", appItems.get(i).getBackgroundId());
        detailsIntent.putExtra("PACKAGE_SIZE", appItems.get(i).getPackageSize());
        detailsIntent.putExtra("DESCRIPTION", appItems.get(i).getDescription());
        detailsIntent.putExtra("ATHOR", appItems.get(i).getAuthor());
        detailsIntent.putExtra("AUTHORLINK", appItems.get(i).getAuthorLink());

        startActivity(detailsIntent);
    }

    /**
     * Empty, so the direct calls from onCreate and showPreferences and the registered callbacks
     * have no effect.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * analytics is set before setupTopSection, showAuthorList and the banner, which all run after
     * it and get this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AppUtils.initialize(this);
        MobileAds.initialize(this, new AdInitListener(this));
        prefs = getSharedPreferences("asteroids3d", MODE_PRIVATE);
        Toolbar toolBar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.actionbar_textview)).setText(R.string.app_name);
        isTablet = AppUtils.isTablet(this);
        if (isTablet) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Each card is half the screen width minus 24 px by half the height; on a 1600x1000
            // display that is 776x500, with 16 px outer and 8 px inner side margins.
            int wid = displayMetrics.widthPixels / 2;
            int hei = displayMetrics.heightPixels / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wid - 24, hei);
            params.setMargins(16, 16, 8, 16);
            CardView offlineBacks = findViewById(R.id.offlineCardView);
            offlineBacks.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(wid - 24, hei);
            params.setMargins(8, 16, 16, 16);
            CardView topBacks = findViewById(R.id.topCardView);
            topBacks.setLayoutParams(params);
            // Fetches back the params just set and adds the right-align rule.
            params = (RelativeLayout.LayoutParams) topBacks.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        // Written on every create, replacing any earlier value.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isTabletLand", isTablet);
        editor.apply();
        onSharedPreferenceChanged(prefs, "isTabletLand");
        analytics = FirebaseAnalytics.getInstance(this);

        setupTopSection();
        showAuthorList();
        // ====== ADMOB BANNER =====
        FrameLayout adFrameView = findViewById(R.id.adFrameView);
        adBanner = new BannerAd(this, adFrameView, analytics, this);
        adBanner.show(this.getResources()
                        .getString(R.string.admob_banner_start),
                "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID");
        // The list is replaced here after showAuthorList has already passed the earlier instance
        // to loadAuthors.
        authorItems = new ArrayList<>();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        // Unregistered again here, since the activity is going away.
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        if (appItems != null)
            appItems.clear();
        if (topItems != null)
            topItems.clear();
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; the switch decides the return value, and unmatched
        // items return false.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.settings_menu_item:
                try {
                    // Opens WallpaperSettings with request code 2; launch exceptions are printed
                    // and the item still counts as handled.
                    startActivityForResult(new Intent().setClass(getApplicationContext(), WallpaperSettings.class), 2);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return true;
            case R.id.rate_menu_item:
                try {
                    AppUtils.rateApp(this);
                    // The event is logged only if rateApp returns without throwing; the same holds
                    // for sharing.
                    logEvent("RateApp", "true");
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return true;
            case R.id.share_menu_item:
                try {
                    AppUtils.shareApp(this);
                    logEvent("ShareApp", "true");
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        // Stops preference callbacks while the activity is not in front.
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        adBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        if (prefs != null)
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        // Rebuilds the offline list and settings card so changes made on other screens show after
        // returning.
        bindButtons();
        adBanner.resume();
    }

}
