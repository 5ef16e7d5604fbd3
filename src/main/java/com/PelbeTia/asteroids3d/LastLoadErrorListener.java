/*
 * Handles a failed background list request: hides the spinner, shows the retry card and logs the
 * failure.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LastLoadErrorListener implements Response.ErrorListener
{
    final AppsWallFragment fragment;

    LastLoadErrorListener(AppsWallFragment appsWallFragment)
    {
        fragment = appsWallFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        System.out.println (error.getLocalizedMessage ());
        error.printStackTrace();
        fragment.progressBar.setVisibility(View.INVISIBLE);
        // Any exception while building the card is printed, so the tracking call below still runs.
        try {
            fragment.showConnectAlert();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        fragment.trackEvent("Last_Loading", "false");
    }
}
