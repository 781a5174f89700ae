/*
 * Base class for the app's screens. onCreate calls the subclass's setContentView, installs the
 * layout's toolbar, and turns on Up only when a parent screen exists. It then posts
 * onDelayedAdLoad to the decor view. The nested ParentNavigator turns the subclass's
 * getParentClassNamesArray into a parent class, and the home item restarts that parent and
 * finishes the current screen. Subclasses may override the boolean hooks; by default the toolbar
 * is shown and there is no custom window colour.
 */
package com.welrotro.techwp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, the toolbar and its Up button, and hands the
 * home item back to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * The navigator keeps no state, so one static instance serves every screen.
     */
    private static final ParentNavigator parentNavigator = new ParentNavigator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById so the toolbar view exists. A layout without
        // R.id.toolbar simply skips the toolbar setup.
        setContentView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // The advert is loaded again once the window has been laid out
        getWindow().getDecorView().post(this::onDelayedAdLoad);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // CLEAR_TOP reuses a parent that is already on the back stack and drops the screens
            // above it, instead of stacking a second copy. For the photo screen, whose group
            // starts with Gallery223200, this returns to that gallery.
            startActivity(new Intent(this, parentNavigator.getParentClass(this)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected boolean isParentReachable() {
        return parentNavigator.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * @return the class names of the screen's navigation group, the root (the parent) first
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * Finds an activity's parent: the first class of its navigation group, unless that is the
     * activity itself (the root).
     */
    public static class ParentNavigator {

        /**
         * Returns null for an empty array, or for a first name that cannot be loaded. Callers
         * treat null as having no parent.
         */
        Class<?> getParentClass(AndromoActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            try {
                return names.length == 0 ? null : Class.forName(names[0]);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        public boolean isParentReachable(AndromoActivity activity, String theme) {
            Class<?> parent = getParentClass(activity);
            // A root screen lists itself first, so comparing with its own class keeps Up hidden on
            // the top screen.
            return parent != null && parent != activity.getClass();
        }
    }
}
