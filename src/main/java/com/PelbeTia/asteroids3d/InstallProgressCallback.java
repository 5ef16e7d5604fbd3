/*
 * Picasso callback for loading the background image: on success the activity shows its blurred
 * background, and on failure it loads the HD background URL into the same image view.
 */
package com.PelbeTia.asteroids3d;

class InstallProgressCallback implements com.squareup.picasso.Callback {
    final DetailActivity activity;
    InstallProgressCallback(DetailActivity a){
        activity =a;
    }
    @Override
    public void onSuccess() {
        activity.showBlurredBackground();
    }

    @Override
    public void onError() {
        activity.loadBackgroundImage(activity.background.getHdBackgroundUrl(), activity.backImage);
    }
}
