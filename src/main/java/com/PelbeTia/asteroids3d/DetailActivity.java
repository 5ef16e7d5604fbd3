/*
 * Shows one live-wallpaper background passed in through intent extras, loads its preview image and
 * its server info and description, and lets the user download and install its package. onCreate
 * fills the shared BackgroundInfo from the extras and reads the offline flag from the
 * "asteroids3d" preferences. It then decides whether the install button stays, is hidden for low
 * space, or is shown disabled as already installed. Installing first asks for storage permissions;
 * once they are granted, onRequestPermissionsResult saves the preview, removes any old package
 * file and enqueues a DownloadManager download, which a background thread polls. unzipPackage
 * extracts a package, records the install, opens the live wallpaper picker and may store the
 * background in the offline database. The make_offline_background flag, kept current by the
 * preference listener, picks the folder that downloadPackage, isBackgroundDownloaded and
 * deleteBackgroundFile use.
 */
package com.PelbeTia.asteroids3d;

import android.Manifest;
import android.app.DownloadManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Both permissions are requested together by requestStoragePermissions, but
     * onRequestPermissionsResult looks only at the first grant result, the read permission.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Item id from the ITEMID extra. Because it is static it is shared by every instance and keeps
     * its value when a later intent has no extras. It is used in both request URLs and as the
     * offline database key.
     */
    private static int id;
    /**
     * Passed to every startActivityForResult call made here; onActivityResult does not compare it.
     */
    private int wallpaperRequestCode =1;
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    private Bundle bundle;
    private BannerAd mainAds;
    /**
     * The item being shown, filled from the extras in onCreate. Most helpers read it, so they can
     * only run after onCreate has set it.
     */
    BackgroundInfo background;
    ImageView backImage;
    SharedPreferences prefs;
    /**
     * Mirrors the "make_offline_background" preference. When true, files go to a folder named
     * after keyHash, and extracted packages may be stored in the offline database.
     */
    boolean make_offline_background;
    private String http = "https://";
    private RequestQueue requestQueue;

    /**
     * Returns the lowercase hex MD5 of the file's contents, read in 1024-byte chunks. If opening
     * or reading fails, the trace is printed and the empty builder's text is returned.
     */
    public static String computeMd5(String filename) {
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream inputStream = new FileInputStream(filename);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at end of stream, which ends the loop; a read of 0 bytes is skipped
            // and the loop carries on.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            inputStream.close();
            byte[] md5Bytes = digest.digest();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Adding 0x100 always gives three hex digits, so substring(1) keeps exactly two
                // with any leading zero; for example, byte 0x0a becomes 0x10a, which is "10a" and
                // then "0a".
                sb.append(Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
        return sb.toString();
    }
    /**
     * Writes the shown preview as a JPEG only in offline mode, for background ids of 6 or more,
     * and when the view has a drawable. The folder built here is the same one getDownloadDirectory
     * returns in offline mode, so the isBackgroundDownloaded check and the write look at the same
     * place.
     */
    void saveBackgroundImage(ImageView imageView) {
        try {
            if(make_offline_background && background.getBackgroundId() >= 6 && imageView.getDrawable() != null) {
                // Any drawable other than a BitmapDrawable throws ClassCastException here. The
                // outer catch swallows it, so nothing is saved.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                String fileName;
                File forFile = Environment.getExternalStorageDirectory();
                File dir = new File(forFile.getAbsolutePath() + "/Asteroids/" + background.keyHash() + "/");
                if (!isBackgroundDownloaded(background.getImageFileName())) {
                    if (dir.mkdirs()) {
                        System.out.println("Background create dir");
                    }
                    // The image file name is used as the format string. A name with a specifier
                    // such as %d gets the current milliseconds inserted; a name without one comes
                    // out unchanged.
                    fileName = String.format(background.getImageFileName(), System.currentTimeMillis());
                    // A name that would resolve outside dir, such as "../x.jpg", gives null, and
                    // the save is abandoned.
                    File imageFile = fileInside(dir, fileName);
                    if (imageFile == null) {
                        return;
                    }
                    try {
                        FileOutputStream outputStream = new FileOutputStream(imageFile);
                        int quality = 80;
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns dir/name only when its canonical path lies strictly below dir. A null name, a name
     * that resolves to dir itself or outside it (for example "../a"), or an IOException while
     * resolving all give null, and callers treat null as "do nothing".
     */
    private static File fileInside(File dir, String name) {
        if (name == null) {
            return null;
        }
        try {
            File file = new File(dir, name);
            if (file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Extracts the zip under targetDirectory, then records the install on the server, shows the
     * button as installed and disabled, and opens the wallpaper picker. Because it changes views,
     * it must run on the main thread. A folder that cannot be created or a failed write throws
     * before the install steps run, and the zip stream is closed in every case.
     */
    void unzipPackage(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[1024];
            // The trailing separator stops a sibling such as "/a/targetX" from passing the prefix
            // check for "/a/target".
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                // skip entries that would end up outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath))
                    continue;
                // A directory entry is its own folder; a file entry needs its parent folder.
                // Either is created only when it is missing.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                // try-with-resources closes each output file even when copying fails. The error is
                // rethrown, so the install steps after the loop are skipped.
                try (FileOutputStream fout = new FileOutputStream(file)) {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
                // getTime returns -1 when the entry has no time, so only positive times are
                // applied to the extracted file.
                long time = ze.getTime();
                if (time > 0) {
                    if (file.setLastModified(time)) {
                        System.out.println("unzip update");
                    }
                }

            }
            requestInstallRecord();
            Button btn = findViewById(R.id.Install_button);
            btn.setText(R.string.installed_button);
            btn.setVisibility(View.VISIBLE);
            btn.setEnabled(false);
            openWallpaperChooser();
            // Stores the background for offline use only if the package file is still in the
            // download folder at full size. isBackgroundDownloaded deletes a shorter file as it
            // checks.
            if (make_offline_background && isBackgroundDownloaded(background.getPackageName())) {
                installBackground();
            }
        } finally {
            zis.close();
        }
    }
    /**
     * For ids of 6 or more whose image passes isBackgroundDownloaded, returns the image in the
     * keyHash folder; otherwise returns a path under /android_asset/. The check looks in
     * getDownloadDirectory, which matches the returned folder only in offline mode, so onCreate
     * reads the flag before calling this.
     */
    private File getBackgroundFile(BackgroundInfo item) {
        if(item.getBackgroundId() >= 6 && isBackgroundDownloaded(item.getImageFileName())) {
            return new File(Environment.getExternalStorageDirectory() + "/Asteroids/" + item.keyHash() + "/" + item.getImageFileName());
        } else {
            return new File("/android_asset/" + item.getImageFileName());
        }
    }
    /**
     * Picasso scales the image to 1024 by 1024 and centre-crops it to fill that square.
     * DetailCallback receives the url when loading ends.
     */
    void loadBackgroundImage(String url, ImageView imageView) {

        int size = 1024;
        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(this).load(url);
        request.resize(size, size);
        request.centerCrop();
        request.into(imageView, new DetailCallback(this, url));
    }

    /**
     * Sends one "custom_event" analytics event with key=value as its only parameter; it needs
     * mFirebaseAnalytics, which onCreate sets.
     */
    final void logEvent(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        this.mFirebaseAnalytics.logEvent("custom_event", bundle);
    }

    /**
     * The link is joined to fileName with no separator added, but the saved file is always named
     * after the package name. The method returns without doing anything if that name would resolve
     * outside the download folder or no DownloadManager is available. Otherwise the progress bar
     * replaces the install button, and DownloadProgressPoller tracks the download id on its own
     * thread.
     */
    void downloadPackage(String url, String fileName) {
        String filePath = url + fileName;
        System.out.println("File url:" + filePath);
        DownloadManager.Request r = new DownloadManager.Request(Uri.parse(filePath));
        r.setVisibleInDownloadsUi(false);
        File file = new File(getDownloadDirectory());
        if (fileInside(file, background.getPackageName()) == null) {
            return;
        }
        r.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(file), background.getPackageName()));
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            final long downloadId = downloadManager.enqueue(r);
            final ProgressBar pd = findViewById(R.id.back_progressBar);
            pd.setVisibility(View.VISIBLE);
            final Button installButton = findViewById(R.id.Install_button);
            installButton.setVisibility(View.GONE);
            new Thread(new DownloadProgressPoller(this,downloadId, downloadManager, pd, installButton)).start();
        }
    }

    /**
     * True when the file exists in the download folder and is at least
     * background.getDownloadCount() bytes long. A shorter file is deleted as a side effect; for
     * example, 500 bytes against a count of 1000 deletes it and returns false.
     */
    boolean isBackgroundDownloaded(String imageFileName) {

        File file = fileInside(new File(getDownloadDirectory()), imageFileName);
        if (file == null) {
            return false;
        }
        if (file.exists() && file.length() >= background.getDownloadCount()) {
            return true;
        } else {
            if(file.exists() && file.delete()) {
                System.out.println("background deleted");
            }
            return false;
        }
    }
    /**
     * Names that would resolve outside the download folder are ignored, as are files that do not
     * exist.
     */
    void deleteBackgroundFile(String fileName) {
        File file = fileInside(new File(getDownloadDirectory()), fileName);
        if (file != null && file.exists() && file.delete()) {
            System.out.println("background deleted");
        }
    }

    /**
     * The result goes to DetailInfoListener or DetailErrorListener. The 50-second timeout allows
     * one retry, and a backoff multiplier of 1 gives the retry the same timeout.
     */
    private void requestBackgroundInfo(String url) {
        int socketTimeout = 50000;
        int maxRetries = 1;
        float backoffMultiplier = 1;
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null, new DetailInfoListener(this), new DetailErrorListener(this));
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, maxRetries, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }
    /**
     * Same retry policy as requestBackgroundInfo; the text goes to DescriptionLoadListener and
     * failures to DescriptionErrorListener.
     */
    private void requestDescription(String url) {
        int socketTimeout = 50000;
        int maxRetries = 1;
        float backoffMultiplier = 1;
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null, new DescriptionLoadListener(this), new DescriptionErrorListener(this));
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, maxRetries, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    final String getInstalledDirectory() {
        return Environment.getExternalStorageDirectory()+ "/Asteroids/Installed/";
    }

    /**
     * In offline mode each background gets its own folder named by keyHash, for example keyHash 42
     * gives ".../Asteroids/42/"; otherwise every background shares Temp. The flag can change
     * through the listener, so two calls may return different folders.
     */
    final String getDownloadDirectory() {
        if(!make_offline_background) {
            return Environment.getExternalStorageDirectory()+ "/Asteroids/Temp/";
        }
        return Environment.getExternalStorageDirectory()+ "/Asteroids/" + background.keyHash() + "/";
    }

    private boolean hasReadStoragePermission () {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when a live wallpaper is set and it comes from this app's package. A static
     * wallpaper has no WallpaperInfo, so it gives false.
     */
    private boolean isWallpaperApplied () {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        if (wallpaperManager != null) {
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            if (info != null) {
                return info.getPackageName().equals(getPackageName());
            }  else {
                return false;
            }

        }else {
            return false;
        }
    }

    /**
     * With more than 60 MB free, shows the make-offline card in allertFrameLayout, unless
     * "show_make_offlane" is false or offline mode is already on. Without read permission
     * getAvailableSpaceMb reports 100, so the card can still appear.
     */
    final void showOfflineAlert() {
        FrameLayout frameLayout = findViewById(R.id.allertFrameLayout);

        if (getAvailableSpaceMb() > 60) {
            prefs = getSharedPreferences("asteroids3d", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            boolean showAlert = prefs.getBoolean("show_make_offlane", true);
            boolean makeOfflineBackground = prefs.getBoolean("make_offline_background", false);
            if (showAlert && !makeOfflineBackground) {
                View view = LayoutInflater.from(this).inflate(R.layout.alert_make_offline_card, frameLayout, false);
                view.findViewById(R.id.ok_textView).setOnClickListener(new OfflineBackgroundAcceptListener(this, frameLayout));
                view.findViewById(R.id.cancel_textView).setOnClickListener(new OfflineBackgroundDeclineListener(this, frameLayout));
                // Clears any card added earlier so that repeated calls do not stack cards in the
                // frame.
                if (frameLayout.getParent() != null) {
                    frameLayout.removeAllViews();
                }
                frameLayout.addView(view);
            }

        }
    }

    /**
     * Saves the chosen background to preferences before any picker opens. Each fallback runs only
     * because the startActivityForResult override lets ActivityNotFoundException through.
     */
    final void openWallpaperChooser() {
        saveBackgroundPreferences();

        // try the direct live wallpaper preview first, then the chooser, then the service action
        try {
            ComponentName service = new ComponentName(getPackageName(), getPackageName() + ".PelbeTiaWallpaperService");
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, service);
            startActivityForResult(intent, wallpaperRequestCode);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivityForResult(intent, wallpaperRequestCode);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                try {
                    Intent intent = new Intent();
                    intent.setAction(getPackageName() + ".PelbeTiaWallpaperService");
                    startActivity(intent);
                } catch (ActivityNotFoundException e11){
                    e11.printStackTrace();
                }
            }
        }
        // The ad starts loading once the picker is open, so it can be ready when onActivityResult
        // tries to show it on return.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Stores the id as a string under "background_key" and keyHash under "background_hash", which
     * onCreate later compares to mark the item as installed. The direct onSharedPreferenceChanged
     * calls only reread the offline flag.
     */
    private void saveBackgroundPreferences() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("background_key", background.getBackgroundId()+"");
        editor.apply();
        onSharedPreferenceChanged(prefs, "background_key");
        SharedPreferences.Editor editor1 = prefs.edit();
        editor1.putInt("background_hash", background.keyHash());
        editor1.apply();
        onSharedPreferenceChanged(prefs, "background_hash");
    }

    /**
     * Reports the install with keyHash and the device locale's country. The reply goes to
     * BackgroundLoadListener and errors to ErrorLogger, with the same timeout and single retry as
     * the other requests.
     */
    final void requestInstallRecord() {
        int socketTimeout = 50000;
        int maxRetries = 1;
        float backoffMultiplier = 1;
        String url = http+"wallpaper-server.example/setbackinstalls.php?back_id="+background.keyHash() +"&country="+ Locale.getDefault().getCountry();
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, url, null, new BackgroundLoadListener(this), new ErrorLogger(this));
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, maxRetries, backoffMultiplier);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Palette builds the colour profile off the main thread and passes it to ToolbarColorizer. A
     * missing or non-bitmap drawable only prints the exception message.
     */
    final void showBlurredBackground() {
        try {
            BitmapDrawable drawable = (BitmapDrawable)((ImageView) findViewById(R.id.image_view_detail)).getDrawable();
            Palette.Builder builder = Palette.from(drawable.getBitmap());
            ToolbarColorizer colorizer = new ToolbarColorizer(this);
            builder.generate(colorizer);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Inserts the background unless the database already has the static id. An id of exactly 6 is
     * first changed to 7 on the shared background object itself, so later id checks see 7.
     */
    private void installBackground() {
        int controlNumber = 7;
        OfflineDatabase offlineDatabase = new OfflineDatabase(this);
        if (!offlineDatabase.hasItem(id)) {
            if (background.getBackgroundId() == 6) {
                background.setBackgroundId(controlNumber);
            }
            offlineDatabase.insertItem(background);
        }
        offlineDatabase.close();
    }

    /**
     * Returns true only when both permissions are already granted. Otherwise it asks for both with
     * request code 1 and returns false, and the work continues in onRequestPermissionsResult.
     */
    final boolean requestStoragePermissions () {
        int access = PackageManager.PERMISSION_GRANTED;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != access || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != access) {
            int requestCode = 1;
            ActivityCompat.requestPermissions(this, storagePermissions, requestCode);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Free bytes on external storage divided by 1048576 and rounded down; for example, 30000 free
     * blocks of 4096 bytes is 122,880,000 bytes, which gives 117. Without read permission it
     * returns 100 without looking, which passes both the 60 and 10 MB checks.
     */
    public long getAvailableSpaceMb() {
        long megs;
        if (!hasReadStoragePermission()) {
            return 100L;
        }
        int megaBytes = 1048576;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The long getters exist from API 18. On older versions each value is cast to long before
        // multiplying so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            megs = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / megaBytes;
        } else {
            megs = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / megaBytes;
        }
        System.out.println("Space available " + megs + "MB");
        return megs;
    }

    /**
     * Lets ActivityNotFoundException through so that openWallpaperChooser can fall back; any other
     * launch exception is printed and swallowed.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs for every request code, not only wallpaperRequestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // show the interstitial once the user comes back from the wallpaper screen
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail);
        setSupportActionBar(findViewById(R.id.toolbar));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.bundle = new Bundle();
        requestQueue = Volley.newRequestQueue(this);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.setAdListener(new InterstitialAdListener(this));
        background = new BackgroundInfo();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        String text = "";
        // Without extras, background keeps its defaults and the static id keeps whatever value it
        // had before.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String title = getIntent().getExtras().getString("TITLE");
            String image_file_name = extras.getString("IMAGE");
            String package_download_url = extras.getString("PACKAGE_LINK");
            String packageName = extras.getString("PACKAGE_NAME");
            String description = extras.getString("DESCRIPTION");
            String author = extras.getString("ATHOR");
            String authorLink = extras.getString("AUTHORLINK");
            id = extras.getInt("ITEMID");
            int background_id = extras.getInt("BACKGROUNDID");
            int package_size = extras.getInt("PACKAGE_SIZE");
            String package_md5 = extras.getString("PACKAGE_MD5");
            background.setTitle(title);
            background.setImageFileName(image_file_name);
            background.setPackageLink(package_download_url);
            background.setPackageName(packageName);
            background.setBackgroundId(background_id);
            background.setPackageSize(package_size);
            background.setMd5(package_md5);
            ((TextView) findViewById(R.id.description_text)).setText(description);
            ((TextView) findViewById(R.id.textview_author)).setText(String.format("%s%s", getString( R.string.author_title), author));
            ((TextView) findViewById(R.id.textview_author_link)).setText(authorLink);
            findViewById(R.id.center_filesize).setVisibility(View.INVISIBLE);
            extras.clear();
        }
        prefs = getSharedPreferences("asteroids3d", Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        // The flag is read before getBackgroundFile runs, because the folder that method checks
        // depends on it.
        make_offline_background = prefs.getBoolean("make_offline_background", false);
        // 0 when no background has been saved yet.
        int backgroundHash = prefs.getInt("background_hash", 0);
        String backgroundUrl = http+"wallpaper-server.example/getbackinfo?back_id="+id+"&country="+ Locale.getDefault().getCountry();
        String descriptionUrl = http + "wallpaper-server.example/getdescription?lang=" + Locale.getDefault().getLanguage() + "&backid=" + id;
        ProgressBar pd = findViewById(R.id.back_progressBar);
        pd.setVisibility(View.GONE);
        TextView factTextView = findViewById(R.id.textview_fact);
        factTextView.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_view_creator)).setText(background.getTitle());
        backImage = findViewById(R.id.image_view_detail);
        File imageFile = getBackgroundFile(background);
        com.squareup.picasso.RequestCreator imageRequest = com.squareup.picasso.Picasso.with(this).load(imageFile);
        imageRequest.resize(1024, 1024);
        imageRequest.centerCrop();
        imageRequest.into(this.backImage, new InstallProgressCallback(this));
        requestBackgroundInfo(backgroundUrl);
        requestDescription(descriptionUrl);
        Button installButton = findViewById(R.id.Install_button);
        // Unless this item is the saved one and the live wallpaper is this app's, free space
        // decides. Id 3 leaves the button as laid out. Id 8 with 5 MB free and offline off hides
        // it and logs Not_For_downloaded. Id 6 with offline on and 40 MB free hides it and logs
        // Not_enough_free_space.
        if (backgroundHash != background.keyHash() || !isWallpaperApplied()) {
            if ((background.getBackgroundId() < 6 || getAvailableSpaceMb() >= 10) || make_offline_background) {
                if ((background.getBackgroundId() == 6 && getAvailableSpaceMb() < 60) && make_offline_background) {
                    installButton.setVisibility(View.GONE);
                    text = getResources().getString(R.string.low_free_space);
                    factTextView.setText(text);
                    factTextView.setVisibility(View.VISIBLE);
                    logEvent("AvailableSpace", "Not_enough_free_space");
                }
            } else {
                installButton.setVisibility(View.GONE);
                text = getResources().getString(R.string.low_free_space);
                factTextView.setText(text);
                factTextView.setVisibility(View.VISIBLE);
                logEvent("AvailableSpace", "Not_For_downloaded");
            }
        } else {
            installButton.setText(R.string.installed_button);
            installButton.setVisibility(View.VISIBLE);
            installButton.setEnabled(false);
        }
        // The listener is attached in every case; a hidden or disabled button delivers no clicks.
        installButton.setOnClickListener(new InstallButtonListener(this));
        FrameLayout frameLayout = findViewById(R.id.adFrameView);
        mainAds = new BannerAd(this, frameLayout, mFirebaseAnalytics, this);
        mainAds.show(getResources().getString(R.string.admob_banner_detail), "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID");
    }

    @Override
    protected void onDestroy() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (bundle != null) {
            bundle.clear();
        }
        // mainAds and requestQueue are created in onCreate, so this assumes onCreate ran to the
        // end.
        mainAds.destroy();
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow acts as back; any other item is left unhandled and returns false.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        mainAds.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On a grant for request code 1, saves the preview and deletes any old package file before
        // downloading, so a leftover copy cannot later pass isBackgroundDownloaded. A denial does
        // nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveBackgroundImage(backImage);
            deleteBackgroundFile(background.getPackageName());
            downloadPackage(background.getPackageLink(), background.getPackageName());
            logEvent("PermissionResult", "PERMISSION_GRANTED");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAdView != null){
            mAdView.resume();
        }
        mainAds.resume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Whatever key changed, only the offline flag is reread. saveBackgroundPreferences also
        // calls this directly.
        make_offline_background = sharedPreferences.getBoolean("make_offline_background", false);
    }
}
