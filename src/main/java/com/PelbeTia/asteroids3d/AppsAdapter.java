/*
 * Shows a grid of background entries, binding each BackgroundInfo's title, thumbnail and an
 * offline badge into a recycled item view. onBindViewHolder picks the image source: entries with
 * background id 6 or more go through resolveImageUrl, which prefers a copy on external storage
 * under Asteroids/<keyHash>/ and falls back to the remote URL; lower ids load from bundled assets.
 * Taps on a thumbnail go through ItemClickListener, which reads the adapter's clickListener and
 * reports the holder's current position.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppViewHolder>
{
    private final Context context;
    private final ArrayList<BackgroundInfo> items;
    /**
     * Package-private so ItemClickListener can read it; while it is null, taps are ignored.
     */
    OnItemClickListener clickListener;
    /**
     * Fixed at construction; when false, no local image file is used and no offline badge is
     * shown.
     */
    private final boolean useOfflineFiles;

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    AppsAdapter(Context context, ArrayList<BackgroundInfo> items, boolean useOffFiles)
    {
        this.context = context;
        this.items = items;
        this.useOfflineFiles = useOffFiles;
    }

    /**
     * The local file wins only when all three hold: read or write storage permission is granted,
     * offline mode is on, and Asteroids/<keyHash>/<imageFileName> exists. In every other case the
     * entry's remote background URL is returned.
     */
    private String resolveImageUrl (BackgroundInfo backgroundInfo)
    {
        int writePermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission == PackageManager.PERMISSION_GRANTED || readPermission == PackageManager.PERMISSION_GRANTED) {
            if (useOfflineFiles) {
                if (fileExists(backgroundInfo.keyHash() + "/" + backgroundInfo.getImageFileName())) {
                    return "file://" + Environment.getExternalStorageDirectory() + "/Asteroids/" + backgroundInfo.keyHash() + "/" + backgroundInfo.getImageFileName();
                } else {
                    return backgroundInfo.getBackgroundUrl();
                }
            } else {
                return backgroundInfo.getBackgroundUrl();
            }
        } else {
            return backgroundInfo.getBackgroundUrl();
        }
    }

    /**
     * Paths are relative to the Asteroids folder on external storage; the result is the file's
     * existence.
     */
    private boolean fileExists (String filename)
    {
        File file = new File (Environment.getExternalStorageDirectory ()+"/Asteroids/"+filename);
        return !(!file.exists());
    }

    /**
     * Treats a file shorter than the expected size as partial; for example, an expected 1048576
     * bytes and a 1048000-byte file gives false.
     */
    private boolean isFileComplete (String filename, int bytes)
    {
       File file = new File (Environment.getExternalStorageDirectory ()+"/Asteroids/"+filename);
       return file.exists () && file.length () >= bytes;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView imageView;
        final TextView titleView;
        final ImageView offlineBadge;

        /**
         * The badge starts hidden, and only the image view gets a click handler, so taps on the
         * title do nothing.
         */
        AppViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            titleView = itemView.findViewById(R.id.text_view_creator);
            offlineBadge = itemView.findViewById(R.id.offlineimage);
            offlineBadge.setVisibility(View.GONE);

            imageView.setOnClickListener(new ItemClickListener(this, AppsAdapter.this, itemView));
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item,viewGroup, false);
        return new AppViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Looks up the entry by position, sets the title, decides the badge, and starts an
     * asynchronous 256x256 center-cropped Picasso load into the thumbnail.
     */
    @Override
    public void onBindViewHolder(AppViewHolder viewHolder, int position)
    {
        BackgroundInfo item = items.get (position);
        String imageUrl = item.getBackgroundUrl();
        String title = item.getTitle();
        String packageName = item.getPackageName();
        int itemHash = item.keyHash();
        int backgroundId = item.getBackgroundId();

        viewHolder.titleView.setText(title);
        // Holders are reused for other positions, so the badge is reset before the check below.
        viewHolder.offlineBadge.setVisibility(View.GONE);
        // && binds tighter than ||, so the badge shows in offline mode when the file is complete
        // or the background id is below 6.
        if (isFileComplete(itemHash+"/"+ packageName, item.getPackageSize()) && this.useOfflineFiles || this.useOfflineFiles && backgroundId < 6)
        {
            viewHolder.offlineBadge.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.offlineBadge.setVisibility(View.GONE);
        }

        // Items with a background id below 6 load from bundled assets, which matches the badge
        // rule above.
        if (item.getBackgroundId() >= 6) {

            // The callback only logs a failed load; the view keeps whatever Picasso leaves in it.
            RequestCreator imageRequest = Picasso.with(context).load(resolveImageUrl(item));
            imageRequest.resize(256, 256);
            imageRequest.centerCrop();
            imageRequest.into(viewHolder.imageView, new PicassoCallback(this));
        } else {
            // No callback here, so a failed asset load is silent.
            RequestCreator imageRequest = Picasso.with(context).load(new File("/android_asset/" + item.getImageFileName()));
            imageRequest.resize(256, 256);
            imageRequest.centerCrop();
            imageRequest.into(viewHolder.imageView);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
}
