package com.PelbeTia.asteroids3d.promo;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the app version from the server response and, if it is newer,
 * stores the update flag in the preferences.
 */
final class VersionResponseListener implements Response.Listener<JSONObject> {

  /**
   * updateFlag - set to true when a newer version was found
   * context - the app's context
   */
  final boolean[] updateFlag;
  final Context context;

  VersionResponseListener(boolean[] updateFlag,Context context) {
    this.updateFlag = updateFlag;
    this.context = context;
  }

  @Override
  public void onResponse(JSONObject response) {

    try {
      // An empty "appinfo" array throws at index 0, and the catch skips everything below.
      JSONArray jarr = response.getJSONArray("appinfo");
      JSONObject jobj = jarr.getJSONObject(0);
      int version = jobj.getInt("appversion");
      // Read only for its presence. A missing "whatsnew" throws before the version is compared.
      jobj.getString("whatsnew");
      // 4031 must match app_version in AppUtils.checkForUpdate and getAppVersion.
      if (version>4031) {
        updateFlag[0] = true;
        AppUtils.prefs = context.getSharedPreferences("asteroids3d",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = AppUtils.prefs.edit();
        // Only ever set to true here; this listener never clears it.
        editor.putBoolean("isupdate",true);
        editor.apply();
      }
      System.out.println("App version:" + version);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
