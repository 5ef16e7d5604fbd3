package com.PelbeTia.asteroids3d;

import android.content.Intent;
import android.view.View;

class ItemOpenListener implements ImageGridAdapter.OnItemClickListener {
    final PackageListResponseListener owner;

    ItemOpenListener(PackageListResponseListener o){
        owner = o;
    }
    @Override
    public void onItemClick(View view, int postion) {
        Intent i = new Intent(owner.activity, DetailActivity.class);
        //Pass the item data to DetailActivity
        i.putExtra("TITLE", ((BackgroundInfo) owner.packages.get(postion)).getAppId());
        i.putExtra("PACKAGE_LINK", ((BackgroundInfo) owner.packages.get(postion)).getIconUrl());
        i.putExtra("IMAGE", ((BackgroundInfo) owner.packages.get(postion)).getImageFileName());
        i.putExtra("PACKAGE_NAME", ((BackgroundInfo) owner.packages.get(postion)).getCategory());
        i.putExtra("ITEMID", ((BackgroundInfo) owner.packages.get(postion)).keyHash());
        i.putExtra("BACKGROUNDID", ((BackgroundInfo) owner.packages.get(postion)).getSortOrder());
        i.putExtra("PACKAGE_SIZE", ((BackgroundInfo) owner.packages.get(postion)).getRating());
        i.putExtra("DESCRIPTION", ((BackgroundInfo) owner.packages.get(postion)).getSubtitle());
        i.putExtra("ATHOR",((BackgroundInfo) owner.packages.get(postion)).getTitle());
        i.putExtra("AUTHORLINK",((BackgroundInfo) owner.packages.get(postion)).getPreviewName());
        i.putExtra("PACKAGE_MD5",((BackgroundInfo) owner.packages.get(postion)).getIconName());
        //Open DetailActivity
        owner.activity.startActivity(i);

    }
}
