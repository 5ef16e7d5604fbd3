/*
 * Handles a failed app-list request from the fragment. It prints the error, hides the fragment's
 * progress bar and logs a failed load to analytics. Only no-connection and timeout errors show the
 * retry card; other error kinds just print their message.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

class AppsErrorListener implements com.android.volley.Response.ErrorListener {
    final AppsWallFragment2 fragment;
    AppsErrorListener(AppsWallFragment2 appsWallFragment) {
        fragment = appsWallFragment;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.logEvent("Top_Loading","false");
        // In Volley, NoConnectionError extends NetworkError, so a no-connection error also matches
        // the NetworkError check below.
        if (error instanceof com.android.volley.NoConnectionError || error instanceof com.android.volley.TimeoutError) {
            System.out.println(error.getLocalizedMessage());
            // Any exception while building the alert card is printed and swallowed, so the rest of
            // the handler still runs.
            try {
                fragment.showConnectAlert();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
