package com.PelbeTia.asteroids3d;

import android.view.View;

/**
 * Error callback for the app list request. It always hides the spinner and logs a failed load
 * before any type-specific handling.
 */
class AppsErrorListener implements c.a.a.s.a_2 {
    final AppsWallFragment2 fragment;
    AppsErrorListener(AppsWallFragment2 appsWallFragment) {
        fragment = appsWallFragment;
    }
    @Override
    public void a(c.a.a.x error) {
        error.printStackTrace();
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.logEvent("Top_Loading","false");
        // Only these two error types bring up the retry card. The other types are only printed.
        if (error instanceof c.a.a.n || error instanceof c.a.a.w) {
            System.out.println(error.getLocalizedMessage());
            try {
                fragment.showConnectAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (error instanceof c.a.a.v) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof c.a.a.l) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof c.a.a.o) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof c.a.a.a_2) {
            System.out.println(error.getLocalizedMessage());
        }

    }
}
