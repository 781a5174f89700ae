/*
 * When a decoded thumbnail is delivered, checks that the image view's tag still names this asset
 * before showing it.
 */
package com.welrotro.techwp;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail, unless the view has been bound to another asset meanwhile.
 */
public class ThumbnailLoadListener {

    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadListener(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onThumbnailLoaded(BitmapDrawable drawable) {
        // The tag marks the asset the view is currently waiting for. Clearing it after a match
        // stops a second delivery for the same path from redrawing the view.
        if (drawable != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
