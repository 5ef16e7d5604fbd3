/*
 * Volley success callback for the remote list. It turns each entry of the JSON "list" array into a
 * BackgroundInfo on the owning AppsWallFragment. Then it hides the spinner and installs a new
 * adapter with click handling. A missing key or a wrong type throws JSONException and stops the
 * loop. Entries parsed before that stay in owner.apps, but the spinner stays visible and no
 * adapter is set.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LastAppsLoadListener implements Response.Listener<JSONObject> {
    final AppsWallFragment owner;

    LastAppsLoadListener(AppsWallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray jSONArray = response.getJSONArray("list");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String title = jSONObject.getString("back_name");
                String filename = jSONObject.getString("filename");
                String packageLink = jSONObject.getString("pkglink");
                String packageName = jSONObject.getString("pkgname");
                int packageSize = jSONObject.getInt("pkgsize");
                String checkSum = jSONObject.getString("checksum");
                // Every remote item gets background id 6.
                owner.apps.add(new BackgroundInfo(filename, title,
                        "", "", packageName, packageLink, "",
                        6, packageSize, checkSum));
            }
            owner.progressBar.setVisibility(View.INVISIBLE);
            // A new adapter is built only after the whole array has parsed, and
            // owner.offlineBackground is passed as its third argument.
            owner.adapter = new AppsAdapter(owner.activity,
                    owner.apps, owner.offlineBackground);
            owner.recyclerView.setAdapter(owner.adapter);
            owner.adapter.setOnItemClickListener(owner);
            owner.trackEvent("Last_Loading",  "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
