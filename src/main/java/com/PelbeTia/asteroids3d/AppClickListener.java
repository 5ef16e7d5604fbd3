package com.PelbeTia.asteroids3d;

import android.view.View;

import com.PelbeTia.asteroids3d.promo.AppUtils;
import com.PelbeTia.asteroids3d.promo.RemoteConfig;

class AppClickListener implements EntryAdapter.OnItemClickListener {
    
    /*
     * variable
     */
    final StartAppsLoadListener holder;

    /*
     * constructor
     */
    AppClickListener(StartAppsLoadListener holder) {

        this.holder = holder;
    }

    /*
     * method interface
     */
    @Override
    public void onItemClick(View view, int position) {

        // The position indexes the holder's shared items list, so it must match the adapter's
        // order. The same share text is opened and then logged.
        AppUtils.openInMarket(
                holder.activity,
                ((RemoteConfig) holder.items.get(position))
                        .getShareText()
        );

        holder.activity.logEvent(
                "SDApppClick",
                ((RemoteConfig) holder.items.get(position))
                        .getShareText()
        );
    }
}
