package com.PelbeTia.asteroids3d;

class InstallProgressCallback implements c.c.a.l {
    final DetailActivity activity;
    InstallProgressCallback(DetailActivity a){
        activity =a;
    }
    @Override
    public void onSuccess() {
        activity.showBlurredBackground();
    }

    @Override
    public void a() {
        activity.loadBackgroundImage(activity.background.getHdBackgroundUrl(), activity.backgroundView);
    }
}
