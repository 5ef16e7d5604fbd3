/*
 * Handles a failed Volley request on the start screen. It hides the progress bar, swaps the
 * container's content for a prepared error view, and wires the view's retry control back to the
 * activity's author-list load. The error is printed, and its message is logged for each of the
 * Volley error kinds checked below.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PelbeTia.asteroids3d.promo.AppUtils;

class ConnectErrorHandler implements com.android.volley.Response.ErrorListener {
    final StartActivity activity;
    final ProgressBar progressBar;
    final FrameLayout container;
    final View errorView;

    ConnectErrorHandler(StartActivity activity, ProgressBar progressBar, FrameLayout container, View errorView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.container = container;
        this.errorView = errorView;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError e) {
        e.printStackTrace();
        progressBar.setVisibility(View.INVISIBLE);
        // Clearing first keeps errorView from sitting beside other content. If a retry fails
        // again, this also removes errorView before it is re-added, since a view can have only one
        // parent.
        container.removeAllViews();
        container.addView(errorView);
        TextView retry = errorView.findViewById(R.id.button_connect);
        retry.setOnClickListener(new RetryClickListener(this));
        if (e instanceof com.android.volley.NoConnectionError || e instanceof com.android.volley.TimeoutError)
            AppUtils.log(e.getMessage());
        if (e instanceof com.android.volley.ServerError)
            AppUtils.log(e.getMessage());
        if (e instanceof com.android.volley.NetworkError)
            AppUtils.log(e.getMessage());
        if (e instanceof com.android.volley.ParseError)
            AppUtils.log(e.getMessage());
        if (e instanceof com.android.volley.AuthFailureError)
            AppUtils.log(e.getMessage());
    }
}
