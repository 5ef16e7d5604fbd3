/*
 * Stand-in for Google Analytics' tracker: nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

public final class Tracker {
    Tracker() {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }
}
