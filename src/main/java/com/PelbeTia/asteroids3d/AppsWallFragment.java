/*
 * Hosts a grid of downloadable backgrounds. onAttach keeps the context and activity, and
 * onCreateView uses them to read the offline setting, build the grid and start loadLastBackground.
 * That method sends one Volley request whose listeners fill the list or show a retry card in
 * alertFrame. Those listener classes reach into the package-private fields (apps, adapter,
 * progressBar, alertFrame, offlineBackground). A tap on an item arrives through onItemClick and
 * opens DetailActivity with that entry's data.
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

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppsWallFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, AppsAdapter.OnItemClickListener
{
    private FirebaseAnalytics analytics;
    private Context appContext;
    private Bundle extras;
    private SharedPreferences prefs;
    ArrayList<BackgroundInfo> apps;
    Activity activity;
    RecyclerView recyclerView;
    AppsAdapter adapter;
    /**
     * Read once in onCreateView and handed to the adapter; the change listener below is empty, so
     * later preference changes are not applied.
     */
    boolean offlineBackground = false;
    ProgressBar progressBar;
    FrameLayout alertFrame;
    /**
     * Replaced in onCreateView, so the scheme in use depends on the SDK level and not on this
     * default.
     */
    private String urlScheme = "https://";

    /**
     * Clears the loaded entries and extras and unregisters the preference listener that
     * onCreateView registered; each step is null-guarded in case the view was never created.
     */
    @Override
    public void onDestroy()
    {
        if (apps != null)
            apps.clear();
        if (extras != null)
            extras.clear();
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Logs one "custom_event" whose single parameter uses the category as key and the message as
     * value. It needs analytics, which is set in onCreateView.
     */
    void trackEvent(String category, String message)
    {
        Bundle params = new Bundle();
        params.putString(category, message);
        analytics.logEvent("custom_event", params);
    }

    /**
     * Inflates the retry card without attaching it, empties alertFrame, then adds the card, so
     * repeated failures leave a single card.
     */
    final void showConnectAlert ()
    {

        View connectView = LayoutInflater.from(activity).inflate(R.layout.alert_connect_card, alertFrame, false);

        TextView retryButton = connectView.findViewById(R.id.button_connect);
        retryButton.setOnClickListener(new ConnectRetryListener(this));

        if (alertFrame.getParent() != null) {
            alertFrame.removeAllViews();
        }
        alertFrame.addView(connectView);
    }

    /**
     * Shows the spinner, then queues a GET for the latest background list on a fresh request
     * queue; one of the two listeners hides the spinner again.
     */
    final void loadLastBackground()
    {
        progressBar.setVisibility(View.VISIBLE);
        String url = urlScheme+"backgrounds.example/sdapps/Asteroids3d/backgroundlist/last";
        Request<JSONObject> jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null,new LastAppsLoadListener(this) ,new LastLoadErrorListener(this));
        RequestQueue queue = Volley.newRequestQueue(appContext);
        // 50-second timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 50
        // seconds.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(50000,1,1.0f);
        jsObjRequest.setRetryPolicy(retryPolicy);
        queue.add(jsObjRequest);
    }

    /**
     * Depends on appContext and activity from onAttach, which runs earlier in the fragment
     * lifecycle. The list and the views must exist before loadLastBackground, because its
     * listeners write into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tab1_fragment_appswall, container, false);// Inflate the layout for this fragment
        prefs = appContext.getSharedPreferences("asteroids3d", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        offlineBackground = prefs.getBoolean("make_offline_background", false);

        extras = new Bundle();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The column count comes from a resource integer, so it can differ per screen
        // configuration.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, getResources().getInteger(R.integer.numrows)));
        apps = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressBarConnection);
        alertFrame = view.findViewById(R.id.allert_frameLayout);
        analytics = FirebaseAnalytics.getInstance(appContext);

        // SDK levels up to KitKat get plain http; later ones get https.
        urlScheme = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? "http://" : "https://";

        loadLastBackground();

        return view;
    }

    /**
     * The context is kept for preferences, Volley and analytics; activity stays null if the host
     * is not an Activity.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        appContext = context;
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }

    /**
     * Copies eight fields of the tapped entry into extras for DetailActivity. On Lollipop and
     * later, the title view inside the tapped item is shared as "transitionCreator" for the scene
     * transition; older versions start it without animation.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("TITLE", apps.get(position).getTitle());
        intent.putExtra("PACKAGE_LINK", apps.get(position).getPackageLink());
        intent.putExtra("IMAGE", apps.get(position).getImageFileName());
        intent.putExtra("PACKAGE_NAME", apps.get(position).getPackageName());
        intent.putExtra("ITEMID", apps.get(position).keyHash());
        intent.putExtra("BACKGROUNDID", apps.get(position).getBackgroundId());
        intent.putExtra("PACKAGE_SIZE",apps.get(position).getPackageSize());
        intent.putExtra("PACKAGE_MD5",apps.get(position).getMd5());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair pair1 = new Pair<>(view.findViewById(R.id.text_view_creator), "transitionCreator");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair1);
            this.startActivity(intent, options.toBundle());
        }
        else
            this.startActivity(intent);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
    }
}
