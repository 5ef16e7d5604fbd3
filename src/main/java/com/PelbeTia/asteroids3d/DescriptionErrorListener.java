/*
 * Handles a failed description request by printing the Volley error and logging a
 * "Description_Load" event with "false", the counterpart of the "true" sent after a parsed
 * success.
 */
package com.PelbeTia.asteroids3d;

class DescriptionErrorListener implements com.android.volley.Response.ErrorListener {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    DescriptionErrorListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {

        error.printStackTrace();
        activity.logEvent("Description_Load", "false");
    }
}
