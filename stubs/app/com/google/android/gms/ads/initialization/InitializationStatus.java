/*
 * Stand-in for Google Mobile Ads: the status handed over after start-up; no ad adapters are here.
 */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    @Override
    public String toString() {
        return "no ad adapters (stand-in)";
    }
}
