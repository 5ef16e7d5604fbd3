package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class PackageListErrorListener implements c.a.a.s.a_2 {

    final StartActivity activity;
    final ProgressBar  progressBar;
    final FrameLayout layout;
    final View view;
    PackageListErrorListener(StartActivity a, ProgressBar p, FrameLayout l,View v ){
        activity = a;
        progressBar = p;
        layout = l;
        view =v;
    }
    @Override
    public void a(c.a.a.x error) {

        //Print error if data is not retrieved
        error.printStackTrace();
        progressBar.setVisibility(View.INVISIBLE);
        layout.removeAllViews();
        layout.addView(view);
        TextView retryButton = (TextView) view.findViewById(R.id.button_connect);
        retryButton.setOnClickListener(new RetryConnectListener(this));
        activity.logEvent("Top_Loading", "false");

        if (error instanceof c.a.a.n || error instanceof c.a.a.w) {
            System.out.println(error.getLocalizedMessage());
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
