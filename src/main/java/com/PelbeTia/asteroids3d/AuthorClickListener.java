package com.PelbeTia.asteroids3d;

import android.view.View;

/**
 * Forwards an author tap to the adapter's listener. Nothing happens when no listener is set or the
 * position is -1.
 */
class AuthorClickListener implements View.OnClickListener {

    final EntryAdapter.ItemViewHolder holder;
    final EntryAdapter adapter;
    final View view;

    AuthorClickListener(EntryAdapter.ItemViewHolder holder, EntryAdapter adapter, View view) {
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
