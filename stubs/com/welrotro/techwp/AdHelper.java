/*
 * Stand-in for the ad network, which is not rebuilt here: it fills the ad area with one plain
 * placeholder so that the area shows.
 */
package com.welrotro.techwp;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdHelper {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout == null) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setMinHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
        adLayout.removeAllViews();
        adLayout.addView(placeholder);
    }
}
