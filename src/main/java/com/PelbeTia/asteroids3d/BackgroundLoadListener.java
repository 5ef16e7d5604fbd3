package com.PelbeTia.asteroids3d;

import org.json.JSONException;
import org.json.JSONObject;

class BackgroundLoadListener implements com.android.volley.Response.Listener<JSONObject> {

    /*
     * variables
     */
    final DetailActivity activity;

    /*
     * constructor
     */
    BackgroundLoadListener(DetailActivity activity) {

        this.activity = activity;
    }

    /*
     * method interface
     */
    @Override
    public void onResponse(JSONObject response) {

        try {

            // Only requires that "backid" exists. The logged name comes from the background's
            // title, not from the response.
            String backid = response.getString("backid");
            System.out.println(backid);

            activity.logEvent("Set_Background_Name", activity.background.getTitle());

        } catch (JSONException e) {

            e.printStackTrace();
        }
    }
}
