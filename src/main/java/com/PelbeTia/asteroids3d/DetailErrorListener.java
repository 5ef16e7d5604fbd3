/*
 * Handles a failed detail request only by printing the Volley error's stack trace, with no change
 * to views, state or logged events.
 */
package com.PelbeTia.asteroids3d;

class DetailErrorListener implements com.android.volley.Response.ErrorListener {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    DetailErrorListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        error.printStackTrace();
    }
}
