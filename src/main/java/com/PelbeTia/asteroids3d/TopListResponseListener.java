/*
 * Parses a "list" JSON response into BackgroundInfo entries on an AppsWallFragment2. Each entry is
 * appended to the fragment's apps. After the loop the spinner is hidden and a new AppsAdapter over
 * apps is set on the recycler view, with the fragment as click listener.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopListResponseListener implements Response.Listener<JSONObject>
{
    final AppsWallFragment2 fragment;

    TopListResponseListener(AppsWallFragment2 appsWallFragment)
    {
        fragment = appsWallFragment;
    }

    @Override
    public void onResponse(JSONObject response)
    {
        try {
            // A missing or mistyped key throws JSONException, which ends parsing. Entries read
            // before it stay in apps, but no adapter is set and the spinner stays visible.
            JSONArray list = response.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);

                String back_name = entry.getString("back_name");
                String fileName = entry.getString("filename");
                String packageLink = entry.getString("pkglink");
                String packageName = entry.getString("pkgname");
                int backgroundId = entry.getInt("backimageid");
                int size = entry.getInt("pkgsize");
                String md5 = entry.getString("checksum");

                // Fields the response doesn't carry are passed as empty strings; the trailing flag
                // is always false.
                fragment.apps.add(new BackgroundInfo(fileName, back_name,"","", packageName, packageLink,"",backgroundId, size,md5,false));
            }
            fragment.progressBar.setVisibility(View.INVISIBLE);
            // The adapter gets the fragment's offline flag as read when the response arrives.
            fragment.adapter = new AppsAdapter(fragment.activity, fragment.apps, fragment.offlineBackground);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.adapter.setOnItemClickListener(fragment);
            fragment.logEvent("Top_Loading", "true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
