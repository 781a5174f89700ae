/*
 * Starts the activity that the given intent names, from the given context.
 */
package com.welrotro.techwp;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityStarter {

    public static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
