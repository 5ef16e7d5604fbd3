/*
 * Shows BackgroundInfo items as 256x256 centre-cropped Picasso thumbnails in a RecyclerView and
 * forwards taps to an optional OnItemClickListener. Each holder attaches an ItemClickHandler that
 * reads the listener from the adapter at click time, so setOnItemClickListener works even after
 * holders exist. For background ids 6 and up, resolveImageUrl uses a file under external storage's
 * "Asteroids" folder when the cache flag, a storage permission and the file all allow it;
 * otherwise it uses the remote URL.
 */
package com.PelbeTia.asteroids3d;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    /**
     * When false, resolveImageUrl never checks external storage and always returns the remote URL.
     */
    private final boolean useExternalCache;
    /**
     * Package-private so ItemClickHandler can read it; while null, taps are ignored.
     */
    OnItemClickListener itemClickListener;
    private final Context context;
    private final ArrayList<BackgroundInfo> items;

    ImageGridAdapter(Context context, ArrayList<BackgroundInfo> itemsList, boolean saveExternal) {
        this.context = context;
        items = itemsList;
        useExternalCache = saveExternal;
    }

    private String resolveImageUrl(BackgroundInfo item) {
        int writePermission = androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = androidx.core.content.ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The remote URL is forced only when both permissions are missing; holding either one is
        // enough to try the local file.
        if (writePermission != PackageManager.PERMISSION_GRANTED
                && readPermission != PackageManager.PERMISSION_GRANTED) {
            return item.getBackgroundUrl();
        } else if (useExternalCache) {
            // For example, key hash 42 and file "a.jpg" give "42/a.jpg", which is checked under
            // external storage's "Asteroids" folder.
            final String url = item.keyHash() + "/" + item.getImageFileName();
            if (fileExists(url)) {
                return "file://" + Environment.getExternalStorageDirectory() + "/Asteroids/" + item.keyHash() + "/" + item.getImageFileName();
            } else {
                return item.getBackgroundUrl();
            }
        } else {
            return item.getBackgroundUrl();
        }
    }

    private boolean fileExists(String path) {
        File fi = new File(Environment.getExternalStorageDirectory() + "/Asteroids/" + path);
        return fi.exists();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        RequestCreator request;
        BackgroundInfo item = items.get(position);
        // Background id 6 and above goes through resolveImageUrl with a load callback. Lower values
        // load bundled asset files by name, with no callback.
        if (item.getBackgroundId() >= 6) {
            request = Picasso.with(context).load(this.resolveImageUrl(item));
            // Both branches resize to 256x256 and crop, so thumbnails match whatever their source.
            request.resize(256, 256);
            request.centerCrop();
            request.into(holder.imageView, new ImageLoadCallback(this));
        } else {
            request = Picasso.with(context).load(new File("/android_asset/" + item.getImageFileName()));
            request.resize(256, 256);
            request.centerCrop();
            request.into(holder.imageView);
        }

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_offline, parent, false);
        return new ImageViewHolder(view);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.image_view);
            // The holder is passed so the handler can read its current adapter position at click
            // time, not a position fixed when the holder was created.
            imageView.setOnClickListener(new ItemClickHandler(this, ImageGridAdapter.this, v));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
