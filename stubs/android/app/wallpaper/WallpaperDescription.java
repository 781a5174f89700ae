/*
 * Stand-in for the host: Robolectric 4.18.1's wallpaper shadow names this Android 16 class,
 * which the Android 15 jar lacks. It is empty.
 */
package android.app.wallpaper;

/**
 * Has no members in this stub, unlike the Android class, which describes a wallpaper and is
 * Parcelable.
 */
public final class WallpaperDescription {
}
