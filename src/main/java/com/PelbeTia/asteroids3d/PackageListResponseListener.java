/*
 * Turns the server's package-list JSON into BackgroundInfo entries and shows them in a grid. Each
 * element of the list array is read, filtered and appended to the shared packages list. A new
 * ImageGridAdapter over that list is then set on the RecyclerView, with ItemOpenListener handling
 * taps. ItemOpenListener reads this listener's activity and packages, so packages must stay the
 * list the adapter shows.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PackageListResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final StartActivity activity;
    final ProgressBar progressBar;
    final RecyclerView recyclerView;
    final ArrayList<BackgroundInfo> packages ;

    PackageListResponseListener(StartActivity a, ArrayList<BackgroundInfo> p, ProgressBar pb, RecyclerView rv){
        activity = a;
        packages =p;
        progressBar = pb;
        recyclerView = rv;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // JSONArray has  package list

            JSONArray jsonarray = response.getJSONArray("list");

            //Get package json object data
            for (int i = 0; i < jsonarray.length(); i++) {
                // A missing key or wrong type throws JSONException and stops the whole parse:
                // entries already added stay in the list, but the progress bar stays visible and
                // no adapter is set.
                JSONObject jsonobject = jsonarray.getJSONObject(i);
                String name = jsonobject.getString("back_name");
                String fileName = jsonobject.getString("filename");
                String packageLink = jsonobject.getString("pkglink");
                String packageName = jsonobject.getString("pkgname");
                int backgroundId = jsonobject.getInt("backimageid");
                int package_size = jsonobject.getInt("pkgsize");
                String package_md5 = jsonobject.getString("checksum");

                // The id is the sum of the two hashCodes and wraps on int overflow; hasItemWithId
                // uses it to skip items the activity already has.
                int id_hash = name.hashCode() + fileName.hashCode();
                // Entries whose package name is not a plain file name are dropped without notice.
                if (isPlainFileName(packageName) && !activity.hasItemWithId(id_hash)) {
                    packages.add(new BackgroundInfo(fileName, name, "", "", packageName, packageLink, "", backgroundId, package_size, package_md5, false));
                }

            }
            progressBar.setVisibility(View.INVISIBLE);
            ImageGridAdapter adapter = new ImageGridAdapter(activity, packages, false);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemOpenListener(this));
            activity.logEvent("Top_Loading","true");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a name only if it is a single entry with no directory part. File.getName leaves
     * "pkg.zip" unchanged but turns "dir/pkg.zip" into "pkg.zip", which fails the comparison, and
     * "." and ".." are rejected outright.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }
}
