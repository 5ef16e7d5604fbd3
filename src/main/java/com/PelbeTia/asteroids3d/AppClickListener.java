package com.PelbeTia.asteroids3d;

import android.view.View;

import com.PelbeTia.asteroids3d.promo.AppUtils;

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
        // order. The same package name is opened and then logged.
        AppUtils.openInMarket(
                holder.activity,
                holder.items.get(position)
                        .getPackageName()
        );

        holder.activity.logEvent(
                "SDApppClick",
                holder.items.get(position)
                        .getPackageName()
        );
    }
}
