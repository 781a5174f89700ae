/*
 * Robolectric tests of the long-press wallpaper action. Before each launch, a test media store is
 * registered under MediaStore's authority, so the app's lookup and insert of the copied photo
 * reach Sdk28MediaStore. The cases are: a granted permission, giving a copy, a scan broadcast, the
 * Set as chooser and numbered copies; a missing permission and its results; the rationale dialog;
 * and the direct fallback when no app handles Set as.
 */
package com.welrotro.techwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The host's media store as the app's target SDK 28 has it: each row keeps the _data path it is given. */
    public static class Sdk28MediaStore extends ContentProvider {
        /**
         * Row n's _ID is its list index plus one, which matches the id insert returns, so the
         * first inserted path gets id 1.
         */
        final List<String> paths = new ArrayList<>();
        /**
         * Kept so tests can check that the app closed the cursor from the last query.
         */
        MatrixCursor rows;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only the first selection argument is read, as the path. A known path yields one row
            // with its id; otherwise the cursor is empty.
            if (paths.contains(args[0])) {
                rows.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return rows;
        }

        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new list size becomes the id, so the first insert into the external images Uri
            // returns that Uri with id 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        public String getType(Uri uri) { return null; }

        public int delete(Uri uri, String selection, String[] args) { return 0; }

        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    Sdk28MediaStore store = new Sdk28MediaStore();
    Gallery223200 gallery;
    File folder;

    @Before
    public void launch() throws Exception {
        // Registered before any wallpaper action, so the app's media store calls reach this test
        // store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        gallery = GalleryStart.launch();
        // The folder the app is expected to copy wallpapers into; assertCopied compares files
        // there with the source assets.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Techno Wallpaper");
    }

    void assertCopied(String name, int index) throws Exception {
        // Byte equality shows that the file is an unaltered copy of the asset at that position.
        assertArrayEquals(GalleryTest.photo(gallery, index).readAllBytes(), new FileInputStream(new File(folder, name)).readAllBytes());
    }

    @Test
    public void grantedCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        GalleryTest.choose(gallery, 0, "wallpaper");
        assertCopied("wallpaper.jpg", 0);
        // The app must close the cursor from its lookup.
        assertTrue(store.rows.isClosed());
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(gallery.getApplication()).getBroadcastIntents().get(0).getAction());
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 is the row the test store created for the first copied file.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());

        GalleryTest.choose(gallery, 4, "wallpaper");
        // A second copy gets the next free name, wallpaper1.jpg, and the first file is left
        // unchanged.
        assertCopied("wallpaper1.jpg", 4);
        assertCopied("wallpaper.jpg", 0);
    }

    @Test
    public void missingPermissionIsRequestedAndAGrantSetsTheChosenPhoto() throws Exception {
        GalleryTest.choose(gallery, 2, "wallpaper");
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // Request code 2 ties the permission result back to this action.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        // Taken off the queue so that the null check below sees only intents the app starts.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission dialog

        // A denial and an empty result, which a cancelled request delivers, must both do nothing.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Only a granted result resumes the action, and it uses the photo chosen before the
        // request, position 2.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertCopied("wallpaper.jpg", 2);
        assertNotNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksAgainOnOk() throws Exception {
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        GalleryTest.choose(gallery, 1, "wallpaper");
        // When a rationale is due, the app shows its explanation instead of requesting at once.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted before checking for the request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForSetAsThePhotoIsSetDirectlyAndToastedOnce() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Makes startActivity throw when no activity resolves the intent, so the Set as chooser
        // fails and the direct fallback runs.
        shadowOf(gallery.getApplication()).checkActivities(true);
        assertTrue(gallery.recyclerView.getChildAt(3).performLongClick());
        // mNumRefs counts open references on the AssetManager. An equal count after the click
        // shows that every asset stream was closed.
        int openAssets = ReflectionHelpers.getField(gallery.getAssets(), "mNumRefs");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "wallpaper"
        assertEquals(openAssets, (int) ReflectionHelpers.getField(gallery.getAssets(), "mNumRefs"));
        assertTrue(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeStream(GalleryTest.photo(gallery, 3))));

        // Two change broadcasts must yield one toast, so the app reacts only to the first.
        for (int i = 0; i < 2; i++) {
            gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
