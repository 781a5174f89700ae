/*
 * Robolectric tests of the gallery flow. They cover the launched grid's title, Up state,
 * thumbnails and ad area, and ThumbnailLoadListener's guard against stale loads. They also cover
 * tapping a photo and going back Up, and the long-press menu with its share path through the app's
 * provider. photo reopens the raw asset for a position, so bitmaps and bytes on screen can be
 * checked against the source. choose drives the long-press dialog by item title.
 */
package com.welrotro.techwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    static InputStream photo(Context context, int index) throws IOException {
        String[] files = context.getResources().getStringArray(R.array.Gallery223200_photo_files);
        // Builds the same path that Gallery223200_Content builds, so comparisons use the asset the
        // app opens.
        return context.getAssets().open("Gallery223200/gallery_0/" + files[index]);
    }

    static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable; an empty view throws NullPointerException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Long-presses a thumbnail and picks the context menu item with the given title. */
    static void choose(Gallery223200 gallery, int position, String title) {
        // The position is a child index, so it must name a cell that is currently attached.
        assertTrue(gallery.recyclerView.getChildAt(position).performLongClick());
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Matching by title keeps callers independent of menu order; an unknown title clicks
            // nothing.
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.clickOnItem(i);
            }
        }
    }

    @Test
    public void galleryShowsTitleThumbnailsAndAd() throws Exception {
        Gallery223200 gallery = GalleryStart.launch();
        assertEquals("Techno Wallpapers", gallery.getSupportActionBar().getTitle());
        // The root screen lists itself first in its group, so AndromoActivity leaves Up off.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        int photos = gallery.getResources().getStringArray(R.array.Gallery223200_photo_index_files).length;
        // Every photo must be an attached child, so all cells have to fit on the screen.
        assertEquals(photos, gallery.recyclerView.getChildCount());
        assertEquals(photos, GalleryStart.loadedThumbnails(gallery));
        ImageView last = gallery.recyclerView.getChildAt(photos - 1).findViewById(R.id.thumbnail);
        // Decoding the same asset both ways makes sameAs a pixel-for-pixel check of the last cell.
        assertTrue(shown(last).sameAs(BitmapFactory.decodeStream(photo(gallery, photos - 1))));
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void lateThumbnailLeavesARecycledViewAlone() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag("Gallery223200/gallery_0/b.jpg");
        // The tag names a different asset, so the listener must leave the view empty.
        new ThumbnailLoadListener(view, "Gallery223200/gallery_0/a.jpg").onThumbnailLoaded(new BitmapDrawable());
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOpensThePhotoAndUpReturns() throws Exception {
        Gallery223200 gallery = GalleryStart.launch();
        gallery.recyclerView.getChildAt(1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery223200_Content.class.getName(), open.getComponent().getClassName());
        // Child 1 is the second cell, so the extra carries position 1.
        assertEquals(1, open.getIntExtra("index_position", -1));

        Gallery223200_Content content = Robolectric.buildActivity(Gallery223200_Content.class, open).setup().get();
        assertTrue(shown(content.findViewById(R.id.photo)).sameAs(BitmapFactory.decodeStream(photo(content, 1))));
        // The content screen's group starts with the gallery class, so Up is enabled there.
        assertNotEquals(0, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertEquals(Gallery223200.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        // onOptionsItemSelected finishes the content screen after starting its parent.
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShare() throws Exception {
        Gallery223200 gallery = GalleryStart.launch();
        assertTrue(gallery.recyclerView.getChildAt(0).performLongClick());
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Photo", menu.getTitle().toString());
        assertEquals(2, menu.getAdapter().getCount());
        // Order matters here: choose, and WallpaperTest's click on item 0, rely on wallpaper
        // coming first.
        assertEquals("wallpaper", menu.getAdapter().getItem(0).toString());
        assertEquals("share", menu.getAdapter().getItem(1).toString());
    }

    @Test
    public void shareStreamsThePhotoThroughTheAppsProvider() throws Exception {
        Gallery223200 gallery = GalleryStart.launch();
        choose(gallery, 2, "share");
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());

        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading through the ContentResolver reaches the app's provider, so equal bytes show that
        // the Uri's path names photo 2's asset.
        assertArrayEquals(photo(gallery, 2).readAllBytes(), gallery.getContentResolver().openInputStream(stream).readAllBytes());
        Uri missing = stream.buildUpon().path("missing.jpg").build();
        // Pointing the path at an asset that does not exist must surface as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> gallery.getContentResolver().openInputStream(missing));
    }
}
