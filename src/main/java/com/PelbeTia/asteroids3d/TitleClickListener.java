package com.PelbeTia.asteroids3d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards a title tap to the adapter's listener with the row view. Nothing is forwarded for
 * NO_POSITION or without a listener.
 */
class TitleClickListener implements View.OnClickListener {

    final EntryAdapter.ItemViewHolder holder;
    final EntryAdapter adapter;
    final View view;

    TitleClickListener(EntryAdapter.ItemViewHolder holder, EntryAdapter adapter, View view) {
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
