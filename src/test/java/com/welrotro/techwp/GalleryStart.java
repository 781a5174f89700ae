/*
 * Test entry point and shared helpers. launch resolves the launcher activity through the package
 * manager and builds it with Robolectric. It then alternates real sleeps, which give the
 * background decoder time, with idling of the paused main looper, until every adapter item's
 * thumbnail has a drawable or 200 rounds pass. Other test classes reuse launch and
 * loadedThumbnails.
 */
package com.welrotro.techwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (the host's part): launches the manifest's launcher activity under Robolectric, lets its
 * thumbnails load, prints what the screen shows and saves a screenshot to target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {

    /** Launches the launcher activity and idles until every thumbnail shows its image. */
    static Gallery223200 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the query to this package keeps other apps' launchers out, so get(0) is this
        // app's entry screen.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<?> activityClass = Class.forName(launcher.activityInfo.name);
        // setup runs create, start, post-create, resume and visible, so the grid is laid out and
        // its first thumbnails are requested.
        Gallery223200 gallery = (Gallery223200) Robolectric.buildActivity(activityClass.asSubclass(Activity.class), main).setup().get();
        // Bounded at 200 rounds, about 2 s of real sleep in total, so a thumbnail that never loads
        // ends the wait instead of hanging the test.
        for (int i = 0; i < 200 && loadedThumbnails(gallery) < gallery.adapter.getItemCount(); i++) {
            Thread.sleep(10);
            // Idling runs the main-thread posts that cache the decoded thumbnails and put them
            // into their views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return gallery;
    }

    static int loadedThumbnails(Gallery223200 gallery) {
        int loaded = 0;
        // Counts only attached child views, so cells outside the laid-out grid are never counted.
        for (int i = 0; i < gallery.recyclerView.getChildCount(); i++) {
            ImageView thumbnail = gallery.recyclerView.getChildAt(i).findViewById(R.id.thumbnail);
            loaded += thumbnail.getDrawable() != null ? 1 : 0;
        }
        return loaded;
    }

    @Test
    public void start() throws Exception {
        Gallery223200 gallery = launch();
        LinearLayout ad = gallery.findViewById(R.id.contentAdLayout);
        System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + loadedThumbnails(gallery) + " of " + gallery.adapter.getItemCount());
        System.out.println("Ad area: " + (ad.getChildCount() > 0 ? ((TextView) ad.getChildAt(0)).getText() : "empty"));

        View window = gallery.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; native graphics mode makes draw produce real
        // pixels.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/gallery.png");
    }
}
