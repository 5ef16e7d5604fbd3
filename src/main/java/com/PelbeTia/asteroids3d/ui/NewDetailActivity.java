/*
 * Shows the detail page for one background item chosen by the "detail:_id" intent extra, fills its
 * text views and header image, and lets the user star it as a favorite. onCreate does the setup:
 * preferences, analytics tracker, favorites database, views, a storage permission request, the
 * header image load and a banner ad that a remote config flag switches on or off. unzip extracts
 * an archive into a folder and then calls launchSuperActivity. That method stores the item's
 * backgroundId under "background_key" and starts SuperActivity for a result; when that result
 * comes back under the same request code, this activity finishes. The favorite menu action reads
 * and writes the favoriteItems table through AppDatabase.
 */
package com.PelbeTia.asteroids3d.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeTia.asteroids3d.AnalyticsApplication;
import com.PelbeTia.asteroids3d.R;
import com.PelbeTia.asteroids3d.ui.db.AppDatabase;
import com.PelbeTia.asteroids3d.ui.db.FavoriteItem;
import com.PelbeTia.asteroids3d.ui.db.FavoriteRow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.b.a;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NewDetailActivity extends android.support.v7.a.s
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    a remoteConfig;
    BackgroundLoadTask backgroundTask;
    BackgroundItem item;
    /**
     * Raw list filled from favoritesDatabase.getRows() by isCurrentItem; only element 0 is ever
     * read, cast to FavoriteRow.
     */
    List favorites;
    /**
     * Set only by isCurrentItem when the database reports exactly one item, and null until then.
     */
    FavoriteRow currentFavorite;
    /**
     * Both paths are built in onCreate under the external storage Asteroids folder, and each ends
     * in a slash.
     */
    String tempDirPath, installedDirPath;
    AdView adView;
    CollapsingToolbarLayout collapsingToolbar;
    private AppDatabase favoritesDatabase;
    /**
     * requestCode tags the SuperActivity launch so onActivityResult can recognise its result;
     * networkType holds the 1 or 2 from getNetworkType, read once in onCreate.
     */
    private int requestCode = 1, networkType = 1;
    private TextView titleView, linkView, descriptionView, nameView;
    private SharedPreferences preferences;
    private Button installButton;
    private com.google.android.gms.analytics.p tracker;
    /**
     * Requested together in onCreate when either read or write access is not yet granted.
     */
    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private com.facebook.ads.f facebookAdView;
    ImageView headerImage;
    ProgressBar progressBar;

    /**
     * Looks the package up in the PackageManager; only NameNotFoundException means absent, so any
     * lookup that returns counts as installed.
     */
    private boolean isPackageInstalled(String packagePath) {
        PackageManager pm = getBaseContext().getPackageManager();
        try {
            pm.getPackageInfo(packagePath, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Compares id with the itemId of the cached currentFavorite. The cache is refreshed from the
     * first row only when getItemCount() is exactly 1; with zero or several items the earlier
     * value is kept. If nothing was ever cached, the dereference throws, and both callers catch
     * that.
     */
    private boolean isCurrentItem(int id) {
        if (favoritesDatabase.getItemCount() == 1) {
            favorites = favoritesDatabase.getRows();
            currentFavorite = (FavoriteRow) favorites.get(0);
        }
        return id == currentFavorite.itemId;
    }

    /**
     * Linear scan that returns true at the first favorite whose itemId matches; an empty table
     * skips the query and returns false.
     */
    private boolean isFavorite(int id) {
        if (favoritesDatabase.getItemCount() > 0) {
            List mItems = favoritesDatabase.getFavoriteItems();
            for (int i = 0; i < mItems.size(); i++) {
                if (id == ((FavoriteItem) mItems.get(i)).itemId)
                    return true;
            }
        }
        return false;
    }

    // Generates a palette from the header image asynchronously
    static void generateHeaderPalette(NewDetailActivity activity) {
        // Any failure, such as a null drawable or one that is not a BitmapDrawable, is ignored and
        // no palette listener runs.
        try {
            android.support.v7.e.d.a(((BitmapDrawable) activity.headerImage.getDrawable()).getBitmap())
                    .a(new HeaderPaletteListener(activity));
        } catch (Exception e) {
        }
    }

    /**
     * Builds a request with the listed test device hashes, loads it into the banner and then
     * attaches AdLoadListener. onCreate calls it only when the remote ad flag is on and the other
     * banner path is not taken.
     */
    final void loadAd() {
        final AdRequest adRequest =
                new AdRequest.Builder().addTestDevice("8BF8DF60487401535F250F05824D7740")
                        .addTestDevice("B4088985F6DFBA77764884384D6EF0E3")
                        .addTestDevice("838E869CA1C4AAAEB8BA62AE550B40FE")
                        .addTestDevice("5E0C1AC931D03CE0900C51095FAD6247")
                        .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdLoadListener(this));
    }

    // Returns 2 for mobile data, otherwise 1
    private int getNetworkType() {
        // Starts at 1, so no active network, a network type other than Wi-Fi or mobile, or a
        // missing service all count the same as Wi-Fi.
        int networkStatus = 1;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(
                            Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo =
                    cm.getActiveNetworkInfo();
            // networkInfo is null when no network is active
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkStatus = 1;
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkStatus = 2;
                }
            }
        } catch (NullPointerException e) {
        }
        return networkStatus;
    }

    /**
     * Extracts every entry of file into toDir, recreating folders, then calls launchSuperActivity.
     * Progress is the running sum of compressed sizes as a percentage of the archive length:
     * entries of 300 and 500 compressed bytes in a 1000-byte file show 30, then 80. An IOException
     * is rethrown unchecked through sneakyThrow.
     */
    public final void unzip(File file, File toDir, ProgressBar publishProgress) {
        try {
            long total = file.length();
            ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                File fileCurr;
                // publishProgress is optional; null skips every progress update.
                if (publishProgress != null) {
                    publishProgress.setVisibility(View.VISIBLE);
                }
                ZipEntry zipentry;
                long progress = 0;
                byte[] buffer = new byte[8192];
                // while there are entries I process them
                while ((zipentry = zipinputstream.getNextEntry()) != null) {
                    //I build the destination file
                    if (publishProgress != null) {
                        progress += zipentry.getCompressedSize();
                        zipentry.getName();
                        publishProgress.setProgress((int) (progress * 100 / total));
                    }
                    fileCurr = new File(toDir, zipentry.getName());
                    // skip entries that would land outside the target directory
                    if (!fileCurr.getCanonicalPath().startsWith(toDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // A directory entry needs its own folder created, while a file entry needs its
                    // parent. If mkdirs fails on a missing folder, the whole extraction stops with
                    // FileNotFoundException.
                    File parent = zipentry.isDirectory() ? fileCurr : fileCurr.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                parent.getAbsolutePath());
                    }
                    if (zipentry.isDirectory()) {
                        continue;
                    }
                    //I write on the file
                    FileOutputStream out = new FileOutputStream(fileCurr);
                    // The zip stream's read stops at the end of the current entry, so this loop
                    // copies exactly one entry. Closing in finally releases the file even when a
                    // write fails.
                    try {
                        int read;
                        while (-1 != (read = zipinputstream.read(buffer))) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                    // set the file date to be the one contained in archive
                    long time = zipentry.getTime();
                    // getTime returns -1 when the entry carries no time, so only positive times
                    // are applied.
                    if (time > 0) {
                        fileCurr.setLastModified(time);
                    }
                }
                // Reached only after every entry was processed without an exception.
                launchSuperActivity();
            } finally {
                zipinputstream.close();
            }
        } catch (IOException e) {
            // sneakyThrow never returns normally; the throw statement lets this path end without a
            // return value.
            throw NewDetailActivity.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Sends one event under the fixed screen label with the given category and action. A
     * NullPointerException, for example from a null tracker, is swallowed.
     */
    public final void trackEvent(String category, String action) {
        try {
            tracker.a(new com.google.android.gms.analytics.k()
                            .a("Background detail Activity")
                            .b(category)
                            .c(action)
                            .a()
            );
        } catch (NullPointerException e) {
        }
    }

    /**
     * Saves backgroundId as a string with commit, which writes synchronously, so the value is
     * stored before SuperActivity starts. It then logs the download and starts SuperActivity with
     * the item id.
     */
    public final void launchSuperActivity() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("background_key", "" + item.backgroundId);
        editor.commit();
        onSharedPreferenceChanged(preferences, "background_key");
        trackEvent("Download background name", item.name);
        //Launch Super Activity
        Intent intent = new Intent().setClass(getBaseContext(), SuperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SuperActivity.detailIdExtra, item.getId());
        // Any exception from starting the activity or from the transition falls back to a plain
        // startActivityForResult with the same intent.
        try {
            startActivityForResult(intent, requestCode);
            overridePendingTransition(R.animator.activity_opent_translate, R.animator.activity_opent_translate);
        } catch (Exception e) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int reqcod, int res, Intent intent) {
        super.onActivityResult(reqcod, res, intent);
        if (reqcod == requestCode) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);
        // Network connection status
        networkType = getNetworkType();

        preferences = getSharedPreferences("asteroids3d",
                Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(preferences, null);

        adView = (AdView) findViewById(R.id.adView);

        remoteConfig = a.a();

        com.google.firebase.b.i configSettings = new com.google.firebase.b.i();
        configSettings.a = false;
        remoteConfig.a(configSettings.a());
        remoteConfig.c();

        tracker = ((AnalyticsApplication) getApplication()).a();
        favoritesDatabase = new AppDatabase(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().a().a(true);
        f().a().a("");

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        if (collapsingToolbar != null) {
            collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
            // Set an empty title for when the layout is collapsed/expanded
            collapsingToolbar.setTitleEnabled(false);
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(View.GONE);
            fab.setOnClickListener(new FabClickListener(this));
        }
        // On API 10 and below the Asteroids folder is created up front; mkdir creates only that
        // one level.
        if (Build.VERSION.SDK_INT <= 10) {
            //unzipping packages
            File superDirectory = new File(Environment.getExternalStorageDirectory().toString(), "/Asteroids/");
            if (!superDirectory.exists()) {
                superDirectory.mkdir();
            }
        }
        tempDirPath = Environment.getExternalStorageDirectory().toString() + "/Asteroids/Temp/";
        installedDirPath = Environment.getExternalStorageDirectory().toString() + "/Asteroids/Installed/";
        headerImage = (ImageView) findViewById(R.id.imageview_header);
        titleView = (TextView) findViewById(R.id.textview_title);
        nameView = (TextView) findViewById(R.id.nameText);
        linkView = (TextView) findViewById(R.id.title_link);
        progressBar = (ProgressBar) findViewById(R.id.back_progressBar);
        descriptionView = (TextView) findViewById(R.id.description_text);
        // Stays hidden until unzip makes it visible.
        progressBar.setVisibility(View.INVISIBLE);
        installButton = (Button) findViewById(R.id.Install_button);

        // Check for storage permission
        int permissionWriteSetting = android.support.v4.app.a.a(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadSetting = android.support.v4.app.a.a(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The request does not block, so the rest of onCreate runs whether or not the user grants
        // access.
        if (permissionWriteSetting != PackageManager.PERMISSION_GRANTED || permissionReadSetting != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.a.a(
                    this,
                    storagePermissions
            );
        }
        installButton.setOnClickListener(new InstallClickListener(this));
        // A missing extra becomes id 0 for BackgroundItem.getById.
        item = BackgroundItem.getById(getIntent().getIntExtra("detail:_id", 0));
        // Any exception while filling views or starting the image load, including a null item, is
        // swallowed, and the views not yet set stay as they are.
        try {
            this.setTitle(item.name);
            titleView.setText(String.format("%s %s", getString(R.string.author), item.author));
            linkView.setText(item.authorLink);
            descriptionView.setText(item.description);
            nameView.setText(item.name);
            try {
                if (isCurrentItem(item.getId())) {
                    installButton.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
            }
            // Mobile data (2) loads the thumbnail path. Any other type loads the full image path
            // resized to 512x512. Both URLs are prefixed with the domain1 string resource.
            if (networkType == 2) {
                com.b.a.ag.a(getBaseContext()).a(getResources().getString(R.string.domain1)
                        + item.getThumbnailPath()).a().a(headerImage,
                        new HeaderLoadListener(this));
            } else {
                com.b.a.av request = com.b.a.ag.a(getBaseContext()).a(getResources().getString(R.string.domain1)
                        + item.getImagePath()).a(512, 512);
                request.a = true;
                request.a().a(headerImage,
                        new HeaderImageListener(this));
            }
        } catch (Exception e) {
        }
        long cacheExpiration = 3600; // 1 hour in seconds.
        // Fetch without caching when the config settings flag is set
        if (remoteConfig.d().a().a) {
            cacheExpiration = 0;
        }
        remoteConfig.a(cacheExpiration)
                .a(new ConfigFetchSuccessListener2(this))
                .a(new ConfigFetchListener(this))
                .a(new ConfigCompleteListener(this));

        // Read the ad switch from the remote config
        if (remoteConfig.a("onDetail_enableAD", "configns:firebase")) {
            trackEvent("onDetail_enableAD", "true");
            // The alternate banner is used only on API 11 or higher when the package
            // com.facebook.katana is installed. Otherwise the regular banner loads through loadAd.
            if (Build.VERSION.SDK_INT >= 11 && isPackageInstalled("com.facebook.katana")) {
                // Masking screenLayout isolates the size class. Only XLARGE screens get the other
                // ad size; every other size gets the 50-high banner.
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                switch (screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                        facebookAdView = new com.facebook.ads.f(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.e.a());
                        break;
                    default:
                        facebookAdView = new com.facebook.ads.f(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.e.BANNER_HEIGHT_50);
                        break;
                }

                LinearLayout adContainer = (LinearLayout) findViewById(R.id.adLayout);
                // replace the AdMob banner with the Facebook banner
                adView.setVisibility(View.GONE);
                // The new banner is added only if the layout has an adLayout container, but its
                // load call at the next step runs either way.
                if (adContainer != null) {
                    adContainer.addView(facebookAdView);
                }
                facebookAdView.a();
                facebookAdView.setAdListener(new FacebookAdListener2(this));
            } else {
                loadAd();
                Log.v("DetailInfoPage", "no facebook installed");
            }
        } else {
            // With the flag off, no ad is requested and the banner is hidden.
            trackEvent("onDetail_enableAD", "false");
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the favorite action only on API 11 or higher and once item is set: a filled star marks
     * an existing favorite, an outline star a non-favorite. Returns true either way.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the favorite action, starred if the item is already a favorite
        if (Build.VERSION.SDK_INT >= 11 && item != null) {
            if (isFavorite(item.getId())) {
                android.support.v4.view.ao.a(menu.add(0, R.id.action_favorite,
                                0, R.string.action_favorite)
                                .setIcon(R.drawable.ic_star_white_24dp),
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                android.support.v4.view.ao.a(menu.add(0, R.id.action_favorite,
                                0, R.string.action_favorite)
                                .setIcon(R.drawable.ic_star_border_white_24dp),
                        MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.b();
        }
        if (backgroundTask != null
                && backgroundTask.getStatus() == AsyncTask.Status.RUNNING) {
            backgroundTask.cancel(true);
        }
        favoritesDatabase.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        favoritesDatabase = new AppDatabase(this);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_favorite:
                // The parameter item is the MenuItem, while this.item is the background shown on
                // the page. An existing favorite is deleted and its icon set to outline; otherwise
                // a row is inserted and the icon turns filled only after the insert code returns
                // without throwing.
                if (isFavorite(this.item.getId())) {
                    item.setIcon(R.drawable.ic_star_border_white_24dp);
                    //remove from DB
                    try {
                        int itemId = this.item.getId();
                        SQLiteDatabase db = favoritesDatabase.getWritableDatabase();
                        String queryString = "item_id = ?";
                        // Deletes every row with this item_id, so any duplicates are removed
                        // together.
                        db.delete("favoriteItems", queryString, new String[]{String.valueOf(itemId)});
                        db.close(); // Closing database connection
                    } finally {
                        favoritesDatabase.close();
                    }

                } else {
                    //Insert in DB
                    try {
                        FavoriteItem station = new FavoriteItem(this.item.name, this.item.author, this.item.filename,
                                this.item.authorLink, this.item.packageLink, this.item.packageName,
                                this.item.description, this.item.getId(), this.item.backgroundId, this.item.resourceId);
                        SQLiteDatabase db = favoritesDatabase.getWritableDatabase();

                        // Column names map one to one from the FavoriteItem fields built just
                        // above.
                        ContentValues values = new ContentValues();
                        values.put("name", station.name);
                        values.put("author", station.author);
                        values.put("author_link", station.authorLink);
                        values.put("description", station.description);
                        values.put("filename", station.filename);
                        values.put("packagename", station.packageName);
                        values.put("packagelink", station.packageLink);
                        values.put("item_id", station.itemId);
                        values.put("background_id", station.backgroundId);
                        values.put("resource_id", station.resourceId);

                        db.insert("favoriteItems", null, values);
                        db.close(); // Closing database connection
                    } finally {
                        favoritesDatabase.close();
                    }
                    item.setIcon(R.drawable.ic_star_white_24dp);
                }
                trackEvent("Favorite background", this.item.name);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        adView.resume();
        try {
            // Checked again on every resume, so the install button hides once this item becomes
            // the current one; nothing here shows it again.
            if (isCurrentItem(item.getId())) {
                installButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onStart() {
        super.onStart();

        // Report activity start to Analytics
        com.google.android.gms.analytics.g.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Report activity stop to Analytics
        com.google.android.gms.analytics.g.a((Context) this).b();
    }

}
