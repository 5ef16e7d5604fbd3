/*
 * Builds the start screen's app list from the "last" array of a JSON response, keeping only apps
 * the activity reports as not installed. Each kept entry becomes a RemoteConfig appended to the
 * shared items list, which an EntryAdapter with the card layout then shows. The AppClickListener
 * made from this object looks items up by position in that same list. Once the adapter is in place
 * the progress bar is hidden, and an "AuthorLoad" event is logged whenever parsing succeeds.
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

class StartAppsLoadListener implements com.android.volley.Response.Listener<JSONObject> {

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
    StartAppsLoadListener(StartActivity activity,
                          ArrayList<RemoteConfig> items,
                          RecyclerView recyclerView,
                          ProgressBar progressBar) {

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

            // A missing "last" array or any missing field throws JSONException: entries added so
            // far remain in items, but the adapter is never set and the progress bar stays
            // visible.
            JSONArray applist = response.getJSONArray("last");

            for (int i = 0; i < applist.length(); i++) {

                JSONObject jsonObject = applist.getJSONObject(i);

                String title = jsonObject.getString("title");
                String icon = jsonObject.getString("icon");
                String banner = jsonObject.getString("banner");
                String packagename = jsonObject.getString("packagename");
                String rank = jsonObject.getString("rank");
                String author = jsonObject.getString("author");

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

            // With a null list nothing is shown, yet the event below is still logged.
            if (items != null) {

                EntryAdapter recyclerAdapter = new EntryAdapter(
                        activity, items, R.layout.item_card_play, true);

                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.setOnItemClickListener(new AppClickListener(this));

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
