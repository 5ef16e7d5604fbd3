/*
 * Turns the "last" array of a JSON response into cards for apps that are not yet installed, and
 * shows them in a RecyclerView. Each kept entry becomes a RemoteConfig appended to the shared
 * items list, which an EntryAdapter then displays. A DetailAppClickListener built from this object
 * reads the same list by position, so the list order is the card order. The progress bar is hidden
 * once the adapter is set.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.PelbeTia.asteroids3d.promo.RemoteConfig;

class DetailAppsLoadListener implements com.android.volley.Response.Listener<JSONObject> {

    /*
     * variables
     */
    final ArrayList<RemoteConfig> items;
    final StartActivity activity;
    final RecyclerView recyclerView;
    final ProgressBar progressBar;

    /*
     * constructor
     */
    DetailAppsLoadListener(StartActivity activity, ArrayList<RemoteConfig> items,
                           RecyclerView recyclerView, ProgressBar progressBar) {

        this.activity = activity;
        this.items = items;
        this.recyclerView = recyclerView;
        this.progressBar = progressBar;
    }

    /*
     * method interface
     */
    @Override
    public void onResponse(JSONObject response) {

        try {

            JSONArray applist = response.getJSONArray("last");

            // A missing key in any entry throws out of the loop: entries already added stay in
            // items, but no adapter is set, the progress bar stays shown and nothing is logged.
            for (int i = 0; i < applist.length(); i++) {

                JSONObject jsonObject = applist.getJSONObject(i);

                String title = jsonObject.getString("title");
                String icon = jsonObject.getString("icon");
                String banner = jsonObject.getString("banner");
                String packagename = jsonObject.getString("packagename");
                String rank = jsonObject.getString("rank");
                String author = jsonObject.getString("author");

                // The && skips the install check when items is null. Example: three entries with
                // one already installed give two new cards.
                if (items != null &&
                        activity.isPackageNotInstalled(
                                packagename, activity)) {

                    RemoteConfig app = new RemoteConfig(
                            banner,
                            title,
                            icon,
                            packagename,
                            rank,
                            author);

                    items.add(app);
                }
            }

            if (items != null) {

                EntryAdapter recyclerAdapter = new EntryAdapter(
                        activity, items, R.layout.item_card_play, true);

                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.setOnItemClickListener(
                        new DetailAppClickListener(this)
                );

                recyclerAdapter.setHasMore(false);
                recyclerAdapter.refresh();
                progressBar.setVisibility(View.GONE);
            }

            activity.logEvent("AuthorLoad", "true");

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
