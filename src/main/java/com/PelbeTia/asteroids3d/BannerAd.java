/*
 * Shows a smart banner ad inside a given FrameLayout and logs analytics events. show sizes the
 * container from the screen height in dp and stores the unit id. loadBanner then creates a new
 * AdView, requests an ad and attaches a BannerAdListener, which adds the view to the container
 * once an ad loads. pause, resume and destroy forward to the current AdView and do nothing before
 * one exists.
 */
package com.PelbeTia.asteroids3d;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BannerAd {

    private Context context;

    FrameLayout container;
    AdView adView;
    private FirebaseAnalytics analytics;
    private String adTag;
    private String adUnitId;
    private Activity activity;

    BannerAd(Context context, FrameLayout container, FirebaseAnalytics analytics,Activity activity) {
        this.context = context;
        this.container = container;
        this.analytics = analytics;
        this.activity=activity;

    }


    /**
     * info is stored under the key eventName, and every call logs under the single event name
     * "custom_event".
     */
    final void logEvent(String eventName, String info) {
        Bundle bundle = new Bundle();
        bundle.putString(eventName, info);
        analytics.logEvent("custom_event", bundle);

    }

    private void loadBanner() {

        // show sets adUnitId before calling this, so a null id only occurs if loadBanner runs
        // before any show call.
        if (adUnitId == null) return;
        adView = new AdView(context);

       adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder()

                .build();
        adView.loadAd(adRequest);
        // The listener reads owner.adView and owner.container, so both must be set before a load
        // result arrives.
        adView.setAdListener(new BannerAdListener(this));
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void show(String adUnitId, String adTag) {
        final float scale=this.context.getResources().getDisplayMetrics().density;

        DisplayMetrics displayMetrics=this.context.getResources().getDisplayMetrics();
        float dpHeight=displayMetrics.heightPixels/scale;
        int height;
        int widthPixels=this.context.getResources().getDisplayMetrics().widthPixels;

        // Height tiers in dp: above 720 gives 90, above 400 up to 720 gives 50, and 400 or less
        // gives 32. For example, 1920 px at density 3 is 640 dp, so 50 dp, and (int)(50*3+0.5)
        // gives 150 px.
        if (dpHeight>720)
        {height=90;}else
        if (dpHeight>400&&dpHeight<=720)
        {height =50;}else
        if (dpHeight<=400)
        {height=32;}else
        {height=50;}
        int pixel = (int) (height*scale +0.5f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixels,pixel);

        // 8 dp margin above and below, rounded to the nearest pixel.
        int margin = (int) (8 * scale + 0.5f);

        params.setMargins(0, margin, 0, margin);
        this.container.setLayoutParams(params);
        // This clears the AdView added by an earlier load, so the listener can add the new one.
        if (container.getParent() != null)
            container.removeAllViews();
        this.adTag = adTag;
        this.adUnitId = adUnitId;
        this.loadBanner();



    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {

        if (adView != null) {
            adView.resume();
        }
    }


}
