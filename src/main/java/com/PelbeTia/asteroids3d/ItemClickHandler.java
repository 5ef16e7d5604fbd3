/*
 * Reports a tapped ImageGridAdapter cell to the adapter's item listener, passing the cell's root
 * view and its current position.
 */
package com.PelbeTia.asteroids3d;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ItemClickHandler implements View.OnClickListener {
    final ImageGridAdapter.ImageViewHolder holder;
    final ImageGridAdapter adapter;
    final View itemView;

    ItemClickHandler(ImageGridAdapter.ImageViewHolder holder, ImageGridAdapter adapter, View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs when the item was removed or a layout is pending; such taps are
            // dropped instead of passing -1.
            if (position != RecyclerView.NO_POSITION) {
                adapter.itemClickListener.onItemClick(itemView, position);
            }
        }
    }
}
