/*
 * First gallery tab, which shows the backgrounds stored on the device in a grid. Its items come
 * from OfflineDatabase and load synchronously, so it needs no network spinner. onAttach saves the
 * host activity, and onCreateView and onItemClick both use it. Tapping an item opens
 * DetailActivity and passes the item's fields as string and int extras. On API 21 and above this
 * uses a shared-element transition.
 */
package com.PelbeTia.asteroids3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class OfflineFragment extends androidx.fragment.app.Fragment
        implements AppsAdapter.OnItemClickListener {
    private Activity activity;
    private ArrayList<BackgroundInfo> offlineItems;

    public void onDestroy() {
        if (offlineItems != null) offlineItems.clear();
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                    Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tab1_fragment_appswall,
                viewGroup, false);
        ProgressBar progressBar = view.findViewById(R.id.progressBarConnection);
        // The spinner is hidden at once, because the data is local and already loaded when the
        // view returns.
        progressBar.setVisibility(View.GONE);

        RecyclerView recyclerView = view.
                findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.activity,
                getResources().getInteger(R.integer.numrows));
        recyclerView.setLayoutManager(gridLayoutManager);

        OfflineDatabase database = new OfflineDatabase(activity);
        // Runs on the main thread while the view is created. loadItems closes its own database,
        // and the helper is closed again afterwards.
        offlineItems = database.loadItems();
        database.close();
        // If the list is empty, no adapter is set, so the grid stays blank and onItemClick is
        // never called.
        if (offlineItems.size() > 0) {
            AppsAdapter adapter = new AppsAdapter(activity,
                    offlineItems,
                    false);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
        return view;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof android.app.Activity) {
            this.activity = (android.app.Activity) context;
        }
    }

    /**
     * position indexes offlineItems, the same list handed to the adapter.
     */
    @Override
    public void onItemClick(android.view.View view, int position) {
        Intent intent = new Intent(activity, DetailActivity.class);
        String newTransitionName = "transitionCreator";
        // These extra keys are what DetailActivity receives, so keep each string, ATHOR included,
        // exactly as written.
        intent.putExtra("TITLE", offlineItems.get(position)
                .getTitle());
        intent.putExtra("PACKAGE_LINK", offlineItems.get(position)
                .getPackageLink());
        intent.putExtra("IMAGE", offlineItems.get(position)
                .getImageFileName());
        intent.putExtra("PACKAGE_NAME", offlineItems.get(position)
                .getPackageName());
        // ITEMID carries keyHash(), the same value OfflineDatabase stores in its hashcode column.
        intent.putExtra("ITEMID", offlineItems.get(position).keyHash());
        intent.putExtra("BACKGROUNDID", offlineItems.get(position)
                .getBackgroundId());
        intent.putExtra("DESCRIPTION", offlineItems.get(position)
                .getDescription());
        intent.putExtra("ATHOR",
                offlineItems.get(position).getAuthor());
        intent.putExtra("AUTHORLINK",
                offlineItems.get(position).getAuthorLink());
        intent.putExtra("PACKAGE_MD5",
                offlineItems.get(position).getMd5());
        // Scene transitions exist only from API 21 on. The creator text view is shared under the
        // name transitionCreator, and a matching name on the target is what links the two views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Pair<View, String> textPair = new Pair<>(view.findViewById(R.id.text_view_creator),
                    newTransitionName);
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    textPair).toBundle();
            startActivity(intent, options);
        } else {
            startActivity(intent);
        }
    }
}
