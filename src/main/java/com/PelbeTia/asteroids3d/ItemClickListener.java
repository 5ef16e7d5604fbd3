/*
 * Forwards a thumbnail tap to the adapter's listener with the holder's current adapter position.
 * Taps are skipped when no listener is set or the position is NO_POSITION.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ItemClickListener implements View.OnClickListener
{
    final AppsAdapter.AppViewHolder holder;
    final AppsAdapter adapter;
    final View itemView;

    ItemClickListener(AppsAdapter.AppViewHolder holder,AppsAdapter adapter, View itemView)
    {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.clickListener != null) {
            // The position is read at tap time, not at bind time, so it reflects later inserts or
            // removals.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                adapter.clickListener.onItemClick(itemView, pos);
            }
        }
    }
}
