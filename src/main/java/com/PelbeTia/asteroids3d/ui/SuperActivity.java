/*
 * Shows the detail screen for one background whose id arrives in the intent extra, then fills the
 * header, ads and page content for it. onCreate resolves the item and saves it into the single-row
 * table through saveAndLoadHeader, which also loads the header image. It then fetches remote
 * config and uses its flags, an installed-package check and a preference to pick a native or
 * interstitial ad from one of two providers. Last, it starts ContentLoader on the item's page URL.
 * Order matters in onCreate: adVariant and headerImage are set before saveAndLoadHeader reads
 * them. The lifecycle overrides forward pause, resume and destroy to the ad objects and pair
 * analytics start and stop reporting.
 */
package com.PelbeTia.asteroids3d.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PelbeTia.asteroids3d.AnalyticsApplication;
import com.PelbeTia.asteroids3d.R;
import com.PelbeTia.asteroids3d.ui.db.AppDatabase;
import com.PelbeTia.asteroids3d.ui.db.FavoriteRow;
import com.facebook.ads.internal.b_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.b.a;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

public class SuperActivity extends android.support.v7.a.s
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Intent extra key holding the item id read in onCreate; a missing extra yields id 0.
     */
    public static String detailIdExtra = "detail:_id";
    BackgroundItem settings;
    a remoteConfig;
    ImageView headerImage;
    Button okButton;
    private AppDatabase itemDatabase;
    FavoriteRow selectedItem;
    List items;
    ContentLoader contentLoader;
    private SharedPreferences prefs;
    /**
     * Value 1 selects the larger header image and native ad height; onCreate replaces it with
     * getNetworkType's result.
     */
    private int adVariant = 1;
    NativeExpressAdView nativeAdView;
    com.google.android.gms.ads.InterstitialAd adInterstitial;
    com.facebook.ads.q facebookNativeAd;
    com.facebook.ads.i facebookInterstitial;
    LinearLayout adContainer;
    FrameLayout adPlaceholder;
    /**
     * Shared by every instance and assigned only in onCreate, so logEvent calls made before that
     * hit a null tracker.
     */
    private static com.google.android.gms.analytics.p tracker;

    /**
     * Sends one category/action event through the shared tracker; if the tracker is still null the
     * NullPointerException is caught and the event is dropped silently.
     */
    public static void logEvent(String cat, String act) {
        try {
            tracker.a(new com.google.android.gms.analytics.k()
                    .a("SuperActivity")
                    .b(cat)
                    .c(act)
                    .a());
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Asks PackageManager for the package; NameNotFoundException means it is absent, so only an
     * installed package returns true.
     */
    private boolean isPackageInstalled(String uri) {
        PackageManager pm = getBaseContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The cast fails when the header drawable is not a BitmapDrawable, and any exception is
     * swallowed, so the palette step is simply skipped in that case.
     */
    static void generateHeaderPalette(SuperActivity activity) {
        try {
            android.support.v7.e.d.a(((BitmapDrawable) activity.headerImage.getDrawable()).getBitmap())
                    .a(new HeaderPaletteListener(activity));
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 2 only when the active network is mobile; wifi, other types, no active network or a
     * null service (NullPointerException) all return 1. For example, on cellular data adVariant
     * becomes 2, giving a 256x256 thumbnail header and a 100-high native ad.
     */
    private int getNetworkType() {
        int typeWifi = 1;
        int typeMobile = 2;
        int typeNoNet = 1;

        int typeNet = typeNoNet;

        try {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            typeNet = typeNoNet;
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    typeNet = typeWifi;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    typeNet = typeMobile;
                } else {
                    typeNet = typeNoNet;
                }

            }

        } catch (NullPointerException e) {
            typeNet = typeNoNet;
        }
        return typeNet;
    }

    /**
     * Keeps the saved row in step with the current item: if the table holds exactly one row it is
     * overwritten with the current item's fields, otherwise (zero or several rows) a new row is
     * inserted.
     */
    private void saveAndLoadHeader() {
        setTitle(settings.name);
        try {
            itemDatabase = new AppDatabase(this);
            if (itemDatabase.getCount() == 1) {
                items = itemDatabase.getAll();

                selectedItem = (FavoriteRow) items.get(0);

                selectedItem.name = settings.name;
                selectedItem.description = settings.description;
                selectedItem.author = settings.author;
                selectedItem.category = settings.category;
                selectedItem.pageBaseUrl = settings.pageBaseUrl;
                selectedItem.pagePath = settings.pagePath;
                selectedItem.tags = settings.tags;
                // Stores the item id so the saved row can be matched back to its item.
                selectedItem.backgroundId=settings.getId();

                itemDatabase.update(selectedItem);
            }
            else{
                itemDatabase.insert(new FavoriteRow(settings.name,
                        settings.description,settings.author,settings.category,
                        settings.pageBaseUrl,
                        settings.pagePath,
                        settings.tags,
                        settings.getId()));
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        } finally {
            // Runs in finally so the database is closed and the install event is reported even
            // when the read or write throws.
            itemDatabase.close();

            logEvent("Install_background_name",settings.name);
            YandexMetrica.reportEvent("Install_background_name", settings.name);
        }
        // The image URL is the domain1 string resource followed by the item path: variant 1 loads
        // the full image at 512x512 with HeaderImageCallback, any other value loads the thumbnail
        // at 256x256 with BannerImageCallback.
        if (adVariant == 1) {
            com.b.a.ag.a(getBaseContext()).
                    a(getResources().getString(R.string.domain1) +
                            settings.getImagePath()).a(512, 512).a()
                    .a(headerImage, new HeaderImageCallback(this));

        } else {
            com.b.a.av bmg = com.b.a.ag.a(getBaseContext()).
                    a(getResources().getString(R.string.domain1) +
                            settings.getThumbnailPath());

            bmg.a = true;
            bmg.a(256, 256).a()
                    .a(headerImage, new BannerImageCallback(this));

        }
    }

    /**
     * Builds a full-width native ad (width -1) whose height follows adVariant: 360 for variant 1,
     * 100 otherwise.
     */
    public final void loadNativeAd()
    {
        nativeAdView = new NativeExpressAdView(this.getApplicationContext());
        if (adVariant == 1) {
            nativeAdView.setAdSize(new AdSize(-1, 360));
            nativeAdView.setAdUnitId("YOUR_ADMOB_NATIVE_LARGE_AD_UNIT_ID");

        } else {

            nativeAdView.setAdSize(new AdSize(-1, 100));
            nativeAdView.setAdUnitId("YOUR_ADMOB_NATIVE_SMALL_AD_UNIT_ID");


        }
        AdRequest ad_request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // The listener is attached before loadAd so the load result reaches NativeAdListener.
        nativeAdView.setAdListener(new NativeAdListener(this));
        nativeAdView.loadAd(ad_request);
    }

    /**
     * Used as the AdMob interstitial path when the native flag is off or the other provider is not
     * chosen.
     */
    public final void loadInterstitialAd() {
        adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

        AdRequest ad_request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        adInterstitial.loadAd(ad_request);
        adInterstitial.setAdListener(new InterstitialAdListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super);

        // Registers this activity for preference changes and invokes the handler once with a null
        // key.
        prefs = getSharedPreferences("asteroids3d", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(prefs, null);

        adVariant = getNetworkType();
        /*
         * Obtain the shared Tracker instance.
         */
        AnalyticsApplication application =
                (AnalyticsApplication) getApplication();
        tracker = application.getTracker();
        tracker.a = true;
        remoteConfig = a.a();

        com.google.firebase.b.i configSettingsBuilder = new com.google.firebase.b.i();
        configSettingsBuilder.a = false;
        com.google.firebase.b.h configSettings = configSettingsBuilder.a();
        remoteConfig.a(configSettings);
        remoteConfig.c();

        adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);

        Toolbar super_toolbar = (Toolbar) findViewById(R.id.super_toolbar);
        a(super_toolbar);

        f().a().a(true);


        adVariant = getNetworkType();
        // Views must be bound here, before saveAndLoadHeader runs below, because the image load
        // targets headerImage.
        headerImage = (ImageView) findViewById(R.id.imageview_header);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new OkClickListener(this));

        try {

            // If the id lookup throws, settings stays null; the null dereference in the finally
            // block is then caught, so the header step is skipped.
            settings = BackgroundItem.fromId(getIntent().getIntExtra(detailIdExtra, 0));
        } catch (Exception e) {

        } finally {
            try {
                if (settings.name != null) {

                    saveAndLoadHeader();
                }
            } catch (Exception er) {

            }
        }

        // Defaults to 3600 seconds, replaced by 0 when the config check below holds.
        long cacheExpiration = 3600L; /* 1 hour in seconds.*/

        if (remoteConfig.d().a().a) {
            cacheExpiration = 0;
        }

        remoteConfig.a(cacheExpiration).a(new RemoteConfigSuccessListener(this)).a(new RemoteConfigFailureListener(this))
                .a(new RemoteConfigCompleteListener(this));


        // Master ad switch read from remote config; both outcomes are logged as events.
        boolean enableAdFlag = remoteConfig.a("onSuper_enableAD", "configns:firebase");


        if (enableAdFlag) {
            logEvent("onSuper_enableAD", "true");
            try {
                // Native flag on: use the other provider's native ad when the API level is at
                // least Honeycomb, the checked package is installed and the facebook_1001
                // preference is false; any failed condition falls back to loadNativeAd. The
                // interstitial branch below follows the same rule.
                if (remoteConfig.a("onSuper_native_enable", "configns:firebase")) {

                    logEvent("onSuper_Native_Enable", "true");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (isPackageInstalled("com.facebook.katana")) {

                            // Setting facebook_1001 to true forces the AdMob path even when the
                            // package is present.
                            if (!prefs.getBoolean("facebook_1001", false)) {
                                facebookNativeAd
                                        = new com.facebook.ads.q(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
                                facebookNativeAd.a = new FacebookNativeAdListener(this);

                                facebookNativeAd.a();
                            } else {
                                loadNativeAd();
                            }
                        } else {

                            loadNativeAd();
                        }
                    } else {
                        loadNativeAd();
                    }
                } else {
                    logEvent("onSuper_Native_Enable", "false");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (isPackageInstalled("com.facebook.katana")) {
                            if (!prefs.getBoolean("facebook_1001", false)) {
                                // Loads the interstitial step by step here instead of through a
                                // single load call.
                                facebookInterstitial = new com.facebook.ads.i(this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
                                // Load the Interstitial ad
                                com.facebook.ads.i interstitial = facebookInterstitial;
                                interstitial.e = false;
                                if (interstitial.f) {
                                    // This throw is absorbed by the enclosing catch, so that path
                                    // ends with no ad loaded and no AdMob fallback.
                                    throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
                                }
                                if (interstitial.d != null) {
                                    interstitial.d.d();
                                    interstitial.d = null;
                                }
                                com.facebook.ads.e adType = com.facebook.ads.e.INTERSTITIAL;
                                com.facebook.ads.internal.t template = com.facebook.ads.internal.h.l.a(com.facebook.ads.e.INTERSTITIAL);
                                interstitial.d = new b_2(interstitial.b, interstitial.c, template, adType, com.facebook.ads.i.a, true);
                                interstitial.d.a(new com.facebook.ads.j(interstitial));
                                interstitial.d.b();
                                // The listener is assigned only after loading has started.
                                facebookInterstitial.g = new FacebookInterstitialAdListener(this);
                            } else {
                                loadInterstitialAd();
                            }
                        } else {

                            loadInterstitialAd();
                        }
                    } else {
                        loadInterstitialAd();
                    }

                }
            } catch (Exception e) {

            }
        } else {
            logEvent("onSuper_enableAD", "false");
        }

        contentLoader = new ContentLoader(this);

        // Content loading needs a resolved item; the request URL is pageBaseUrl followed by
        // pagePath.
        if (settings != null)
            contentLoader.execute(settings.pageBaseUrl + settings.pagePath);


    }

    @Override
    public void onDestroy() {
        // Both native ads are released before super.onDestroy; the interstitials are not released
        // here.
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.b();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up button enabled in onCreate closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses the native ad before super; onResume resumes it after super, keeping the calls
        // symmetric.
        if (nativeAdView != null) {
            nativeAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (nativeAdView != null) {
            nativeAdView.resume();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with the matching call in onStop on the same analytics object for this context.
        com.google.android.gms.analytics.g.a((Context)this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.android.gms.analytics.g.a((Context)this).b();
    }

}
