/*
 * Fixed switches for how the wallpaper is set, plus an alert that carries the failed-to-set
 * message.
 */
package com.welrotro.techwp;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * How a photo is set as the wallpaper: through the "Set as" chooser (always from Android 2.3 on,
 * or when forced) and, when no app takes it, the fallback dialog if there is one, else directly.
 */
public final class WallpaperChooser {

    /**
     * Both switches are fixed at false.
     */
    public static boolean isForced() {
        return false;
    }

    public static boolean hasFallbackDialog() {
        return false;
    }

    /**
     * The OK button has no listener, so it only dismisses the alert.
     */
    public static void showFallbackDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.failed_to_set_wallpaper)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
