/*
 * Volley error callback for the version check in AppUtils.checkForUpdate; it only prints the stack
 * trace, so the stored update flag stays unchanged.
 */
package com.PelbeTia.asteroids3d.promo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VersionErrorListener implements Response.ErrorListener {
  @Override
  public void onErrorResponse(VolleyError error) {
    error.printStackTrace();
  }
}
