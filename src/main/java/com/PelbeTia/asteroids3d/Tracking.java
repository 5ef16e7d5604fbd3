/*
 * Application subclass that creates one Google Analytics tracker per TrackerType on first request,
 * caches it in a map and returns the cached tracker on later calls. The getter is synchronized, so
 * concurrent callers cannot each create a tracker for the same type.
 */
package com.PelbeTia.asteroids3d;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class Tracking extends Application {
	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-00000000-0";
    public static int GENERAL_TRACKER = 0;
    HashMap<TrackerType, Tracker> trackers = new HashMap<>();

  final synchronized Tracker getTracker(TrackerType trackerType) {
	// Preload the AsyncTask class
	try {
	    Class.forName("android.os.AsyncTask");
	} catch(Throwable ignore) {
	}
    if (!trackers.containsKey(trackerType)) {
        try{
        	GoogleAnalytics  analytics = GoogleAnalytics.getInstance(getBaseContext());
            Tracker t;
            if (trackerType != TrackerType.APP_TRACKER && trackerType == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else {
                t = analytics.newTracker(PROPERTY_ID);
            }
            t.enableAutoActivityTracking(true);
            trackers.put(trackerType, t);
        }catch(Throwable ignore){}
      }
    // If creation threw, nothing was stored and this returns null; the next call tries again.
    return trackers.get(trackerType);
  }
}
