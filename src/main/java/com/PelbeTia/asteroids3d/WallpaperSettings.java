/*
 * Builds the wallpaper settings screen in code: an AppCompat toolbar, a banner ad, and checkbox,
 * list and info preferences stored in the private SharedPreferences file named asteroids3d.
 * onCreate creates the analytics instance before the banner and before any click listener can call
 * logEvent. It then reads current values from that same file to set each checkbox. Listener
 * classes receive this activity and log choices through logEvent, and pause, resume and destroy
 * are passed on to the banner.
 */
package com.PelbeTia.asteroids3d;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.PelbeTia.asteroids3d.promo.AppUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class WallpaperSettings extends AppCompatPreferenceActivity     
		implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Package-visible so FpsClickListener can read the current fps value.
     */
    ListPreference fpsPreference;
    Preference versionPreference;
    private AdView adView;
	private BannerAd adManager;
    private FirebaseAnalytics analytics;

    /**
     * Logs a single key and value under the event name custom_event; for example,
     * logEvent("setFPS", "30") sends setFPS=30. It needs analytics, which onCreate assigns.
     */
    final void logEvent(String type, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(type, value);
        analytics.logEvent("custom_event", bundle);
    }
    /**
     * Free bytes are the available blocks times the block size, divided by 1,048,576 with the
     * remainder dropped. For example, 30,000 blocks of 4,096 bytes make 122,880,000 bytes, or 117
     * MB. From API 18 the long getters are used, and before that the int ones.
     */
    private static long getFreeSpaceMb() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }
        long value=(availableBlocks * blockSize) / (1024*1024);
        System.out.println("Space available "+value+"MB");
        return value;
    }

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

		// Load android.os.AsyncTask; a failure is ignored
        try {
				Class.forName("android.os.AsyncTask");
			} catch (Throwable e) {
			}

		// super.onCreate sets up the AppCompat delegate, which the setContentView, findViewById
		// and setSupportActionBar calls below rely on.
		super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity_layout);

        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar. The up arrow is handled
        // in onOptionsItemSelected, and the bar's own title is hidden in favor of the layout's
        // TextView.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView actionBarTextView = findViewById(R.id.actionbar_textview);

        actionBarTextView.setText(R.string.action_settings);

		analytics = FirebaseAnalytics.getInstance(this);
		FrameLayout adFrameView = findViewById(R.id.adFrameView);
		// BannerAd receives the analytics instance, so analytics must be assigned before this
		// line.
		adManager = new BannerAd(this, adFrameView, analytics, this);
		adManager.show(getResources().getString(R.string.admob_banner_settings), "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID");

        // This is the same file name that is later given to the PreferenceManager, so the checkbox
        // states read here come from the store the preferences write to.
        SharedPreferences sharedPref = this.getSharedPreferences("asteroids3d", MODE_PRIVATE);

		new PrefChangeSaver(this);

		PreferenceManager pm = getPreferenceManager();
        // The name must be set before the preferences are attached, so their values are saved to
        // asteroids3d rather than to the default file.
        pm.setSharedPreferencesName("asteroids3d");
        pm.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);  
	    
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(root);
	        
        CheckBoxPreference gyro = new CheckBoxPreference(this);
        gyro.setKey("Use_Gyro");
        gyro.setTitle(R.string.gyro_title);
        gyro.setSummary(R.string.gyro_description);
        gyro.setDefaultValue(true);
        // The checked state comes from the stored value, or false when Use_Gyro has never been
        // saved.
        gyro.setChecked(sharedPref.getBoolean("Use_Gyro", false));	    

        CheckBoxPreference energyPreference = new CheckBoxPreference(this);
		energyPreference.setKey("energySafe");
		energyPreference.setTitle(R.string.energy_safe_title);
		energyPreference.setSummary(R.string.energy_safe_description);
		energyPreference.setDefaultValue(false);
		energyPreference.setChecked(sharedPref.getBoolean("energySafe", false));

		// If setting the icon throws, the trace is printed and the row is shown without an icon.
		try{
        	energyPreference.setIcon(R.drawable.ic_battery_charging_full_black_24dp);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        energyPreference.setOnPreferenceClickListener(
				new EnergySafeClickListener(this, sharedPref));

		CheckBoxPreference newsPreferences = new CheckBoxPreference(this);

		newsPreferences.setKey("enableNews");
		newsPreferences.setTitle(R.string.news_title);
		newsPreferences.setDefaultValue(true);
		newsPreferences.setChecked(sharedPref.getBoolean("enableNews", false));

		newsPreferences.setOnPreferenceClickListener(
				new NewsClickListener(this, sharedPref));

        fpsPreference = new ListPreference(this);
        fpsPreference.setKey("fps_key");
        fpsPreference.setTitle(R.string.fps_title);
        fpsPreference.setSummary(R.string.fps_description);
        fpsPreference.setEnabled(true);
	    // The titles are what the dialog shows; the saved value under fps_key is the FPS_List
	    // entry at the index picked.
	    fpsPreference.setEntries(R.array.FPS_List_Title);
	    fpsPreference.setEntryValues(R.array.FPS_List);
	    fpsPreference.setDefaultValue("30");
	    fpsPreference.setDialogTitle(R.string.fps_title);

        fpsPreference.setOnPreferenceClickListener(
				new FpsClickListener(this));

        versionPreference = new Preference(this);
        versionPreference.setEnabled(true);
	    versionPreference.setTitle(R.string.app_name);
	    versionPreference.setSummary("4.0.3.1");

        // Tapping the version row does nothing beyond the default, unless the update branch below
        // replaces this listener.
        versionPreference.setOnPreferenceClickListener(
				new BlankClickListener(this));

        CheckBoxPreference dTap = new CheckBoxPreference(this);
        dTap.setKey("doubleTap");
        dTap.setTitle(R.string.double_tap_title);
        dTap.setSummary(R.string.double_tap_description);
        dTap.setDefaultValue(true);
        // Unlike the other checkboxes, doubleTap falls back to true when never saved.
        dTap.setChecked(sharedPref.getBoolean("doubleTap", true));

        CheckBoxPreference offlinePref = new CheckBoxPreference(this);
        offlinePref.setKey("make_offline_background");
        offlinePref.setTitle(R.string.offline_title);
        offlinePref.setSummary(R.string.make_offline);
        offlinePref.setDefaultValue(false);
        offlinePref.setChecked(sharedPref.getBoolean("make_offline_background", false));

        try{
            offlinePref.setIcon(R.drawable.ic_offline_pin_white_24dp);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Offline background needs at least 60 MB of free storage
        if(getFreeSpaceMb()<60)
        {
            offlinePref.setChecked(false);
            offlinePref.setEnabled(false);

            // The false value is written straight to the file so the stored flag matches the
            // disabled, unchecked box.
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putBoolean("make_offline_background", false);
            editor.apply();
            onSharedPreferenceChanged(sharedPref, "make_offline_background");
        }

        // Rows appear in the order they are added.
        root.addPreference(gyro);
        root.addPreference(dTap);
        root.addPreference(fpsPreference);
        root.addPreference(energyPreference);
        root.addPreference(newsPreferences);
        root.addPreference(offlinePref);

        // When checkForUpdate returns true, the version row shows the newversion text and a tap
        // goes to NewVersionClickListener instead of the blank handler.
        if(!AppUtils.checkForUpdate(this)) root.addPreference(versionPreference);
        else {

            versionPreference.setSummary(R.string.newversion);
            root.addPreference(versionPreference);
            versionPreference.setOnPreferenceClickListener(new NewVersionClickListener(this));

        }

		// The OK result is reported to a caller that started this activity for a result.
		setResult(RESULT_OK);
	}
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

	/**
	 * The home or up arrow acts like Back, and the method returns true for every item, so no item
	 * reaches the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();

        }

        return true;
	}
	

	@Override
    protected void onDestroy() {
		if (adView!=null) adView.destroy();
		// The banner manager is released before super.onDestroy, just as it is paused and resumed
		// alongside the activity below.
		adManager.destroy();
    	super.onDestroy();
	}
	
	@Override
	public void onPause() 
    {
		super.onPause();
        if (adView!=null) adView.pause();
	    adManager.pause();
    }

	@Override
	protected void onResume() {
		super.onResume();
    	if (adView!=null) adView.resume(); 
    	adManager.resume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, 
			String key) {
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}		
}
