package com.PelbeTia.asteroids3d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards an image tap to the adapter's listener. Nothing happens when no listener is set or the
 * position is NO_POSITION.
 */
class ImageClickListener implements View.OnClickListener {

    final EntryAdapter.ItemViewHolder holder;
    final EntryAdapter adapter;
    final View view;

    ImageClickListener(EntryAdapter.ItemViewHolder holder, EntryAdapter adapter, View view) {
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.itemClickListener.onItemClick(view, position);
            }
        }
    }
}
