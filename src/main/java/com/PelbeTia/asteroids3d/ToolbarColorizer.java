package com.PelbeTia.asteroids3d;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

class ToolbarColorizer implements b.m.a.e.c_2 {
    final DetailActivity activity;
    ToolbarColorizer(DetailActivity a){
        activity = a;
    }
    @Override
    public void a(b.m.a.e palette) {

        // Default colors from the app resources
        int colorPrimary = b.g.a.a_2.a(activity.getBaseContext(), R.color.colorPrimary);

        int colorPrimaryDark = b.g.a.a_2.a(activity.getBaseContext(), R.color.colorPrimaryDark);

        palette.a(colorPrimaryDark);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(palette.a(colorPrimaryDark));
            window.setStatusBarColor(palette.b(colorPrimary));
        }
        CollapsingToolbarLayout collapsingToolbar =  activity.findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitleEnabled(true);
        collapsingToolbar.setContentScrimColor((palette.b(colorPrimary)));
        collapsingToolbar.setBackgroundColor((palette.b(colorPrimary)));
        collapsingToolbar.setStatusBarScrimColor(palette.b(colorPrimary));



    }
}
