package com.PelbeTia.asteroids3d;

import android.view.View;

import com.PelbeTia.asteroids3d.promo.AppUtils;

class DetailAppClickListener implements EntryAdapter.OnItemClickListener {

    /*
     * variable
     */
    final DetailAppsLoadListener holder;

    /*
     * constructor
     */
    DetailAppClickListener(DetailAppsLoadListener holder) {

        this.holder = holder;
    }

    /*
     * method interface
     */
    @Override
    public void onItemClick(View view, int position) {

        // The position indexes the holder's items list directly, so it must follow the adapter's
        // order. The same package name is opened, then logged.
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
