/*
 * Switches how the first tab looks as the gallery pages change. On page 0 the tab shows the
 * offline title text and no icon. On any other page it shows the offline-pin icon with empty text.
 */
package com.PelbeTia.asteroids3d;


import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

/**
 * Only onPageSelected acts. The other two are empty.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryActivity galleryActivity;

    TabPageChangeListener(GalleryActivity galleryActivity) {
        this.galleryActivity = galleryActivity;
    }

    @Override
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
    }
    @Override
    public void onPageScrollStateChanged(int pos) {
    }
    @Override
    public void onPageSelected(int pos) {
        // Returns early if the activity has not yet assigned its tab strip.
        if (galleryActivity.tabLayout == null) return;
        if (pos == 0) {
            // requireNonNull throws if there is no tab at index 0. GalleryActivity always adds
            // three pages before attaching this listener.
            Objects.requireNonNull(galleryActivity.tabLayout.getTabAt(0)).setIcon(null);
            Objects.requireNonNull(galleryActivity.tabLayout.getTabAt(0)).setText(galleryActivity
                    .getResources().getString(R.string.offline_title));
        } else {
            Objects.requireNonNull(galleryActivity.tabLayout.getTabAt(0)).setIcon(R.drawable.ic_offline_pin_white_24dp);
            Objects.requireNonNull(galleryActivity.tabLayout.getTabAt(0)).setText("");
        }
    }
}
