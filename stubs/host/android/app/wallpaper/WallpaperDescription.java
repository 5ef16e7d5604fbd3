/*
 * Stand-in for a class of a newer Android SDK: Robolectric 4.18.1's WallpaperManager shadow names
 * it in method signatures, but SDK 35 (the only one whose Robolectric runs on Arm too) lacks it, so
 * the shadow could not be read. Nothing creates or reads it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
