/*
 * Looks up the theme's background colour attribute and returns its resolved value.
 */
package com.welrotro.techwp;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads the window background colour of a screen's theme.
 */
public final class WindowColorHelper {

    public static int getWindowColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so data holds the final value rather than a reference
        // id.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }
}
