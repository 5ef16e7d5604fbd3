/*
 * Volley error listener that prints the stack trace of each failed request and does nothing else.
 */
package com.PelbeTia.asteroids3d;

class ErrorLogger implements com.android.volley.Response.ErrorListener {
    final DetailActivity activity;

     ErrorLogger(DetailActivity activity) {

        this.activity=activity;

    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();

    }
}
