/*
 * Takes a JSON response, shows its "description" text in the detail screen's description view,
 * stores it on the activity's background and logs a successful "Description_Load".
 */
package com.PelbeTia.asteroids3d;

import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class DescriptionLoadListener implements com.android.volley.Response.Listener<JSONObject> {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    DescriptionLoadListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void onResponse(JSONObject response) {

        try {

            // If the key is missing, getString throws and nothing below runs: the view keeps its
            // old text, the background is not updated and no event is logged.
            String descr = response.getString("description");

            TextView desc_view = activity.findViewById(R.id.description_text);
            desc_view.setText(descr);

            activity.background.setDescription(descr);
            activity.logEvent("Description_Load", "true");

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
