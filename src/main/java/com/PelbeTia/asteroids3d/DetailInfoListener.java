/*
 * Fills the detail screen from a JSON response with the install and view counts and the author's
 * name and link, and stores the author fields on the activity's background. For backgrounds with
 * an id of 6 or more it then shows the offline alert.
 */
package com.PelbeTia.asteroids3d;

import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class DetailInfoListener implements com.android.volley.Response.Listener<JSONObject> {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    DetailInfoListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void onResponse(JSONObject response) {

        try {

            // All four keys are read before anything is set, so one missing key leaves the
            // background and every view unchanged.
            String installs = response.getString("installs");
            String views = response.getString("views");
            String author = response.getString("author");
            String authorlink = response.getString("authorlink");

            activity.background.setAuthor(author);
            activity.background.setAuthorLink(authorlink);

            TextView installs_view = activity.findViewById(R.id.textview_installs);
            TextView views_view = activity.findViewById(R.id.textview_views);
            TextView author_view = activity.findViewById(R.id.textview_author);
            TextView author_link_view = activity.findViewById(R.id.textview_author_link);

            installs_view.setText(installs);
            views_view.setText(views);
            // Puts the author title string directly before the name with no separator added, so a
            // title "By: " and an author "X" show as "By: X".
            author_view.setText(String.format("%s%s", activity.getString(R.string.author_title), author));
            author_link_view.setText(authorlink);

            // Background ids below 6 stop here. Only 6 and above show the offline alert, and a
            // failure there is only logged.
            if (activity.background.getBackgroundId() < 6) return;

            try {

                activity.showOfflineAlert();
            } catch (Exception e) {

                e.printStackTrace();
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
