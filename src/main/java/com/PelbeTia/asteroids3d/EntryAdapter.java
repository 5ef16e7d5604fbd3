/*
 * Shows a list of RemoteConfig entries in a RecyclerView, each row with an image, title, author
 * and rank, and a progress row at the end while more entries are expected. Each row's four child
 * views get click listeners that report the row view and the current adapter position to the one
 * OnItemClickListener set here. The hasMore flag is static, so all adapters and progress holders
 * share the value last set by a constructor or setHasMore. Call refresh afterwards to rebind the
 * rows.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelbeTia.asteroids3d.promo.RemoteConfig;

import java.util.ArrayList;

public class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the caller's list by reference, so entries the caller adds appear after refresh.
     */
    private final ArrayList<RemoteConfig> items;

    OnItemClickListener itemClickListener;
    private final Context context;
    private int layoutId;
    private final int VIEW_TYPE_ITEM = 1;
    /**
     * Static, so a new adapter or setHasMore on any instance changes it for every instance.
     */
    private static boolean hasMore = true;

    EntryAdapter(Context context, ArrayList<RemoteConfig> items, int layoutId, boolean hasMore) {
        this.context=context;
        this.items=items;
        this.layoutId=layoutId;
        EntryAdapter.hasMore=hasMore;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder
    {
        final ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBarConnection);
            // Read only once, when the holder is created, so later changes to hasMore leave the
            // visibility of existing progress holders as it was.
            if(hasMore)progressBar.setVisibility(View.VISIBLE);
            else progressBar.setVisibility(View.GONE);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView image;
        final TextView title;
        final TextView author;
        final TextView rank;

        ItemViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image_view);
            title = v.findViewById(R.id.text_view_title);
            author = v.findViewById(R.id.text_view_author);
            rank = v.findViewById(R.id.text_view_rank);

            // Every listener gets the row view v, so the callback receives the whole row whichever
            // child was tapped, and all four report the same position.
            image.setOnClickListener(new ImageClickListener(this,EntryAdapter.this,v));
            title.setOnClickListener(new TitleClickListener(this,EntryAdapter.this,v));
            author.setOnClickListener(new AuthorClickListener(this,EntryAdapter.this,v));
            rank.setOnClickListener(new RankClickListener(this,EntryAdapter.this,v));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With 10 items and hasMore true, positions 0 to 8 get VIEW_TYPE_ITEM and position 9 gets type
     * 0, so the last entry's slot is drawn as the progress row. With hasMore false, all 10 are
     * item rows.
     */
    @Override
    public int getItemViewType(int position) {
        // The last row shows a progress indicator while more entries are expected
        return (position >= getItemCount() - 1 && EntryAdapter.hasMore)? 0:VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
            vh = new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {

            if(items.size()>0) {

                RemoteConfig item = items.get(position);

                String title = item.getTitle();
                String iconUrl = item.getIconUrl();
                String author = item.getAuthor();
                String rank = item.getRank();

                ((ItemViewHolder) holder).title.setText(Html.fromHtml(title));
                ((ItemViewHolder) holder).author.setText(Html.fromHtml(author));
                ((ItemViewHolder) holder).rank.setText(rank);

                // The image is fetched only for a non-empty URL. Picasso scales it to 192 by 192
                // and center-crops it to fill the ImageView.
                if (!iconUrl.isEmpty()) {
                    com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(iconUrl);
                    request.resize(192, 192);
                    request.centerCrop();
                    request.into(((ItemViewHolder) holder).image, new ImageLoadCallback2(this));
                }
            }

        } else {

            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    /**
     * Changes the static flag for all adapters. Row types already on screen change only after a
     * rebind such as refresh.
     */
    public void setHasMore(boolean value) {
        hasMore=value;
    }

    /**
     * Redraws every row from the current items.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

}
