/*
 * A fragment that shows a grid of apps loaded as JSON through Volley. The framework calls onAttach
 * before onCreateView, so context and activity are set by the time onCreateView reads preferences,
 * builds the grid and calls loadApps. The request reports to TopListResponseListener or
 * AppsErrorListener. The error listener may show a connection card whose button calls loadApps
 * again. Tapping a grid item opens DetailActivity with that entry's fields, and onDestroy clears
 * the list and unregisters the preference listener.
 */
package com.PelbeTia.asteroids3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppsWallFragment2 extends androidx.fragment.app.Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, AppsAdapter.OnItemClickListener {

    /**
     * Set in onCreateView, so logEvent must not run before the view is created.
     */
    private FirebaseAnalytics analytics;
    Activity activity;
    RecyclerView recyclerView;
    AppsAdapter adapter;
    ArrayList<BackgroundInfo> apps;
    ProgressBar progressBar;
    private Context context;
    private Bundle bundle;
    /**
     * Read once from the "make_offline_background" preference; false if the key is absent.
     */
    boolean offlineBackground = false;
    /**
     * Holds at most one connection alert card; it is emptied before a new card is added and when
     * the user retries.
     */
    FrameLayout alertFrame;
    private String protocol = "https://";
    private SharedPreferences prefs;


    /**
     * Each call logs one "custom_event" whose only parameter is the given key and value, e.g.
     * Top_Loading=false.
     */
    void logEvent(String key, String value) {
        Bundle eventValue = new Bundle();
        eventValue.putString(key, value);
        analytics.logEvent("custom_event", eventValue);
    }

    /**
     * Inflates with attachToRoot false and then adds the view by hand. Existing children are
     * removed first, but only while alertFrame has a parent.
     */
    final void showConnectAlert() {
        View view = LayoutInflater.from(activity).inflate(R.layout.alert_connect_card, alertFrame, false);
        TextView buttonConnect =  view.findViewById(R.id.button_connect);
        buttonConnect.setOnClickListener(new RetryClickListener2(this));
        if (alertFrame.getParent() != null) {
            alertFrame.removeAllViews();
        }
        alertFrame.addView(view);
    }

    /**
     * Shows the progress bar and starts the request; AppsErrorListener hides the bar again on
     * failure.
     */
    final void loadApps() {
        progressBar.setVisibility(View.VISIBLE);
        String url;
        // API 22 and below get their own address; every release uses HTTPS.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            url = "https://appwall.example/topmonthly";
        } else {
            url = "https://YOUR_FIREBASE_PROJECT_ID.firebaseapp.com/sdapps/Asteroids3d/monthly.json";
        }
        com.android.volley.Request<JSONObject> listRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new TopListResponseListener(this), new AppsErrorListener(this));
        // A new RequestQueue is created on every call, including each retry.
        com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        // With a 50000 ms timeout, one retry and a backoff multiplier of 1.0, Volley doubles the
        // timeout for the retry. The first attempt waits 50 s and the retry waits 100 s.
        listRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                50000,
                1,
                1.0f));
        queue.add(listRequest);
    }

    @Override
    public void onDestroy() {
        // Null checks cover the case where onCreateView never ran, so these fields were never set.
        if (apps != null) {
            apps.clear();
        }
        if (bundle != null) {
            bundle.clear();
        }
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab1_fragment_appswall, container, false);
        // Registered here and removed in onDestroy, which null-checks prefs in case this never ran.
        prefs = context.getSharedPreferences("asteroids3d", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        offlineBackground = prefs.getBoolean("make_offline_background", false);
        bundle = new Bundle();
        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The resource value sets the grid's span count, so it can differ between resource
        // configurations.
        int numRows = getResources().getInteger(R.integer.numrows);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, numRows);
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty. onItemClick indexes this list by adapter position, so the positions must
        // match its entries.
        apps = new ArrayList<>();
        progressBar = v.findViewById(R.id.progressBarConnection);
        alertFrame = v.findViewById(R.id.allert_frameLayout);
        analytics = FirebaseAnalytics.getInstance(context);
        // API 19 and below use plain HTTP.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            protocol = "http://";
        } else {
            protocol = "https://";
        }
        loadApps();
        return v;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Every extra is read from the same apps entry at the given position, so position must be a
     * valid index into apps.
     */
    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("TITLE", apps.get(position).getTitle());
        intent.putExtra("PACKAGE_LINK", apps.get(position).getPackageLink());
        intent.putExtra("IMAGE", apps.get(position).getImageFileName());
        intent.putExtra("PACKAGE_NAME", apps.get(position).getPackageName());
        intent.putExtra("ITEMID", apps.get(position).keyHash());
        intent.putExtra("BACKGROUNDID", apps.get(position).getBackgroundId());
        intent.putExtra("PACKAGE_SIZE", apps.get(position).getPackageSize());
        intent.putExtra("PACKAGE_MD5", apps.get(position).getMd5());

        // Shared-element transition on the creator text
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The clicked row must contain text_view_creator. The target activity needs a view
            // with the same transition name "transitionCreator" for the shared-element animation
            // to run.
            androidx.core.util.Pair<View, String> creator = new androidx.core.util.Pair<>(view.findViewById(R.id.text_view_creator), "transitionCreator");
            androidx.core.app.ActivityOptionsCompat optionsCompat = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, creator);
            startActivity(intent, optionsCompat.toBundle());
        } else {
            startActivity(intent);
        }
    }
}
