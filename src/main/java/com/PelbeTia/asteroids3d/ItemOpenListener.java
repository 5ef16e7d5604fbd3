/*
 * Opens DetailActivity for a tapped grid item and passes each field of the chosen BackgroundInfo
 * as an intent extra.
 */
package com.PelbeTia.asteroids3d;

import android.content.Intent;
import android.view.View;

class ItemOpenListener implements ImageGridAdapter.OnItemClickListener {
    final PackageListResponseListener owner;

    ItemOpenListener(PackageListResponseListener o){
        owner = o;
    }
    @Override
    public void onItemClick(View view, int position) {
        // The position indexes owner.packages, the same list PackageListResponseListener gives the
        // grid adapter, so the tapped cell and the entry read here line up.
        Intent i = new Intent(owner.activity, DetailActivity.class);
        //Pass the item data to DetailActivity
        i.putExtra("TITLE", owner.packages.get(position).getTitle());
        i.putExtra("PACKAGE_LINK", owner.packages.get(position).getPackageLink());
        i.putExtra("IMAGE", owner.packages.get(position).getImageFileName());
        i.putExtra("PACKAGE_NAME", owner.packages.get(position).getPackageName());
        // ITEMID carries keyHash() rather than a stored id; the extra keys written here must match
        // the ones the detail screen reads.
        i.putExtra("ITEMID", owner.packages.get(position).keyHash());
        i.putExtra("BACKGROUNDID", owner.packages.get(position).getBackgroundId());
        i.putExtra("PACKAGE_SIZE", owner.packages.get(position).getPackageSize());
        i.putExtra("DESCRIPTION", owner.packages.get(position).getDescription());
        i.putExtra("ATHOR",owner.packages.get(position).getAuthor());
        i.putExtra("AUTHORLINK",owner.packages.get(position).getAuthorLink());
        i.putExtra("PACKAGE_MD5",owner.packages.get(position).getMd5());
        //Open DetailActivity
        owner.activity.startActivity(i);

    }
}
