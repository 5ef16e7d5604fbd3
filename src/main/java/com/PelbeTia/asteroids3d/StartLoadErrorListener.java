/*
 * Reacts to a failed app-list request by printing the error and logging its message. For
 * connection, timeout and server failures it also calls the activity's loadAppList with the same
 * list, views and layout it was built with. The other checked types are only logged.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.PelbeTia.asteroids3d.promo.AppUtils;
import com.PelbeTia.asteroids3d.promo.RemoteConfig;

class StartLoadErrorListener implements com.android.volley.Response.ErrorListener {

    /*
     * variable
     */
    final StartActivity activity;
    final ArrayList<RemoteConfig> items;
    final RecyclerView recyclerView;
    final ProgressBar progressBar;
    final FrameLayout frameLayout;
    final View view;

    /*
     * constructor
     */
    StartLoadErrorListener(StartActivity activity, ArrayList<RemoteConfig> items,
                           RecyclerView recyclerView, ProgressBar progressBar,
                           FrameLayout frameLayout, View view) {

        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
        this.frameLayout = frameLayout;
        this.view = view;
    }


    /*
     * method interface
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        error.printStackTrace();

        // The checks are separate ifs, so an error matching several types runs each matching
        // block; in Volley a NoConnectionError is also a NetworkError, so its message is logged
        // twice but loadAppList runs once.
        if ((error instanceof com.android.volley.NoConnectionError) || (error instanceof com.android.volley.TimeoutError)) {

            AppUtils.log(error.getMessage());
            activity.loadAppList(items, recyclerView, progressBar, frameLayout, view);
        }

        if (error instanceof com.android.volley.ServerError) {

            AppUtils.log(error.getMessage());
            activity.loadAppList(items, recyclerView, progressBar, frameLayout, view);
        }

        if (error instanceof com.android.volley.NetworkError) {

            AppUtils.log(error.getMessage());
        }

        // Parse and auth failures only log, and this listener leaves the progress bar and list
        // untouched.
        if (error instanceof com.android.volley.ParseError) {

            AppUtils.log(error.getMessage());
        }

        if (error instanceof com.android.volley.AuthFailureError) {

            AppUtils.log(error.getMessage());
        }
    }
}
