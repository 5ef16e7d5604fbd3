/*
 * Volley success callback for the install report: it prints the response's "title" string to
 * standard output, and when the key is missing it prints the JSONException stack trace instead.
 */
package com.PelbeTia.asteroids3d.promo;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TitleResponseListener implements Response.Listener<JSONObject> {
  final InstallTrackTask task;

  TitleResponseListener(InstallTrackTask task) {
    this.task = task;
  }

  @Override public void onResponse(JSONObject response) {
    try {
      System.out.println(response.getString("title"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
