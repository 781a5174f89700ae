/*
 * Build switch that always reports wallpaper setting as enabled.
 */
package com.welrotro.techwp;

/**
 * The app's build settings.
 */
public final class AppConfig {

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
