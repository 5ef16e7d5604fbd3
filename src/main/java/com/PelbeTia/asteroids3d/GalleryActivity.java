/*
 * Gallery screen with three pages in a ViewPager under a tab strip, plus a toolbar with a back
 * arrow and a banner ad at the bottom. onCreate sets up the pager and tabs, attaches
 * TabPageChangeListener, opens the page named by the "selectedItem" extra, and then starts the
 * banner. The lifecycle methods pass pause, resume and destroy on to the banner. The rate and
 * share menu actions log events through logCustomEvent, which writes into a single Bundle kept for
 * the whole life of the activity.
 */
package com.PelbeTia.asteroids3d;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.PelbeTia.asteroids3d.promo.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GalleryActivity extends androidx.appcompat.app.AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private FirebaseAnalytics analytics;
    private Bundle eventBundle;
    private BannerAd adBanner;
    TabLayout tabLayout;

    private void setupPager(ViewPager viewPager) {
        // Tab order is fixed by the order of these calls: 0 is OfflineFragment, 1 is
        // AppsWallFragment2, 2 is AppsWallFragment. TabPageChangeListener relies on index 0 being
        // the offline tab.
        FragmentTabAdapter adapter = new FragmentTabAdapter(
                getSupportFragmentManager());
        adapter.addFragment(new OfflineFragment(),
                getResources().getString(R.string.offline_title));
        adapter.addFragment(new AppsWallFragment2(),
                getResources().getString(R.string.fragment_top_name));
        adapter.addFragment(new AppsWallFragment(),
                getResources().getString(R.string.fragment_last_name));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleText = findViewById(R.id.actionbar_textview);
        titleText.setText(R.string.gallery);
        ViewPager viewPager = findViewById(R.id.container);
        setupPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // This runs after the adapter is set, so the tabs take their titles from the page titles
        // added in setupPager.
        tabLayout.setupWithViewPager(viewPager);
        // analytics is created here because BannerAd below is given it.
        analytics = FirebaseAnalytics.getInstance(this);
        // The same Bundle is reused for every event, so keys pile up. After a rate and then a
        // share, the share event carries both RateApp and Share.
        eventBundle = new Bundle();

        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        Bundle bundlePage = getIntent().getExtras();
        if (bundlePage != null) {
            // getInt returns 0 when the key is absent, so extras without "selectedItem" open the
            // offline tab.
            int pageNumber = bundlePage.getInt("selectedItem");
            viewPager.setCurrentItem(pageNumber);
        }
        FrameLayout adFrameView = findViewById(R.id.adFrameView);
        adBanner = new BannerAd(this, adFrameView, analytics, this);
        adBanner.show(getResources().getString(R.string.admob_banner_gallery),
                "IMG_16_9_APP_INSTALL#YOUR_FACEBOOK_PLACEMENT_ID");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_start, menu);
        try {
            // The settings item is hidden on this screen, although onOptionsItemSelected still
            // handles its id.
            menu.findItem(R.id.settings_menu_item).setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if(eventBundle != null) { eventBundle.clear(); }
        // adBanner is created in onCreate, so it is set by the time onDestroy runs.
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of the base call is not used. The switch decides the return value, and any id
        // it does not match returns false.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.settings_menu_item:
                try {
                    Intent intent = new Intent().setClass(this,
                            WallpaperSettings.class);
                    // Opens the settings screen and asks for a result with request code 2.
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.rate_menu_item:
                try {
                    AppUtils.rateApp(this);
                    logCustomEvent("RateApp", "true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.share_menu_item:
                try {
                    AppUtils.shareApp(this);
                    logCustomEvent("Share",  "true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // The banner is paused before the base onPause and resumed after the base onResume.
        adBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBanner.resume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }

    private void logCustomEvent(String key, String value) {
        // The key is added to the shared bundle, and then the whole bundle is logged as one
        // "custom_event_gallery" event.
        eventBundle.putString(key, value);
        analytics.logEvent("custom_event_gallery", eventBundle);
    }

}
