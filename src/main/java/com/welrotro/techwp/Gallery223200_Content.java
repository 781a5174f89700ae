/*
 * Photo screen. It reads the gallery position from the launching intent and maps it through the
 * photo file array to an asset path. After the base class has set the layout, it decodes that
 * asset into the photo view.
 */
package com.welrotro.techwp;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one photo of the gallery, the one at the "index_position" extra.
 */
public class Gallery223200_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0, the first photo, when the extra is absent.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoPath = "Gallery223200/gallery_0/" + getResources().getStringArray(R.array.Gallery223200_photo_files)[position];
        try (InputStream is = getAssets().open(photoPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and the photo view stays empty.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery223200_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
