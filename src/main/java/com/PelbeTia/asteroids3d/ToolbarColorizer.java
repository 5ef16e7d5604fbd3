/*
 * Palette callback that colors the detail screen's status bar and collapsing toolbar from the
 * image's generated palette. When the palette lacks a swatch, it falls back to the app's primary
 * colors.
 */
package com.PelbeTia.asteroids3d;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

class ToolbarColorizer implements androidx.palette.graphics.Palette.PaletteAsyncListener {
    final DetailActivity activity;
    ToolbarColorizer(DetailActivity a){
        activity = a;
    }
    @Override
    public void onGenerated(androidx.palette.graphics.Palette palette) {

        // Default colors from the app resources
        int colorPrimary = androidx.core.content.ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimary);

        int colorPrimaryDark = androidx.core.content.ContextCompat.getColor(activity.getBaseContext(), R.color.colorPrimaryDark);

        palette.getDarkVibrantColor(colorPrimaryDark);
        // setStatusBarColor exists from API 21, and the bar only draws the color once
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(palette.getDarkVibrantColor(colorPrimaryDark));
            // This second call replaces the first, so the status bar ends with the vibrant color
            // or colorPrimary.
            window.setStatusBarColor(palette.getVibrantColor(colorPrimary));
        }
        CollapsingToolbarLayout collapsingToolbar =  activity.findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitleEnabled(true);
        // The toolbar scrim, background and status bar scrim all use the vibrant swatch, so the
        // collapsed and expanded states share one color.
        collapsingToolbar.setContentScrimColor((palette.getVibrantColor(colorPrimary)));
        collapsingToolbar.setBackgroundColor((palette.getVibrantColor(colorPrimary)));
        collapsingToolbar.setStatusBarScrimColor(palette.getVibrantColor(colorPrimary));



    }
}
