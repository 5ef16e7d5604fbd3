package com.PelbeTia.asteroids3d;

import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

/**
 * Only the single-int b callback acts. The other two are empty.
 */
class TabPageChangeListener implements ViewPager.f {
    final GalleryActivity galleryActivity;

    TabPageChangeListener(GalleryActivity galleryActivity) {
        this.galleryActivity = galleryActivity;
    }

    @Override
    public void a(int pos, float posOffset, int posOffsetPixels) {
    }
    @Override
    public void a(int pos) {
    }
    @Override
    public void b(int pos) {
        if (galleryActivity.tabLayout == null) return;
        // Page 0 gets the offline title string and a null drawable. Any other page gets the
        // offline-pin icon with an empty string. requireNonNull throws if the lookup for index 0
        // yields null.
        if (pos == 0) {
            Objects.requireNonNull(galleryActivity.tabLayout.a(0)).a((Drawable) null);
            Objects.requireNonNull(galleryActivity.tabLayout.a(0)).b(galleryActivity
                    .getResources().getString(R.string.offline_title));
        } else {
            Objects.requireNonNull(galleryActivity.tabLayout.a(0)).b(R.drawable.ic_offline_pin_white_24dp);
            Objects.requireNonNull(galleryActivity.tabLayout.a(0)).b("");
        }
    }
}
