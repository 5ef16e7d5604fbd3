package com.PelbeTia.asteroids3d;

import android.view.View;

class RankClickListener implements View.OnClickListener {

    final EntryAdapter.ItemViewHolder holder;
    final EntryAdapter adapter;
    final View view;

    RankClickListener(EntryAdapter.ItemViewHolder holder, EntryAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            int position = holder.getAdapterPosition();
            if (position != -1) {
                adapter.itemClickListener.onItemClick(view, position);
            }
        }
    }
}
