/*
 * Volley error callback for the install report sent by InstallTrackTask; it prints the error's
 * stack trace and never uses the stored task.
 */
package com.PelbeTia.asteroids3d.promo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorLogListener implements Response.ErrorListener {
  final InstallTrackTask task;

  ErrorLogListener(InstallTrackTask task) {
    this.task = task;
  }

  @Override public void onErrorResponse(VolleyError error) {
    error.printStackTrace();
  }
}
