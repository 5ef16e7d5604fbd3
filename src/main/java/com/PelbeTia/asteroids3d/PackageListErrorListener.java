/*
 * Handles a failed package-list request on the start screen. It hides the progress bar and
 * replaces the list area with the given error view. It then wires the view's connect button to
 * RetryConnectListener, which reloads the list through the activity. The error type is only
 * printed to stdout.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class PackageListErrorListener implements com.android.volley.Response.ErrorListener {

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
    public void onErrorResponse(com.android.volley.VolleyError error) {

        //Print error if data is not retrieved
        error.printStackTrace();
        progressBar.setVisibility(View.INVISIBLE);
        // Clearing first detaches the error view left by an earlier failure, so adding it again on
        // a second error does not fail because it already has a parent.
        layout.removeAllViews();
        layout.addView(view);
        TextView retryButton = view.findViewById(R.id.button_connect);
        // Each failure sets a new retry listener, which replaces the earlier one.
        retryButton.setOnClickListener(new RetryConnectListener(this));
        activity.logEvent("Top_Loading", "false");

        if (error instanceof com.android.volley.NoConnectionError || error instanceof com.android.volley.TimeoutError) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof com.android.volley.ServerError) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof com.android.volley.NetworkError) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof com.android.volley.ParseError) {
            System.out.println(error.getLocalizedMessage());
        }
        if (error instanceof com.android.volley.AuthFailureError) {
            System.out.println(error.getLocalizedMessage());
        }
    }
}
